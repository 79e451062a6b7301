// Stand-in for a Raritan PX or PX2 PDU: an SNMP agent over snmp4j on 127.0.0.1 that serves one data file
// (see px2-master.txt) on one port and answers GET, GETNEXT and SET for SNMP V1, V2C and V3.
package pdu;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Loads each OID, type and value line of the data file into a sorted map, then answers requests
 * from that map on a loopback UDP port, taking V1 and V2C requests only with the fixed community
 * and V3 only for the one SHA and AES128 user.
 */
public class PduAgent implements CommandResponder, Closeable {

    public static final String COMMUNITY = "public";
    public static final String USER = "dcm";
    public static final String AUTH_PASSWORD = "dcmauthpass";
    public static final String PRIV_PASSWORD = "dcmprivpass";

    // a PX2 outlet's switching operation column; setting it also sets the switching state (column 3)
    private static final OID SWITCHING_OPERATION = new OID("1.3.6.1.4.1.13742.6.4.1.2.1.2");

    public final TreeMap<OID, Variable> mib = new TreeMap<>();
    private final Snmp snmp;

    public PduAgent(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] fields = line.trim().split("\\s+", 3);
            if (fields.length == 3 && !fields[0].startsWith("#")) {
                mib.put(new OID(fields[0]), value(fields[1], fields[2]));
            }
        }
        USM usm = new USM(new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility),
                new OctetString(MPv3.createLocalEngineID(new OctetString("pdu" + port))), 0);
        usm.addUser(new UsmUser(new OctetString(USER), AuthSHA.ID, new OctetString(AUTH_PASSWORD),
                PrivAES128.ID, new OctetString(PRIV_PASSWORD)));
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    private static Variable value(String type, String text) {
        return switch (type) {
            case "i" -> new Integer32(Integer.parseInt(text));
            case "u" -> new Gauge32(Long.parseLong(text));
            case "x" -> OctetString.fromHexString(text, ':');
            default -> new OctetString(text);
        };
    }

    @Override
    public synchronized void processPdu(CommandResponderEvent event) {
        PDU request = event.getPDU();
        int type = request.getType();
        // GETBULK and any other request type get no reply here, whereas a standard SNMPv2 or V3
        // agent answers GETBULK.
        if ((type != PDU.GET && type != PDU.GETNEXT && type != PDU.SET)
                || (event.getSecurityModel() != SecurityModel.SECURITY_MODEL_USM
                        && !COMMUNITY.equals(new String(event.getSecurityName())))) {
            return;
        }
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        for (int i = 0; i < response.size() && response.getErrorStatus() == 0; i++) {
            VariableBinding vb = response.get(i);
            OID oid = type == PDU.GETNEXT ? mib.higherKey(vb.getOid()) : mib.containsKey(vb.getOid()) ? vb.getOid() : null;
            if (oid == null && (v1 || type == PDU.SET)) {
                response.setErrorStatus(v1 ? PDU.noSuchName : PDU.notWritable);
                response.setErrorIndex(i + 1);
            } else if (oid == null) {
                vb.setVariable(type == PDU.GET ? Null.noSuchObject : Null.endOfMibView);
            } else if (type == PDU.SET) {
                // The value is stored whatever its type, and bindings set before a failing one
                // stay set; a standard SNMP agent checks the type (wrongType) and applies a SET
                // all or nothing.
                mib.put(oid, vb.getVariable());
                if (oid.startsWith(SWITCHING_OPERATION)) {
                    OID state = new OID(oid);
                    state.set(SWITCHING_OPERATION.size() - 1, 3);
                    mib.put(state, new Integer32(vb.getVariable().toInt() == 0 ? 8 : 7));
                }
            } else {
                vb.setOid(oid);
                vb.setVariable(mib.get(oid));
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (MessageException e) {
            System.err.println("PDU stand-in: no response sent: " + e.getMessage());
        }
    }

    @Override
    public void close() throws IOException {
        snmp.close();
    }

    /** Serves each PORT=FILE argument until the process is ended. */
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            String[] portAndFile = arg.split("=", 2);
            new PduAgent(Integer.parseInt(portAndFile[0]), Paths.get(portAndFile[1]));
            System.out.println("PDU stand-in: " + portAndFile[1] + " on 127.0.0.1:" + portAndFile[0]);
        }
        Thread.currentThread().join();
    }
}
