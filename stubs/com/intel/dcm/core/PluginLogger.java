// Stand-in for Intel DCM's plug-in logger: writes to standard error.
package com.intel.dcm.core;

public class PluginLogger {

    public static void debug(String message) {
        System.err.println("DEBUG " + message);
    }

    public static void error(String message) {
        System.err.println("ERROR " + message);
    }
}
