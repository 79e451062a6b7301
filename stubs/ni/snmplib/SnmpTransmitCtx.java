// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

// What an asynchronous request hands to its listener: the caller's object and, on failure, the error.
public class SnmpTransmitCtx {

    public final Object userObj;
    public Exception error;

    public SnmpTransmitCtx(Object userObj) {
        this.userObj = userObj;
    }
}
