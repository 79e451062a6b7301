/*
 * Builds SNMP object identifiers, as int arrays, for the PX MIB under 13742.4, covering unit info,
 * inlet poles, outlets and external sensors. All members are static and no unit id is used. Table
 * getters append the column number first and then the row index, for example outletEntry, then
 * column, then outlet index. inletIndex is private and never assigned here, so every pole OID
 * names inlet 1. getDeviceLevelOIDs and getOutletOIDs gather the single-OID getters into arrays.
 */
package sytaria;

import java.util.LinkedList;

import org.snmp4j.smi.OID;

public class PXMIBList 
{
	/**
	 * Unit info prefix. The model, firmware, asset tag, MAC address, description, rating and
	 * switching getters append one column and nothing else.
	 */
	private static final int pduInfoEntry[] = { 1,3,6,1,4,1,13742,4,1,1 };
	
	private static final int firmwareVer = 1;
	private static final int assetTag = 2;
	private static final int macAddress = 6;
	private static final int model = 12;
	private static final int description = 13;
	private static final int pduRating = 25;
	private static final int outletSwitching = 28;
		
	/**
	 * Fixed public values. This class builds no OIDs for reading these factors from the device.
	 */
	public static final int powerFactor = 1;
	public static final int currentFactor = 1000;
	public static final int voltageFactor = 1000;

	/**
	 * Complete unit active-power OID; getPowerOID returns this array itself.
	 */
	private static final int unitActivePower[] = { 1,3,6,1,4,1,13742,4,1,3,1,3 };
	private static final int inletCount[] = { 1,3,6,1,4,1,13742,4,1,20,1 };
	private static final int inletEntry[] = { 1,3,6,1,4,1,13742,4,1,20,2,1 };
	private static final int inletPoleEntry[] = { 1,3,6,1,4,1,13742,4,1,21,2,1 };
	/**
	 * Used as a column of inletEntry by getPhaseNumber, not as a number of poles.
	 */
	public static final int inletPoleCount = 3;
	public static final int inletCurrent = 7;
	public static final int inletVoltage = 8;
	public static final int inletPoleCurrent = 3;
	public static final int inletPoleVoltage = 4;
	//Assuming only one inlet.
	private static int inletIndex = 1;
	private static final int outletCount[] = { 1,3,6,1,4,1,13742,4,1,2,1 };
	private static final int outletEntry[] = { 1,3,6,1,4,1,13742,4,1,2,2,1 };
	/**
	 * Outlet table columns. getOutletOIDs switches on 3, 4 and 6 directly, so callers must pass
	 * these values. PX2MIBList's rmsCurrent, which is 1, would fall to the active-power default
	 * here.
	 */
	public static final int outletName = 2;
	public static final int outletOperationalState = 3;
	public static final int outletCurrent = 4;
	public static final int outletVoltage = 6;
	public static final int outletActivePower = 7;
	private static final int externalSensorCount[] = { 1,3,6,1,4,1,13742,4,3,1 };
	private static final int externalSensorEntry[] = { 1,3,6,1,4,1,13742,4,3,3,1 };
	private static final int externalSensorType = 2;
	private static final int externalSensorSerialNumber = 3;
	private static final int externalSensorName = 4;
	private static final int externalSensorUnits = 16;
	private static final int externalSensorDecimalDigits = 17;
	private static final int externalSensorState = 40;
	private static final int externalSensorValue = 41;
	
	public static final int FIRST_CHILD = 1;
	
