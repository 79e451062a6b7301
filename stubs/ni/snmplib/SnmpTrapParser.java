// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

// Decodes the bytes of an SNMPv1 trap message: version, community, then the trap PDU.
public class SnmpTrapParser {

    private final PDUv1 pdu = new PDUv1();

    public SnmpTrapParser(byte[] raw) throws IOException {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(raw));
        BER.decodeHeader(in, new BER.MutableByte());
        new Integer32().decodeBER(in);
        new OctetString().decodeBER(in);
        pdu.decodeBER(in);
    }

    public int getGenericTrap() {
        return pdu.getGenericTrap();
    }

    public int getSpecificTrap() {
        return pdu.getSpecificTrap();
    }

    public String getAgentAddr() {
        return pdu.getAgentAddress().getInetAddress().getHostAddress();
    }

    public int getVariableNumber() {
        return pdu.size();
    }

    public VariableBinding getVariable(int index) {
        return pdu.get(index);
    }
}
