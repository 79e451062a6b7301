// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.OctetString;
import org.snmp4j.transport.DefaultUdpTransportMapping;

// The one SNMP session that every node shares, and the threads that answer asynchronous calls.
public class SnmpBaseImpl {

    static Snmp snmp;
    static USM usm;
    static final ExecutorService executor = Executors.newCachedThreadPool(job -> {
        Thread thread = new Thread(job, "snmplib");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized void init() throws IOException {
        usm = new USM(new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility),
                new OctetString(MPv3.createLocalEngineID()), 0);
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
        snmp.listen();
    }

    public static synchronized void fina() throws IOException {
        snmp.close();
        snmp = null;
    }
}