	//Getting PDU Model Name
	public static int[] getModelOID()
	{
		// Example: pduInfoEntry plus column 12 gives 1.3.6.1.4.1.13742.4.1.1.12.
		OID modelOID =((new OID( PXMIBList.pduInfoEntry)).append(model));
		return modelOID.toIntArray();
	}
	//Getting firmware version.
	public static int[] getFirmwareVerOID()
	{
		OID fwOID =((new OID(PXMIBList.pduInfoEntry)).append(firmwareVer));
		return fwOID.toIntArray();
	}
	//Getting Asset TAG OID
	public static int[] getAssetTagOID()
	{
		OID assetID =((new OID(PXMIBList.pduInfoEntry)).append(assetTag));
		return assetID.toIntArray();
	}
	//Getting Mac Address OID
	public static int[] getMacAddressOID()
	{
		OID macOID =((new OID(PXMIBList.pduInfoEntry)).append(macAddress));
		return macOID.toIntArray();
	}
	public static int[] getDescriptionOID()
	{
		OID descriptionOID =((new OID(PXMIBList.pduInfoEntry)).append(description));
		return descriptionOID.toIntArray();
	}
	//getting PX unit power OID
	public static int[] getPowerOID() {
		return PXMIBList.unitActivePower;
	}

	//to get phase number you need this OID
	public static int[] getPhaseNumber() {
		OID phaseOID = new OID(PXMIBList.inletEntry).append(inletPoleCount);
		return phaseOID.toIntArray();
	}

	//get phase OID will return table OID to get data of inlet poles 
	public static int[] getPhaseOID() {
		return PXMIBList.inletPoleEntry;
	}


	public static int[] getPhaseCurrentByIndexOID(int phase) {
		// Order is column, inlet, phase. Example: phase 2 gives ...13742.4.1.21.2.1.3.1.2. The
		// voltage getter differs only in column 4.
		OID phaseCurrentOID = new OID(inletPoleEntry).append(inletPoleCurrent).append(inletIndex).append(phase);
		return phaseCurrentOID.toIntArray();
	}

	public static int[] getPhaseVoltageByIndexOID(int phase) {
		OID phaseVoltageOID = new OID(inletPoleEntry).append(inletPoleVoltage).append(inletIndex).append(phase);
		return phaseVoltageOID.toIntArray();
	}

	public static int[] getOutletSwitchCapOID()
	{
		OID outletSwitchingOID =((new OID(PXMIBList.pduInfoEntry)).append(outletSwitching));
		return outletSwitchingOID.toIntArray();
	}

	public static int[] getOutletNumberOID() {
		return outletCount;
	}

	public static int[] getOutletOID()
	{
		return outletEntry;
	}
	public static int[] getOutletStateByIndexOID(int outletIndex) {
		// Example: outlet 5 gives ...13742.4.1.2.2.1.3.5. Current, voltage and power differ only
		// in the column: 4, 6 or 7.
		OID outletStateOID = new OID(outletEntry).append(outletOperationalState).append(outletIndex);
		return outletStateOID.toIntArray();
	}
	
	public static int[] getOutletCurrentByIndexOID(int outletIndex) {
		OID currentOID = new OID(outletEntry).append(outletCurrent).append(outletIndex);
		return currentOID.toIntArray();
	}

	public static int[] getOutletVoltageByIndexOID(int outletIndex) {
		OID voltageOID = new OID(outletEntry).append(outletVoltage).append(outletIndex);
		return voltageOID.toIntArray();
	}

