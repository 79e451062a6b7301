/*
 * Enumerates PDUs from the reply to a first model query. The reply fixes the MIB branch and
 * daisy-chain mode, and a synchronous GETNEXT then reads the main unit's MAC, description and
 * asset tag. In daisy-chain mode the node's port is stepped from SLAVE_PORT_START to MAX_PORT. At
 * each port the SNMP context is refreshed and the same fields are read, until a unit reports that
 * it is not cascaded or a request fails. The collected NodeInfo entries go to the handler as one
 * array. Errors after the model check are only logged, so a partial list is still reported. The
 * node's config and port change as side effects.
 */
package sytaria;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeInfo;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.ArrayList;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class EnumerationDevicesCallback implements SnmpGetResponseListener {

    /**
     * The port bound is inclusive, so ports 50501 to 50507 allow at most seven cascaded units.
     */
    public static int MAX_PORT = 50507;
    public static int SLAVE_PORT_START = 50501;

    @Override
    public void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx ctx) {

        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nceh = context.getCallerCallback();
        RaritanPduNodeMgmt node = context.getNode();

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

        if (response.getErrorIndex() > 0 || response.getErrorStatus() > 0) {
            // Unlike the connect callback, this message carries the numeric error status, not the
            // error text.
            nceh.handleEvent(null, new PluginOperationFailedException("Response error:" + response.getErrorStatus()));
            return;
        }

        ArrayList<NodeInfo> nodeList = new ArrayList<>();

        try {
            RaritanPduConfig config = null;
            String model = null;
            boolean daisyChain = false;

            NodeInfo nodeInfo = new NodeInfo();

            // The config == null checks make the first model binding fix the branch. The
            // daisy-chain flag can come from any binding under its OID, and the value 1 means
            // daisy-chain mode.
            for (int i = 0; i < response.getVariableNumber(); i++) {
                VariableBinding vb = response.getVariable(i);
                String temp = vb.getVariable().toString();
                if (vb.getOid().startsWith(new OID(RaritanPduConfig.getPXModelOID())) && config == null) {
                    config = new RaritanPduConfig(MibBranch.RARITAN_PX_PDU);
                    model = temp;
                } else if (vb.getOid().startsWith(new OID(RaritanPduConfig.getPX2ModelOID())) && config == null) {
                    config = new RaritanPduConfig(MibBranch.RARITAN_PX2_PDU);
                    model = temp;
                } else if (vb.getOid().startsWith(new OID(PX2MIBList.getDaisyChainTypeOID()))) {
                    // A non-numeric value throws NumberFormatException; the outer catch handles
                    // it, and an empty list is reported.
                    daisyChain = Integer.valueOf(temp) == 1;
                }
            }
            // This is the only path after the checks that reports an error instead of a list.
            if (model == null) {
                nceh.handleEvent(null, new PluginOperationFailedException("wrong OID is returned"));
                return;
            }

            int[][] infos = getRequestInfos(config, node);

            SnmpPayloadRespBase res = node.synGetNextLegacy(infos);

            if (res.getErrorIndex() > 0 || res.getErrorStatus() > 0) {
                nceh.handleEvent(null, new PluginOperationFailedException("Response error:" + res.getErrorStatus()));
                return;
            }

            nodeInfo.sysInfo = new NodeSysInfo();
            nodeInfo.caps = new NodeCapabilities();
            // The cascade flag returned here is ignored for the main unit; daisyChain alone
            // decides whether slaves are walked.
            setResNodeInfo(res, nodeInfo, config);

            nodeInfo.sysInfo.deviceModel = "Raritan " + model + " PDU";
            // The distinguished name uses the port the node has before setPort below changes it,
            // so this order matters.
            nodeInfo.sysInfo.distinguishedName = RaritanPduConfig.RARITAN_DN_PREFIX + node.getPort();
            nodeInfo.sysInfo.deviceType = "PDU";

            // node.config is set only after the main unit's reply has been read without an
            // exception.
            node.config = config;

            nodeList.add(nodeInfo);

            // The port moves to the first slave port even when daisyChain is false, and the node
            // keeps whatever port the walk stops on.
            node.setPort(SLAVE_PORT_START);

            // walk the cascaded PDUs only in daisy-chain mode
            if (daisyChain) {
                boolean cascadedConnected = true;
                while (cascadedConnected && node.getPort() <= MAX_PORT) {
                    try {

                        // The context is refreshed after each port change and before the next
                        // request is built.
                        node.updateSnmpContext();

                        infos = getRequestInfos(config, node);

                        res = node.synGetNextLegacy(infos);

                        if (res.getErrorIndex() > 0 || res.getErrorStatus() > 0) {
                            PluginLogger.debug("Fail to get cascade connected OID, failed with " + res.getErrorText());
                            break;
                        }
                        NodeInfo slave = new NodeInfo();

                        slave.sysInfo = new NodeSysInfo();
                        slave.caps = new NodeCapabilities();

                        // The slave is added even when its flag is not 1; that flag only stops the
                        // walk. For example, 50501 reporting 1 moves on to 50502, and 50502
                        // reporting 0 is added and ends the loop. The PX request list has no
                        // cascade OID, so that branch stops after one slave.
                        cascadedConnected = setResNodeInfo(res, slave, config);

                        slave.sysInfo.distinguishedName = RaritanPduConfig.RARITAN_DN_PREFIX + node.getPort();
                        slave.sysInfo.deviceType = "PDU";

                        nodeList.add(slave);

                        node.setPort(node.getPort() + 1);

                    } catch (Exception e) {
                        // A failure ends the walk, and the entries already collected are kept and
                        // reported.
                        PluginLogger.debug("Fail to get device info: " + e.getMessage());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // The list collected up to the failure is still reported by the call below.
            PluginLogger.debug("Failed to enumerate device(s). Error message :" + e.getMessage());
        }
        nceh.handleEvent(nodeList.toArray(new NodeInfo[0]), null);
    }

    /**
     * The PX branch requests outlet 1 state and power plus the identity OIDs. Every other branch
     * requests the cascade flag, the PX2 model and the outlet capability plus the identity OIDs.
     * All of these are GETNEXT starting points.
     */
    private int[][] getRequestInfos(RaritanPduConfig config, RaritanPduNodeMgmt node) {
        int[][] infos;
        switch (config.getBranch()) {

            case RARITAN_PX_PDU:
                infos = new int[][]{
                        PXMIBList.getOutletStateByIndexOID(1),
                        PXMIBList.getOutletPowerByIndexOID(1),
                        config.getMacAddressOID(),
                        config.getDescriptionOID(),
                        config.getAssetTagOID(),
                };
                break;
            default:
                infos = new int[][]{
                        PX2MIBList.getCascadedConnectedOID(),
                        RaritanPduConfig.getPX2ModelOID(),
                        PX2MIBList.getOutletCapabilityOID(),
                        config.getMacAddressOID(),
                        config.getDescriptionOID(),
                        config.getAssetTagOID(),
                };
        }
        return infos;
    }

    /**
     * Copies each binding into nodeInfo by its OID prefix, with the first matching prefix winning.
     * The MAC value fills both the MAC and the platform ID. Returns true only when a cascade-flag
     * binding holds 1.
     */
    private boolean setResNodeInfo(SnmpPayloadRespBase res, NodeInfo nodeInfo, RaritanPduConfig config) {
        boolean cascadedConnected = false;
        for (int i = 0; i < res.getVariableNumber(); i++) {
            VariableBinding vb = res.getVariable(i);
            String temp = vb.getVariable().toString();
            if (vb.getOid().startsWith(new OID(config.getMacAddressOID()))) {
                nodeInfo.sysInfo.nodeMacAddress = temp;
                nodeInfo.sysInfo.nodePlatformId = temp;
            } else if (vb.getOid().startsWith(new OID(config.getDescriptionOID()))) {
                nodeInfo.sysInfo.nodeDesc = temp;
            } else if (vb.getOid().startsWith(new OID(config.getAssetTagOID()))) {
                nodeInfo.sysInfo.assetTag = temp;
            } else if (vb.getOid().startsWith(new OID(PX2MIBList.getCascadedConnectedOID()))) {
                cascadedConnected = vb.getVariable().toInt() == 1;
            }
        }
        return cascadedConnected;
    }
}
