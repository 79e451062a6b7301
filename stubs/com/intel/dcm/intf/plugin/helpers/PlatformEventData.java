// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

import java.net.InetAddress;
import java.util.Date;

public class PlatformEventData {

    public final NodeCapabilityType eventType;
    public final Date time;
    public final SeverityLevel severity;
    public final InetAddress source;
    public final String message;
    public final String distinguishedName;

    public PlatformEventData(NodeCapabilityType eventType, Date time, SeverityLevel severity, InetAddress source,
            String message, String distinguishedName) {
        this.eventType = eventType;
        this.time = time;
        this.severity = severity;
        this.source = source;
        this.message = message;
        this.distinguishedName = distinguishedName;
    }
}
