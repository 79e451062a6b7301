/*
 * Handles asynchronous SNMP get responses for the connect sequence of a PDU node, reading the
 * caller's event handler, the node and the requested Operation from the CallbackContext carried in
 * the transmit context. Transport errors and agent error status are turned into plugin exceptions
 * before any payload is read. A connect response chooses the PX or PX2 MIB branch by which model
 * OID prefix came back and stores a matching config on the node. A capability request then walks
 * the external sensor table through getSensorData, which reads node.config and so depends on that
 * earlier connect step having set it.
 */
package sytaria;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.ArrayList;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class CommonConnectCallback implements SnmpGetResponseListener {

    @Override
    public void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx ctx) {

        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nceh = context.getCallerCallback();
        RaritanPduNodeMgmt node = context.getNode();
        Operation action = context.getAction();

        // A transport error is checked before the payload is touched: a timeout is reported as
        // PluginCommunicationException, and any other error as PluginOperationFailedException.
        if (ctx.error != null) {
            if (ctx.error instanceof SnmpCommunicationException) {
                SnmpCommunicationException e = (SnmpCommunicationException) ctx.error;
                if (e.getReason() == SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT) {
                    // Shows this as a plugin communication error
                    nceh.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
                    return;
                }
            }
            nceh.handleEvent(null, new PluginOperationFailedException("Response error:" + ctx.error.getMessage()));
            return;
        }

        // A nonzero error index or status means the agent answered but rejected the request.
        if (response.getErrorIndex() > 0 || response.getErrorStatus() > 0) {
            nceh.handleEvent(null, new PluginOperationFailedException("Response error:" + response.getErrorText()));
            return;
        }

        switch (action) {
            case CONNECT_CONNECT:
                String model = null;
                // The first binding under either model prefix decides the branch, and the break
                // stops the search, so response order decides which branch wins when both appear.
                for (int i = 0; i < response.getVariableNumber(); i++) {
                    VariableBinding vb = response.getVariable(i);
                    if (vb.getOid().startsWith(new OID(RaritanPduConfig.getPXModelOID()))) {
                        node.config = new RaritanPduConfig(MibBranch.RARITAN_PX_PDU);
                        model = vb.getVariable().toString();
                        break;
                    } else if (vb.getOid().startsWith(new OID(RaritanPduConfig.getPX2ModelOID()))) {
                        node.config = new RaritanPduConfig(MibBranch.RARITAN_PX2_PDU);
                        model = vb.getVariable().toString();
                        break;
                    }
                }
                // A null model means no binding matched either prefix; node.config is then left as
                // it was.
                if (model != null) {
                    nceh.handleEvent(true, null);
                } else {
                    nceh.handleEvent(null, new PluginOperationFailedException("wrong OID is returned"));
                }
                break;
            case CONNECT_GET_CAPABILITY:

                // The capabilities object is sent as newly constructed; the sensors found are
                // stored on the node, not in this object.
                NodeCapabilities capabilities = new NodeCapabilities();
                getSensorData(node);
                nceh.handleEvent(capabilities, null);

                break;
            // Any other operation gets a null result and a null error.
            default:
                nceh.handleEvent(null, null);
                break;
        }
    }

    /**
     * Turns a colon-separated hex string into a bit string with eight characters per byte, for
     * example "0A:FF" gives "0000101011111111".
     */
    public static String toBinaryString(String cap) {
        OctetString bits = OctetString.fromHexString(cap, ':');
        byte[] b = bits.getValue();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff keeps negative bytes in the range 0 to 255 instead of letting them
            // sign-extend to 32 bits.
            String bs = Integer.toBinaryString(b[i] & 0xff);
            // Integer.toBinaryString drops leading zeros, so each byte is left-padded back to
            // eight digits.
            int prefixLength = 8 - bs.length();
            for (int j = 0; j < prefixLength; j++) {
                sb.append('0');
            }
            sb.append(bs);
        }
        return sb.toString();
    }

    /**
     * Walks the serial-number, unit and decimal-digit columns side by side with repeated
     * synchronous GETNEXT requests, one table row per round. Each sensor with a nonempty serial
     * and a known unit is added to the node.
     */
    public void getSensorData(RaritanPduNodeMgmt node) {
        try {
            RaritanPduConfig config = node.config;
            ArrayList<int[]> nextOids = new ArrayList<>();
            nextOids.add(config.getExternalSensorSerialNumberOID());
            nextOids.add(config.getExternalSensorUnitsOID());
            nextOids.add(config.getExternalSensorDecimalDigitsOID());
            String serialNumber = null;
            int unit = 0;
            // The defaults apply when a column is missing from a reply: unit 0 matches no sensor
            // type, and a divisor of 1 leaves values unscaled.
            int valueUnitDivisor = 1;
            boolean invalidSensor = false;

            while ((nextOids.size() > 0) && !invalidSensor) {
                SnmpPayloadRespBase res = node.synGetNextLegacy(nextOids.toArray(new int[0][]));
                // Only the OIDs returned in this round are fed into the next request, which moves
                // the walk forward one row.
                nextOids.clear();
                for (int i = 0; i < res.getVariableNumber(); i++) {
                    VariableBinding vb = res.getVariable(i);
                    if (vb.getOid().startsWith(new OID(node.config.getExternalSensorSerialNumberOID()))) {
                        serialNumber = vb.getVariable().toString();
                        nextOids.add(vb.getOid().toIntArray());
                    } else if (vb.getOid().startsWith(new OID(node.config.getExternalSensorUnitsOID()))) {
                        unit = vb.getVariable().toInt();
                        nextOids.add(vb.getOid().toIntArray());
                    } else if (vb.getOid().startsWith(new OID(node.config.getExternalSensorDecimalDigitsOID()))) {
                        // Decimal digits d become the divisor 10^d, so 2 gives 100.
                        valueUnitDivisor = (int) Math.pow(10, vb.getVariable().toInt());
                        nextOids.add(vb.getOid().toIntArray());
                    } else {
                        invalidSensor = true;
                        break;
                    }
                }
                // Units other than the three matched constants are skipped without adding a
                // sensor.
                if (serialNumber != null && !serialNumber.isEmpty() && !invalidSensor) {
                    // unit codes 7 and 14 are temperature sensors, 9 is humidity
                    switch (unit) {
                        case RaritanPduConfig.DEGREE_C:
                        case RaritanPduConfig.DEGREE_F:
                            node.addTempSensor(serialNumber, valueUnitDivisor, unit);
                            break;
                        case RaritanPduConfig.HUMIDITY:
                            node.addHumiSensor(serialNumber, valueUnitDivisor, unit);
                            break;
                    }
                }
            }


        } catch (Exception e) {
            // The exception is only logged, so onResponse still reports, and sensors added before
            // the failure stay on the node.
            PluginLogger.debug("Failed to get sensor data. Error message :" + e.getMessage());
        }
    }
}
