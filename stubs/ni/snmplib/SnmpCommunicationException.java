// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

import java.io.IOException;

public class SnmpCommunicationException extends IOException {

    public enum SnmpCommunicationExceptionReason {
        TIME_OUT
    }

    private final SnmpCommunicationExceptionReason reason;

    public SnmpCommunicationException(SnmpCommunicationExceptionReason reason, String message) {
        super(message);
        this.reason = reason;
    }

    public SnmpCommunicationExceptionReason getReason() {
        return reason;
    }
}
