// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public enum EntityProperty {
    DISTINGUISHED_NAME, ASSET_TAG, NODE_IDRAC_TYPE, BLADE_FORM_FACTOR, MGMT_CONSOLE_URL, IDRAC_TAG,
    FIRMWARE_VERSION, MGMT_PROCESSOR_TYPE, BMC_GUID, OUTLET_NUM, PDU_RATING, PHASE_NUM
}
