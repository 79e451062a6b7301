// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public class Option {

    public final OptionType type;
    public final String value;

    public Option(OptionType type, String value) {
        this.type = type;
        this.value = value;
    }
}
