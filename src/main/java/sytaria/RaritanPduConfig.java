/*
 * Maps a Raritan PDU's MIB family to the SNMP object identifiers the plugin reads, and holds the
 * plugin-wide constants, event capability sets and node property definitions. An instance
 * remembers its MibBranch, and each OID getter switches on it: RARITAN_PX_PDU goes to static
 * PXMIBList lookups, while RARITAN_PX2_PDU and any other branch fall through to PX2MIBList. The
 * static members are shared by all instances and are filled when the class initializes, with the
 * static blocks running in text order.
 */
package sytaria;

import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.util.regex.Pattern;

/*
 * This class is using to initialize setting for accessing to Raritan PDU
 */

public class RaritanPduConfig {

    /**
     * Set only in the constructor; it decides which MIB list every OID getter below consults.
     */
    private MibBranch branch;
    /**
     * Created only for the PX2 branch, because outlet name OIDs come from an instance method of
     * PX2MIBList while the other PX2 lookups are static; for other branches it stays null.
     */
    public PX2MIBList px2Mib;
    /*
     * global values
     */
    static public final int NO_VALUE = -1;
    static public final int DEFAULT_VALUE = 0;
    static public final int START = 1;
    static public final int PX_ON_STATE = 1;
    static public final int OID_ENTERPRISE = 6;
    static public final int GENERIC = 7;

    static public final int PX2_SENSOR_ON = 7;
    static public final int DEGREE_C = 7;
    static public final int DEGREE_F = 14;
    static public final int HUMIDITY = 9;

    static public final String STATE_ENABLE = "enabled";
    /**
     * Standard SNMPv2 snmpTrapOID.0 instance identifier, held as an int array in the same form the
     * OID getters return.
     */
    static public final int snmpTrapOID[] = {1, 3, 6, 1, 6, 3, 1, 1, 4, 1, 0};

    /**
     * supported max number of outlets for getting 
     * outlet status, energy, power
     */
    static public final int OUTLET_MAX_VBS_IN_PACKAGE = 8;
    /*
     * EventCapability
     */
    public static NodeCapabilities outletSwitchEventCapabilities = new NodeCapabilities();
    public static NodeCapabilities powerMonitoringEventCapabilities = new NodeCapabilities();
    public static NodeCapabilities sensorEventCapabilities = new NodeCapabilities();

    static {
        // Static initializers run in declaration order, so these three sets are filled before any
        // caller can read them through the class.
        outletSwitchEventCapabilities.addCapability(NodeCapabilityType.PDU_OUTLET_ON_EVENT);
        outletSwitchEventCapabilities.addCapability(NodeCapabilityType.PDU_OUTLET_OFF_EVENT);
        powerMonitoringEventCapabilities.addCapability(NodeCapabilityType.PDU_OVERLOAD_EVENT);
        powerMonitoringEventCapabilities.addCapability(NodeCapabilityType.PDU_HIGH_LOAD_EVENT);
        powerMonitoringEventCapabilities.addCapability(NodeCapabilityType.PDU_LOW_LOAD_EVENT);
        sensorEventCapabilities.addCapability(NodeCapabilityType.PDU_SENSOR_EVENT);
    }
    /**
     * Returned for the plugin as a whole by SytaRiaMgmt.getPluginCapabilities, separate from the
     * per-feature event sets above.
     */
    public static NodeCapabilities plugincapabilities = new NodeCapabilities();

