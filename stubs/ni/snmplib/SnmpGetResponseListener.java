// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

public interface SnmpGetResponseListener {

    void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx ctx);
}
