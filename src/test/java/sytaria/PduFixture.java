package sytaria;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import pdu.PduAgent;

/** What the tests share: the PDU stand-ins on 127.0.0.1, nodes made by the plug-in, and DCM's handler. */
class PduFixture {

    static final int PX_PORT = 1161;
    static final int OTHER_DEVICE_PORT = 1163;
    static final Map<Integer, PduAgent> agents = new HashMap<>();

    interface Request {
        void send(NodeCommEventHandler nceh) throws Exception;
    }

    /**
     * Both EngineTest and SnmpTest call this. The agents start only once per JVM and stay up, so
     * all tests share their MIB state.
     */
    static synchronized void startPdus() throws Exception {
        if (agents.isEmpty()) {
            agents.put(161, new PduAgent(161, Paths.get("stubs/pdu/px2-master.txt")));
            agents.put(50501, new PduAgent(50501, Paths.get("stubs/pdu/px2-cascaded-1.txt")));
            agents.put(50502, new PduAgent(50502, Paths.get("stubs/pdu/px2-cascaded-2.txt")));
            agents.put(PX_PORT, new PduAgent(PX_PORT, Paths.get("stubs/pdu/px.txt")));
            agents.put(OTHER_DEVICE_PORT, new PduAgent(OTHER_DEVICE_PORT, Paths.get("src/test/resources/other-device.txt")));
        }
    }

    /** A node as DCM gets it from the plug-in, for the PDU stand-in on the port that its name gives. */
    static RaritanPduNodeMgmt node(int port, String... settings) throws Exception {
        SytaRiaMgmt.init();
        Properties properties = new Properties();
        properties.setProperty("SNMP_ADDRESS", "127.0.0.1");
        properties.setProperty("SNMP_PROTOCOL", "V2C");
        properties.setProperty("SNMP_COMMUNITY_STRING", PduAgent.COMMUNITY);
        // The node's port is taken from the number after this prefix.
        properties.setProperty("DISTINGUISHED_NAME", RaritanPduConfig.RARITAN_DN_PREFIX + port);
        // Settings are name and value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        return (RaritanPduNodeMgmt) SytaRiaMgmt.getInstance().getNodeMgmtInstance(properties);
    }

    /** Sends a request with DCM's handler and waits for its answer: the result, or the error thrown. */
    static Object call(Request request) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // Only the first answer counts and later ones are ignored. A test that must see a second
        // answer uses its own handler.
        request.send((result, error) -> {
            if (error != null) {
                answer.completeExceptionally(error);
            } else {
                answer.complete(result);
            }
        });
        try {
            // A handler that never answers fails the test with TimeoutException after 30 seconds.
            return answer.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // The cause is rethrown so that assertThrows sees the plug-in's exception type, not
            // ExecutionException.
            throw (Exception) e.getCause();
        }
    }
}
