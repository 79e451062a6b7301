// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public interface NodeCommEventHandler {

    void handleEvent(Object result, Exception error);
}
