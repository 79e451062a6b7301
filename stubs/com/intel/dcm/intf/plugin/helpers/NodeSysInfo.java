// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public class NodeSysInfo {

    public String deviceModel;
    public String deviceType;
    public String distinguishedName;
    public String nodeMacAddress;
    public String nodePlatformId;
    public String nodeDesc;
    public String assetTag;
}