    static {
        plugincapabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
        plugincapabilities.addCapability(NodeCapabilityType.REAL_TIME_MONITORING);
    }
    /*
     * properties
     */
    public static String RARITAN_DN_PREFIX = "Raritan Chain PDU - ";
    /**
     * The lookbehind matches everything after the prefix without including it, so find() on
     * "Raritan Chain PDU - 161" yields "161". The prefix is spliced in unescaped, which holds only
     * while it contains no regex metacharacters. It is read once at class initialization, so
     * reassigning RARITAN_DN_PREFIX later does not change this pattern.
     */
    public static final Pattern chainPattern = Pattern.compile("(?<=" + RARITAN_DN_PREFIX + ").+");
    /**
     * Returned by SytaRiaMgmt.getPluginProperties. Each entry pairs a property name with its
     * options: address and protocol are mandatory, the protocol is limited to V1, V2C or V3, both
     * passwords are write-only and hidden, and PLATFORM_ID is write-once and unique. The
     * DISTINGUISHED_NAME default is the chain prefix plus "161", which chainPattern reduces to
     * "161".
     */
    public static PropertyEx[] properties = {
        new PropertyEx("SNMP_COMMUNITY_STRING", new Option[0]),
        new PropertyEx("SNMP_USER", new Option[0]),
        new PropertyEx("SNMP_ADDRESS", new Option[]{new Option(OptionType.MANDATORY, "True")}),
        new PropertyEx("SNMP_PROTOCOL", new Option[]{
            new Option(OptionType.MANDATORY, "True"),
            new Option(OptionType.SELECTION, "V1|V2C|V3")}),
        new PropertyEx("SNMP_AUTHENTICATION_PASSWORD", new Option[]{
            new Option(OptionType.ACCESS_MODE, "WRITE_ONLY"),
            new Option(OptionType.HIDDEN, "True")}),
        new PropertyEx("SNMP_ENCRYPTION_PASSWORD", new Option[]{
            new Option(OptionType.ACCESS_MODE, "WRITE_ONLY"),
            new Option(OptionType.HIDDEN, "True")}),
        new PropertyEx("SNMP_AUTHENTICATION_PROTOCOL", new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_WRITE")}),
        new PropertyEx("SNMP_ENCRYPTION_PROTOCOL", new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_WRITE")}),
        new PropertyEx("PLATFORM_ID", new Option[]{
            new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"),
            new Option(OptionType.UNIQUE, "True")}),
        new PropertyEx("DEVICE_TYPE", new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
            new Option(OptionType.DEFAULT, "PDU")}),
        new PropertyEx("DEVICE_MODEL", new Option[]{new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
            new Option(OptionType.DEFAULT, "Unknown")}),
        new PropertyEx(EntityProperty.ASSET_TAG.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx("REQUESTED_TIMEOUT", new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_WRITE"),
            new Option(OptionType.DEFAULT, "2")}),
        new PropertyEx(EntityProperty.NODE_IDRAC_TYPE.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.BLADE_FORM_FACTOR.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.IDRAC_TAG.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.BMC_GUID.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.OUTLET_NUM.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.PDU_RATING.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
        new PropertyEx(EntityProperty.DISTINGUISHED_NAME.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_WRITE"),
            new Option(OptionType.DEFAULT, RARITAN_DN_PREFIX + "161")}),
        new PropertyEx(EntityProperty.PHASE_NUM.toString(), new Option[]{
            new Option(OptionType.ACCESS_MODE, "READ_ONLY")})};

    /**
     * branch should not be null, since every OID getter switches on it and a switch on a null enum
     * throws NullPointerException.
     */
    public RaritanPduConfig(MibBranch branch) {
        this.branch = branch;
        if (branch == MibBranch.RARITAN_PX2_PDU) {
            px2Mib = new PX2MIBList();
        }
    }

    public MibBranch getBranch() {
        return branch;
    }

    /**
     * Model OID lookups are static, so they can be read without creating a RaritanPduConfig or
     * knowing its branch.
     */
    static public int[] getPXModelOID() {
        return PXMIBList.getModelOID();
    }

    static public int[] getPX2ModelOID() {
        return PX2MIBList.getModelOID();
    }

    public int[] getDescriptionOID() {
        int[] ret = null;
        // RARITAN_PX2_PDU shares the default arm, so any branch other than RARITAN_PX_PDU is
        // answered from the PX2 MIB. The same layout repeats in each getter below.
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getDescriptionOID();

                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getDescriptionOID();
                break;
        }
        return ret;
    }

    public int[] getAssetTagOID() {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getAssetTagOID();
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getAssetTagOID();
                break;
        }
        return ret;
    }

    public int[] getMacAddressOID() {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getMacAddressOID();
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getMacAddressOID();
                break;
        }
        return ret;
    }

    /**
     * index is handed unchanged to the lookup. The PX2 case calls the px2Mib instance built in the
     * constructor instead of a static method.
     */
    public int[] getOutletNameOID(int index) {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getOutletNameByIndex(index);
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = px2Mib.getOutletNameOID(index);
                break;
        }
        return ret;
    }

    /**
     * On PX2 the serial number comes from the general sensor serial number OID, not from an
     * external-sensor specific one.
     */
    public int[] getExternalSensorSerialNumberOID() {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getExternalSensorSerialNumberOID();
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getSensorSerialNumberOID();
                break;
        }
        return ret;
    }

    /**
     * Units are read from the external-sensor units entry on both branches.
     */
    public int[] getExternalSensorUnitsOID() {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getExternalSensorUnitsOID();
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getExternalSensorUnitsOID();
                break;
        }
        return ret;
    }

    /**
     * The decimal digits value is read per branch like the other external-sensor OIDs.
     */
    public int[] getExternalSensorDecimalDigitsOID() {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getExternalSensorDecimalDigitsOID();
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getExternalSensorDecimalDigitsOID();
                break;
        }
        return ret;
    }

    /**
     * On PX2 the value is read from the measurements sensor value OID, so the two branches answer
     * from differently named MIB entries.
     */
    public int[] getExternalSensorValueOID() {
        int[] ret = null;
        switch (branch) {
            case RARITAN_PX_PDU:
                ret = PXMIBList.getExternalSensorValueOID();
                break;
            case RARITAN_PX2_PDU:
            default:
                ret = PX2MIBList.getMeasurementsSensorValueOID();
                break;
        }
        return ret;
    }
}
