// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.net.InetAddress;
import java.util.Properties;

public interface NodeMgmt {

    void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeSysInfo(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    boolean setNodeProperties(Properties nodeProperties)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void getNodePowerOnOffState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeSelState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    byte[] getNodeSNMPEngineID();

    void getNodeCapabilities(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void setNodePowerOnOffState(NodeCommEventHandler nceh, SystemOnStatusData systemStatus, boolean isGraceful)
            throws PluginIllegalArgumentException;

    void verifyEventRoute(NodeCommEventHandler nceh, InetAddress localAddress) throws PluginIllegalArgumentException;

    void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info) throws PluginIllegalArgumentException;

    void getStaticCUPSData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getLoadfactors(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors) throws PluginIllegalArgumentException;

    void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException;

    PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException;

    void recycleNodeEventResource(NodeCommEventHandler nceh, String pefResource) throws PluginIllegalArgumentException;

    void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException;

    void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress address)
            throws PluginIllegalArgumentException;

    void getPSUPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void executeNodePowerControl(NodeCommEventHandler nceh, PowerControlOption option)
            throws PluginIllegalArgumentException;

    void getHealthData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
