// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

public interface PDUMgmt {

    void getOutletNumber(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    int getOutletPower(int outletIndex) throws PluginIllegalArgumentException, PluginInitializationException;

    void getOutletState(int outletNumber, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void getRealTimePduData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void setOutletState(int port, String state, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void getPDUHumidity(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getContactSensorState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
