// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

import java.util.EnumSet;

public class NodeCapabilities {

    private final EnumSet<NodeCapabilityType> capabilities = EnumSet.noneOf(NodeCapabilityType.class);

    public void addCapability(NodeCapabilityType capability) {
        capabilities.add(capability);
    }

    public void addCapabilities(NodeCapabilities other) {
        capabilities.addAll(other.capabilities);
    }

    public boolean isCapabilitySupported(NodeCapabilityType capability) {
        return capabilities.contains(capability);
    }

    @Override
    public String toString() {
        return capabilities.toString();
    }
}
