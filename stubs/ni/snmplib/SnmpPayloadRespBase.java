// Stand-in for DCM's SNMP library (ni.snmplib), written over snmp4j: only what the sytaria plug-in uses.
package ni.snmplib;

import org.snmp4j.PDU;
import org.snmp4j.smi.VariableBinding;

// The response to a request: its error status, index and text, and its bindings.
public class SnmpPayloadRespBase {

    private final PDU pdu;

    public SnmpPayloadRespBase(PDU pdu) {
        this.pdu = pdu;
    }

    public int getErrorStatus() {
        return pdu.getErrorStatus();
    }

    public int getErrorIndex() {
        return pdu.getErrorIndex();
    }

    public String getErrorText() {
        return pdu.getErrorStatusText();
    }

    public int getVariableNumber() {
        return pdu.size();
    }

    public VariableBinding getVariable(int index) {
        return pdu.get(index);
    }
}
