// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

public interface NodeProxy {

    boolean isSlave();

    void getProxiedDevices(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    boolean recognize(String dn);
}
