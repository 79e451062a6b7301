// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public enum NodeCapabilityType {
    INSTANT_POWER, REAL_TIME_MONITORING, OUTLET_STATE_MONITORING,
    PDU_OUTLET_ON_EVENT, PDU_OUTLET_OFF_EVENT, PDU_OVERLOAD_EVENT, PDU_HIGH_LOAD_EVENT, PDU_LOW_LOAD_EVENT,
    PDU_OUTLET_OVERLOAD, PDU_OUTLET_HIGH_LOAD, PDU_OUTLET_LOW_LOAD, PDU_SENSOR_EVENT
}
