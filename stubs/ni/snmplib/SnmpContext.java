// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import ni.snmplib.SnmpCommunicationException.SnmpCommunicationExceptionReason;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;

/**
 * A node's SNMP settings and requests, and the engine that reads power, sensors, outlets and system
 * information with the configuration of the node's management processor type (RaritanPX.properties,
 * RaritanPX2.properties beside this class).
 */
public class SnmpContext {

    protected String address;
    protected int outletNumber;
    protected int phaseNumber;

    // the engine configuration's parts; null where the type has none
    protected String _engineConfigInstantPower;
    protected String _engineConfigInletTemperature;
    protected String _engineConfigHumidity;
    protected String _engineConfigContactSensors;
    protected String _engineConfigPduOutletControl;
    protected String _engineConfigPduOutletMonitoring;

    private Properties settings;
    private int port = 161;
    private Target<UdpAddress> target;
    private Properties engine;

    public SnmpContext(Properties nodeProperties) throws PluginIllegalArgumentException {
        setProperties(nodeProperties);
    }

    public boolean setProperties(Properties nodeProperties) throws PluginIllegalArgumentException {
        if (nodeProperties.getProperty("SNMP_ADDRESS") == null) {
            throw new PluginIllegalArgumentException("SNMP_ADDRESS is missing");
        }
        settings = (Properties) nodeProperties.clone();
        address = settings.getProperty("SNMP_ADDRESS");
        return true;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** Builds the target of the requests from the settings and the current port. */
    public void updateSnmpContext() throws IOException {
        AbstractTarget<UdpAddress> next;
        String protocol = settings.getProperty("SNMP_PROTOCOL", "V2C");
        if (protocol.equalsIgnoreCase("V3")) {
            OctetString user = new OctetString(settings.getProperty("SNMP_USER", ""));
            String authPassword = settings.getProperty("SNMP_AUTHENTICATION_PASSWORD");
            String privPassword = settings.getProperty("SNMP_ENCRYPTION_PASSWORD");
            OID auth = authPassword == null ? null
                    : "MD5".equalsIgnoreCase(settings.getProperty("SNMP_AUTHENTICATION_PROTOCOL")) ? AuthMD5.ID : AuthSHA.ID;
            OID priv = privPassword == null ? null
                    : "DES".equalsIgnoreCase(settings.getProperty("SNMP_ENCRYPTION_PROTOCOL")) ? PrivDES.ID : PrivAES128.ID;
            SnmpBaseImpl.usm.addUser(user, new UsmUser(user, auth, auth == null ? null : new OctetString(authPassword),
                    priv, priv == null ? null : new OctetString(privPassword)));
            UserTarget<UdpAddress> userTarget = new UserTarget<>();
            userTarget.setSecurityName(user);
            userTarget.setSecurityLevel(priv != null ? SecurityLevel.AUTH_PRIV
                    : auth != null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.NOAUTH_NOPRIV);
            next = userTarget;
        } else {
            CommunityTarget<UdpAddress> communityTarget = new CommunityTarget<>();
            communityTarget.setCommunity(new OctetString(settings.getProperty("SNMP_COMMUNITY_STRING", "public")));
            communityTarget.setVersion(protocol.equalsIgnoreCase("V1") ? SnmpConstants.version1 : SnmpConstants.version2c);
            next = communityTarget;
        }
        next.setAddress(new UdpAddress(InetAddress.getByName(address), port));
        next.setTimeout(1000L * Integer.parseInt(settings.getProperty("REQUESTED_TIMEOUT", "2")));
        target = next;
    }

    private static PDU send(int type, Target<UdpAddress> to, VariableBinding... bindings) throws IOException {
        PDU request = new DefaultPDUFactory(type).createPDU(to);
        request.addAll(bindings);
        ResponseEvent<UdpAddress> event = SnmpBaseImpl.snmp.send(request, to);
        if (event.getResponse() == null) {
            throw new SnmpCommunicationException(SnmpCommunicationExceptionReason.TIME_OUT,
                    "no answer from " + to.getAddress());
        }
        return event.getResponse();
    }

    private static VariableBinding[] bindings(int[][] oids) {
        return Arrays.stream(oids).map(oid -> new VariableBinding(new OID(oid))).toArray(VariableBinding[]::new);
    }

    /** Asynchronous GETNEXT: the listener is called on a thread of its own. */
    public void getNextLegacy(int[][] oids, SnmpGetResponseListener listener, Object userObj) {
        Target<UdpAddress> to = target;
        SnmpTransmitCtx ctx = new SnmpTransmitCtx(userObj);
        SnmpBaseImpl.executor.execute(() -> {
            SnmpPayloadRespBase response = null;
            try {
                response = new SnmpPayloadRespBase(send(PDU.GETNEXT, to, bindings(oids)));
            } catch (Exception e) {
                ctx.error = e;
            }
            listener.onResponse(response, ctx);
        });
    }

    public SnmpPayloadRespBase synGetNextLegacy(int[][] oids) throws IOException {
        return new SnmpPayloadRespBase(send(PDU.GETNEXT, target, bindings(oids)));
    }

    public SnmpPayloadRespBase synGetLegacy(int[][] oids) throws IOException {
        return new SnmpPayloadRespBase(send(PDU.GET, target, bindings(oids)));
    }

    public void walkLegacy(VariableBinding vb, NodeCommEventHandler nceh) {
        async(nceh, () -> walk(vb.getOid()));
    }

    private List<VariableBinding> walk(OID root) throws IOException {
        List<VariableBinding> found = new ArrayList<>();
        for (OID next = root;;) {
            PDU response = send(PDU.GETNEXT, target, new VariableBinding(next));
            if (response.getErrorStatus() != 0 || response.get(0).isException()
                    || !response.get(0).getOid().startsWith(root)) {
                return found;
            }
            found.add(response.get(0));
            next = response.get(0).getOid();
        }
    }

    private static void async(NodeCommEventHandler nceh, Callable<Object> job) {
        SnmpBaseImpl.executor.execute(() -> {
            Object result;
            try {
                result = job.call();
            } catch (Exception e) {
                nceh.handleEvent(null, e);
                return;
            }
            nceh.handleEvent(result, null);
        });
    }

    // ---- the engine ----

    private static Properties engineConfig(String mgmtProcessorType) throws IOException {
        try (InputStream in = SnmpContext.class.getResourceAsStream(mgmtProcessorType + ".properties")) {
            if (in == null) {
                return null;
            }
            Properties config = new Properties();
            config.load(in);
            return config;
        }
    }

    public void setEngineConfigForMgmtProcessorType(String mgmtProcessorType) throws IOException {
        engine = engineConfig(mgmtProcessorType);
        Properties config = engine == null ? new Properties() : engine;
        _engineConfigInstantPower = config.getProperty("instantPower");
        _engineConfigInletTemperature = config.getProperty("temperature");
        _engineConfigHumidity = config.getProperty("humidity");
        _engineConfigContactSensors = config.getProperty("contact");
        _engineConfigPduOutletControl = config.getProperty("outletControl");
        _engineConfigPduOutletMonitoring = config.getProperty("outletPower");
    }

    // DCM's engine stops rediscovering the node here; the stand-in has nothing of the kind to stop.
    public void setSingleDiscoveryMode() {
    }

    /** A GET or SET of the engine: the values, or an IOException where the PDU has no such object. */
    private Variable[] request(int type, VariableBinding... bindings) throws IOException {
        PDU response = send(type, target, bindings);
        if (response.getErrorStatus() != 0) {
            throw new IOException(response.getErrorStatusText() + " at binding " + response.getErrorIndex());
        }
        Variable[] values = new Variable[response.size()];
        for (int i = 0; i < values.length; i++) {
            if (response.get(i).isException()) {
                throw new IOException(response.get(i).toString());
            }
            values[i] = response.get(i).getVariable();
        }
        return values;
    }

    private Variable[] get(String... oids) throws IOException {
        return request(PDU.GET, Arrays.stream(oids).map(oid -> new VariableBinding(new OID(oid)))
                .toArray(VariableBinding[]::new));
    }

    public void asyncGetSysInfo(NodeCommEventHandler nceh) {
        async(nceh, () -> {
            Variable[] values = get(engine.getProperty("model"), engine.getProperty("macAddress"),
                    engine.getProperty("description"), engine.getProperty("assetTag"));
            NodeSysInfo info = new NodeSysInfo();
            info.deviceModel = values[0].toString();
            info.nodeMacAddress = values[1].toString();
            info.nodePlatformId = info.nodeMacAddress;
            info.nodeDesc = values[2].toString();
            info.assetTag = values[3].toString();
            info.deviceType = "PDU";
            return info;
        });
    }

    /** The inlet's active power in watts. */
    public void asyncGetInstantPower(NodeCommEventHandler nceh) {
        async(nceh, () -> get(_engineConfigInstantPower)[0].toInt());
    }

    public void asyncGetInletTemperature(NodeCommEventHandler nceh) {
        async(nceh, () -> sensors(_engineConfigInletTemperature));
    }

    public void asyncGetHumidity(NodeCommEventHandler nceh) {
        async(nceh, () -> sensors(_engineConfigHumidity));
    }

    public void asyncGetContactSensors(NodeCommEventHandler nceh) {
        async(nceh, () -> sensors(_engineConfigContactSensors));
    }

    /**
     * The readings of the external sensors of one type, scaled by their decimal digits, degrees
     * Fahrenheit (unit 14) in Celsius; contact sensors answer their state.
     */
    private List<Number> sensors(String sensorType) throws IOException {
        List<Number> readings = new ArrayList<>();
        OID types = new OID(engine.getProperty("sensorType"));
        for (VariableBinding vb : walk(types)) {
            if (!vb.getVariable().toString().equals(sensorType)) {
                continue;
            }
            String index = vb.getOid().toString().substring(types.toString().length());
            if (sensorType.equals(_engineConfigContactSensors)) {
                readings.add(get(engine.getProperty("sensorState") + index)[0].toInt());
                continue;
            }
            Variable[] values = get(engine.getProperty("sensorValue") + index,
                    engine.getProperty("sensorDecimals") + index, engine.getProperty("sensorUnits") + index);
            double reading = values[0].toInt() / Math.pow(10, values[1].toInt());
            readings.add(values[2].toInt() == 14 ? (reading - 32) / 1.8 : reading);
        }
        return readings;
    }

    public void asyncGetPduOutletNumber(NodeCommEventHandler nceh) {
        async(nceh, () -> outletNumber = get(engine.getProperty("outletCount"))[0].toInt());
    }

    public int syncGetOutletPower(int outletIndex) {
        try {
            return get(String.format(_engineConfigPduOutletMonitoring, outletIndex))[0].toInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every outlet's state, "on" or "off". */
    public void asyncGetOutletState(NodeCommEventHandler nceh) {
        async(nceh, () -> {
            List<String> states = new ArrayList<>();
            for (VariableBinding vb : walk(new OID(engine.getProperty("outletStates")))) {
                states.add(vb.getVariable().toString().equals(engine.getProperty("stateOn")) ? "on" : "off");
            }
            return states;
        });
    }

    public void asyncSetOutletState(int port, String state, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        String value = engine.getProperty("switch." + state);
        if (value == null) {
            throw new PluginIllegalArgumentException("an outlet state is on or off, not " + state);
        }
        async(nceh, () -> {
            request(PDU.SET, new VariableBinding(new OID(String.format(_engineConfigPduOutletControl, port)),
                    new Integer32(Integer.parseInt(value))));
            return true;
        });
    }

    public boolean hasRealtimeData() {
        return engine != null && engine.containsKey("inletCurrent");
    }

    /** The inlet's current, voltage and power, and each outlet's power. */
    public void asyncGetRealtimePduData(NodeCommEventHandler nceh) {
        async(nceh, () -> {
            Variable[] inlet = get(engine.getProperty("inletCurrent"), engine.getProperty("inletVoltage"),
                    _engineConfigInstantPower);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("current", inlet[0].toInt());
            data.put("voltage", inlet[1].toInt());
            data.put("power", inlet[2].toInt());
            List<Integer> outletPower = new ArrayList<>();
            int outlets = get(engine.getProperty("outletCount"))[0].toInt();
            for (int i = 1; i <= outlets; i++) {
                outletPower.add(syncGetOutletPower(i));
            }
            data.put("outletPower", outletPower);
            return data;
        });
    }

    /**
     * The capabilities that the PDU answers for, read with the engine configuration of its model
     * ("Raritan PX2 PDU" is RaritanPX2). The last argument is not used by the stand-in.
     */
    public void asyncGetCapability(NodeCommEventHandler cb, String modelName, Object context) {
        async(cb, () -> {
            Properties config = engineConfig(modelName.replace(" PDU", "").replace(" ", ""));
            NodeCapabilities capabilities = new NodeCapabilities();
            if (answers(config.getProperty("instantPower"))) {
                capabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
            }
            if (answers(config.getProperty("inletCurrent"))) {
                capabilities.addCapability(NodeCapabilityType.REAL_TIME_MONITORING);
            }
            if (answers(config.getProperty("outletStates") + ".1")) {
                capabilities.addCapability(NodeCapabilityType.OUTLET_STATE_MONITORING);
            }
            return capabilities;
        });
    }

    private boolean answers(String oid) throws IOException {
        try {
            get(oid);
            return true;
        } catch (SnmpCommunicationException e) {
            throw e;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Merges the results of two requests: the first good result is merged and the next request
     * sent; the second is merged and the merged result goes to the caller. An error or a result
     * that isInvalidResult rejects goes to the caller as an error.
     */
    public abstract static class SnmpCommMergeCallback implements NodeCommEventHandler {

        private final NodeCommEventHandler caller;
        private int results;
        protected Object _result;

        public SnmpCommMergeCallback(NodeCommEventHandler caller) {
            this.caller = caller;
        }

        public abstract boolean isInvalidResult(Object result);

        public abstract void sendNextRequest();

        public abstract void mergeResult(Object result);

        @Override
        public void handleEvent(Object result, Exception error) {
            if (error != null || isInvalidResult(result)) {
                caller.handleEvent(null, error != null ? error
                        : new PluginOperationFailedException("invalid result: " + result));
                return;
            }
            mergeResult(result);
            if (++results == 1) {
                sendNextRequest();
            } else {
                caller.handleEvent(_result, null);
            }
        }
    }
}
