// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public class PropertyEx {

    public final String name;
    public final Option[] options;

    public PropertyEx(String name, Option[] options) {
        this.name = name;
        this.options = options;
    }
}