	public static int[] getOutletPowerByIndexOID(int outletIndex) {
		OID powerOID = new OID(outletEntry).append(outletActivePower).append(outletIndex);
		return powerOID.toIntArray();
	}
	public static int[][] getDeviceLevelOIDs(int phaseCount) {
		int[][] returnOIDs = new int[(2 * phaseCount + 2)][];
		// The last slot is filled before the loop, so power comes last. phaseCount 1 gives pole
		// current, pole voltage, external sensor count, power. phaseCount 0 gives a count at 0 and
		// power at 1. A negative phaseCount throws on allocation or indexing.
		returnOIDs[returnOIDs.length - 1] = getPowerOID();
		int count = 0;
		// Pole OIDs are used even for one phase, with 1-based phase numbers. This differs from
		// PX2MIBList, which uses the inlet table for a single phase.
		for (int phase = 1; phase <= phaseCount; phase++) {
			returnOIDs[count++] = getPhaseCurrentByIndexOID(phase);
			returnOIDs[count++] = getPhaseVoltageByIndexOID(phase);
		}
		returnOIDs[count] = getExternalSensorCountOID();
		return returnOIDs;
	}
	/**
	 * Same batching as PX2MIBList.getOutletOIDs: outlets from start through end inclusive, capped
	 * at OUTLET_MAX_VBS_IN_PACKAGE. Start greater than end returns an empty array.
	 */
	public static int[][] getOutletOIDs(int startOutletIndex, int endOutletNumber, int leaf) {
		LinkedList<int[]> returnOIDs = new LinkedList<int[]>();
		switch (leaf) {
		case outletOperationalState:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletStateByIndexOID(startOutletIndex + currentIndex));
			}
			break;
		case outletCurrent:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletCurrentByIndexOID(startOutletIndex + currentIndex));
			}
			break;
		case outletVoltage:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletVoltageByIndexOID(startOutletIndex + currentIndex));
			}
			break;
		// outletActivePower and any other unmatched leaf both produce power OIDs.
		default:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletPowerByIndexOID(startOutletIndex + currentIndex));
			}
			break;
		}
		return returnOIDs.toArray(new int[0][]);
	}
	public static int[] getOutletName() {
		// Column prefix for all outlet names; getOutletNameByIndex appends the outlet index to the
		// same prefix.
		OID outletName = new OID(PXMIBList.outletEntry).append(PXMIBList.outletName);
		return outletName.toIntArray();
	}
	
	public static int[] getOutletNameByIndex(int outletIndex) {
		OID outletNameByIndex = new OID(PXMIBList.outletEntry).append(PXMIBList.outletName).append(outletIndex);
		return outletNameByIndex.toIntArray();
	}
	
    public static int[] getPduRatingOID()
    {
       OID pduRatingOID = ( new OID( PXMIBList.pduInfoEntry)).append(pduRating);
        return pduRatingOID.toIntArray();
    }
   
    public static int[] getExternalSensorCountOID()
    {
        // The stored array is already the full scalar OID, so nothing is appended.
        OID externalSensorCount = ( new OID( PXMIBList.externalSensorCount));
        return externalSensorCount.toIntArray();
    }
    
    public static int[] getExternalSensorSerialNumberOID()
    {
        OID externalSensorSerialNumber = ( new OID( PXMIBList.externalSensorEntry)).append(PXMIBList.externalSensorSerialNumber);
        return externalSensorSerialNumber.toIntArray();
    }
    
    public static int[] getExternalSensorNameOID()
    {
        OID externalSensorName = ( new OID( PXMIBList.externalSensorEntry)).append(PXMIBList.externalSensorName);
        return externalSensorName.toIntArray();
    }
    
    public static int[] getExternalSensorUnitsOID()
    {
        OID externalSensorUnits = ( new OID( PXMIBList.externalSensorEntry)).append(PXMIBList.externalSensorUnits);
        return externalSensorUnits.toIntArray();
    }
    public static int[] getExternalSensorDecimalDigitsOID()
    {
        OID externalSensorDecimalDigits = ( new OID( PXMIBList.externalSensorEntry)).append(PXMIBList.externalSensorDecimalDigits);
        return externalSensorDecimalDigits.toIntArray();
    }
    
    public static int[] getExternalSensorValueOID()
    {
        // Column 41 of the external sensor entry with no sensor index appended, like the other
        // external sensor getters.
        OID externalSensorValue = ( new OID( PXMIBList.externalSensorEntry)).append(PXMIBList.externalSensorValue);
        return externalSensorValue.toIntArray();
    }
    
    /**
     * Equals outletEntry plus column 3 with a trailing dot, so appending an outlet number gives
     * the same OID as getOutletStateByIndexOID. Unlike the PX2MIBList string, no unit id is added.
     */
    public static String POWER_ON_OFF_OID = "1.3.6.1.4.1.13742.4.1.2.2.1.3.";
    
    public static final int outletOnOff = 23;

}
