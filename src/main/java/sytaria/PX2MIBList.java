/*
 * Builds SNMP object identifiers, as int arrays, for reading a PX2 unit's nameplate, inlet, pole,
 * outlet and external sensor values. Each getter starts from a fixed table-entry prefix and uses
 * snmp4j's OID.append to add a column number. For per-row values it instead adds the instance's
 * pduId, then an inlet, phase or outlet index, then a sensor-type leaf. pduId belongs to each
 * instance and defaults to 1, while inletIndex is static, so setInletIndex changes the OIDs that
 * every instance builds. getDeviceLevelOIDs and getOutletOIDs gather the single-OID getters into
 * arrays of OIDs.
 */
package sytaria;

import java.util.LinkedList;

import org.snmp4j.smi.OID;

/* This class contains a list for PX2 MIB OID*/
public class PX2MIBList {
	// PDU Base line MIB OIDs
	private static final int[] nameplateEntry = { 1,3,6,1,4,1,13742,6,3,2,1,1 };
	private static final int leafPduId = 1;
	private static final int assetTag = 4;
	private static final int model = 3;
	private static final int pduRating = 6;
	
	/**
	 * Prefix used by the MAC address, description, outlet count, daisy-chain, cascaded-device and
	 * external sensor count getters, each appending one column number.
	 */
	private static final int unitConfigurationEntry[] = { 1,3,6,1,4,1,13742,6,3,2,2,1 };
	private static final int inletCount = 2;
	
	private static final int inletConfigurationEntry[] = { 1,3,6,1,4,1,13742,6,3,3,3,1 };
	/**
	 * Already a complete OID; getActiveInletOID returns it with nothing appended.
	 */
	private static final int transferSwitchActiveInlet[] = { 1,3,6,1,4,1,13742,6,4,3,1,1,1 };
	private static final int inletPoleCount = 5;
	//Assuming only one inlet.
	private static int inletIndex = 1;
	private static final int outletCount = 4;
	private static final int macAddress = 11;
	private static final int description = 13;
	private static final int pduDaisychainMemberType = 41;
	private static final int cascadedDeviceConnected = 58;
	private static final int managedExternalSensorCount = 42;
	private static final int controllerConfigurationEntry[] = { 1,3,6,1,4,1,13742,6,3,2,3,1 };
	private static final int firmwareVer = 6;
	/**
	 * Sensor-type leaves appended after the row indices. getOutletOIDs also uses rmsCurrent,
	 * rmsVoltage and outletCapOnOff as case labels, which Java allows only because they are
	 * compile-time constants.
	 */
	public static final int rmsCurrent = 1;
	public static final int rmsVoltage = 4;
	public static final int activePower = 5;
	/**
	 * This value is never appended to an OID; in getOutletOIDs it only selects the outlet
	 * switching-state OIDs.
	 */
	public static final int outletCapOnOff = 14;
	private static final int inletFactor[] = { 1,3,6,1,4,1,13742,6,3,3,4,1,7 };
	private static final int outletPowerFactor[] = { 1,3,6,1,4,1,13742,6,3,5,4,1,7 }; 
	private static final int measurementsInletSensorValue[] = { 1,3,6,1,4,1,13742,6,5,2,3,1,4 };
	private static final int measurementsInletPoleSensorValue[] = { 1,3,6,1,4,1,13742,6,5,2,4,1,4 };
	private static final int outletDeviceCapabilities[] = { 1,3,6,1,4,1,13742,6,3,5,3,1,10 };
	private static final int outletMeasurementValueEntry[] = { 1,3,6,1,4,1,13742,6,5,4,3,1,4 };
	private static final int outletSwitchingState[] = { 1,3,6,1,4,1,13742,6,4,1,2,1,3 };
	/**
	 * Dotted string with a trailing dot, public and not final. getPowerOnOffOid appends pduId and
	 * one more dot to it.
	 */
	public static String POWER_ON_OFF_OID = "1.3.6.1.4.1.13742.6.4.1.2.1.2.";

	private static final int externalSensorConfigurationEntry[] = { 1,3,6,1,4,1,13742,6,3,6,3,1 };
	private static final int externalSensorName = 4;
	private static final int externalSensorUnits = 16;
	private static final int externalSensorDecimalDigits = 17;
	public static final int pduSensorStateChange = 60;
	public static final int inletSensorStateChange = 61;
	public static final int outletSensorStateChange = 63;
	public static final int externalSensorStateChange = 66;

	private static final int measurementsUnitSensorState[] = { 1,3,6,1,4,1,13742,6,5,1,3,1,3 };
	private static final int measurementsInletSensorState[] = { 1,3,6,1,4,1,13742,6,5,2,3,1,3 };
	private static final int measurementsOutletSensorState[] = { 1,3,6,1,4,1,13742,6,5,4,3,1,3 };
	
	private static final int inletLabel[] = { 1,3,6,1,4,1,13742,6,3,3,3,1,2 };
	private static final int outletLabel[] = { 1,3,6,1,4,1,13742,6,3,5,3,1,2 };

	private static final int outletName[] = { 1,3,6,1,4,1,13742,6,3,5,3,1,3 };
	private static final int pduName[] = { 1,3,6,1,4,1,13742,6,3,2,2,1,13 };

	private static final int oldSensorState[] = { 1,3,6,1,4,1,13742,6,0,0,2   };
	private static final int sensorNumber[]= {  1,3,6,1,4,1,13742,6,0,0,8   };
	private static final int typeOfSensor[]= {  1,3,6,1,4,1,13742,6,0,0,10   };
	private static final int portNumber[]= {  1,3,6,1,4,1,13742,6,0,0,18   };
	private static final int measurementSensorTimeStamp[]= {  1,3,6,1,4,1,13742,6,5,5,3,1,5   };
	private static final int measurementsSensorValue[]= {  1,3,6,1,4,1,13742,6,5,5,3,1,4   };
	private static final int measurementsSensorState[]= {  1,3,6,1,4,1,13742,6,5,5,3,1,3   };
	private static final int measurementsSensorAvailability[]= {  1,3,6,1,4,1,13742,6,5,5,3,1,2   };
	private static final int sensorSerialNumber[] = { 1,3,6,1,4,1,13742,6,3,6,3,1,3 };
 
	/**
	 * Per-instance unit id, default 1. Every per-row getter appends it directly after the table
	 * prefix.
	 */
	private int pduId = 1;
	/**
	 * Protected, static and not final. It fills the inlet or outlet slot in getPowerOID and in the
	 * inlet and outlet factor getters.
	 */
	protected static int FIRST_CHILD = 1;
	
	//Getting PDU Model Name
	public static int[] getModelOID() {
		// Example: nameplateEntry plus column 3 gives 1.3.6.1.4.1.13742.6.3.2.1.1.3.
		OID modelOID = new OID(PX2MIBList.nameplateEntry).append(model);
		return modelOID.toIntArray();
	}

	//Getting firmware version.
	public static int[] getFirmwareVerOID() {
		OID fwOID = new OID(PX2MIBList.controllerConfigurationEntry).append(firmwareVer);
		return fwOID.toIntArray();
	}

	//Getting PDU PduId
	public static int[] getPduIdOID() {
		OID pId = new OID( PX2MIBList.nameplateEntry).append(leafPduId);
		return pId.toIntArray();
	}
	
	public void setPduId(int pduId) {
		this.pduId = pduId;
	}

	public static int[] getActiveInletOID() {
		OID aInlet = new OID(transferSwitchActiveInlet);// we dont need to append any number for PX2
		return aInlet.toIntArray();
	}
	
	/**
	 * Static, so the new index applies at once to OIDs built by every PX2MIBList instance.
	 */
	public static void setInletIndex(int inletIndex) {
		PX2MIBList.inletIndex = inletIndex;
	}

	//Getting Asset TAG OID
	public static int[] getAssetTagOID() {
		OID assetID = new OID(PX2MIBList.nameplateEntry).append(assetTag);
		return assetID.toIntArray();
	}

	//Getting mac address OID
	public static int[] getMacAddressOID() {
		OID mac = new OID(PX2MIBList.unitConfigurationEntry).append(macAddress);
		return mac.toIntArray();
	}

	//getting description OID
	public static int[] getDescriptionOID() {
		OID descriptionOID = new OID(PX2MIBList.unitConfigurationEntry).append(description);
		return descriptionOID.toIntArray();
	}
	//getting PX2 power OID
	public int[] getPowerOID() {
		// The inlet slot is FIRST_CHILD rather than inletIndex, so this OID stays on inlet 1 after
		// setInletIndex. getInletPowerOID follows inletIndex instead. Example: pduId 2 gives
		// ...13742.6.5.2.3.1.4.2.1.5.
		OID powerOID = new OID(PX2MIBList.measurementsInletSensorValue).append(pduId).append(FIRST_CHILD).append(activePower);
		return powerOID.toIntArray();
	}

	//Getting factor power OID
	public static int[] getFactorOID() {
		// Returns the stored array itself, the same instance on every call. The other getters that
		// return a field directly behave the same way.
		return PX2MIBList.inletFactor;
	}

	//Getting current factor power OID
	public int[] getCurrentFactorOID() {
		// Row is pduId, then FIRST_CHILD as the inlet, then leaf 1. With pduId 1 the suffix is
		// .1.1.1.
		OID CurrentFactorOID = new OID(PX2MIBList.inletFactor).append(pduId).append(FIRST_CHILD).append(rmsCurrent);
		return CurrentFactorOID.toIntArray();
	}

	//Getting voltage factor power OID
	public int[] getVoltageFactorOID() {
		OID voltageFactorOID = new OID(PX2MIBList.inletFactor).append(pduId).append(FIRST_CHILD).append(rmsVoltage);
		return voltageFactorOID.toIntArray();
	}

	//getting power factor power OID
	public int[] getPowerFactorOID() {
		OID powerFactorOID = new OID(PX2MIBList.inletFactor).append(pduId).append(FIRST_CHILD).append(activePower);
		return powerFactorOID.toIntArray();
	}

	//to get phase number you need this OID
	public static int[] getPhaseNumber() {
		// Only the column is appended, so the result is the column prefix for all inlets.
		OID phaseNumOID = new OID(PX2MIBList.inletConfigurationEntry).append(inletPoleCount);
		return phaseNumOID.toIntArray();
	}

	//get phase OID will return table OID to get data of inlet poles 
	public static int[] getPhaseOID() {
		return PX2MIBList.measurementsInletPoleSensorValue;
	}
	//get inlet OID 
	public static int[] getInletOID() {
		return PX2MIBList.measurementsInletSensorValue;
	}
	
	//Get phase current OID for a phase by index
	public int[] getPhaseCurrentOID(int phase) {
		// Phase is 1-based; getDeviceLevelOIDs passes phase+1. Example: pduId 1, inletIndex 1,
		// phase 2 gives ...13742.6.5.2.4.1.4.1.1.2.1.
		OID PhaseCurrentOID = new OID(measurementsInletPoleSensorValue).append(pduId).append(PX2MIBList.inletIndex).append(phase).append(rmsCurrent);
		return PhaseCurrentOID.toIntArray();
	}
	
	//Get phase voltage OID for a phase by index
	public int[] getPhaseVoltageOID(int phase) {
		OID PhaseVoltageOID = new OID(measurementsInletPoleSensorValue).append(pduId).append(PX2MIBList.inletIndex).append(phase).append(rmsVoltage);
		return PhaseVoltageOID.toIntArray();
	}

	//Get inlet current OID
	public int[] getInletCurrentOID() {
		// Reads from the inlet table, not the pole table; getDeviceLevelOIDs uses it only when
		// there is one phase.
		OID InletCurrentOID = new OID(measurementsInletSensorValue).append(pduId).append(PX2MIBList.inletIndex).append(rmsCurrent);
		return InletCurrentOID.toIntArray();
	}
	
	//Get inlet voltage OID
	public int[] getInletVoltageOID() {
		OID inletVoltageOID = new OID(measurementsInletSensorValue).append(pduId).append(PX2MIBList.inletIndex).append(rmsVoltage);
		return inletVoltageOID.toIntArray();
	}

	//get number of outlets OID
	public static int[] getOutletNumberOID() {
		OID outletCountOID = new OID(PX2MIBList.unitConfigurationEntry).append(outletCount);
		return outletCountOID.toIntArray();
	}

	//get outlet capabilities OID
	public static int[] getOutletCapabilityOID() {
		return outletDeviceCapabilities;
	}

	public String getPowerOnOffOid() {
		// Example: pduId 3 gives "1.3.6.1.4.1.13742.6.4.1.2.1.2.3.". The trailing dot leaves room
		// for an outlet number to be concatenated.
		return POWER_ON_OFF_OID + pduId+".";
	}

	public static int[] getOutletFactorOID()
	{
		return outletPowerFactor;
	}
	
	//Get outlet current factor OID
		public int[] getOutletCurrentFactorOID() {
			// FIRST_CHILD sits where the outlet index goes, so this and the next two getters
			// address outlet 1 only.
			OID CurrentFactorOID = new OID(outletPowerFactor).append(pduId).append(FIRST_CHILD).append(rmsCurrent);
			return CurrentFactorOID.toIntArray();
		}
		
	//Get outlet voltage factor OID
		public int[] getOutletVoltageFactorOID() {
			OID OutletVoltageFactorOID = new OID(outletPowerFactor).append(pduId).append(FIRST_CHILD).append(rmsVoltage);
			return OutletVoltageFactorOID.toIntArray();
		}
	
		//Get outlet power factor OID
		public int[] getOutletPowerFactorOID() {
			OID OutletPowerFactorOID = new OID(outletPowerFactor).append(pduId).append(FIRST_CHILD).append(activePower);
			return OutletPowerFactorOID.toIntArray();
		}
	
	public static int[] getOutletOID() {
		return PX2MIBList.outletMeasurementValueEntry;
	}

	public int[] getOutletNameOID(int outletIndex) {
		// Appends pduId and the outlet index with no sensor leaf. Example: pduId 1, outlet 4 gives
		// ...13742.6.3.5.3.1.3.1.4.
		OID outletNameOID = new OID(PX2MIBList.outletName).append(pduId).append(outletIndex);
		return outletNameOID.toIntArray();
	}

	public static int[] getOutletStateOID() {
		return PX2MIBList.outletSwitchingState;
	}

	public int[] getOutletStateByIndexOID(int OutletIndex) {
		// Row is pduId then outlet index, with no sensor leaf. getOutletOIDs uses this for leaf
		// outletCapOnOff.
		OID outletStateByIndexOID = new OID(outletSwitchingState).append(pduId).append(OutletIndex);
		return outletStateByIndexOID.toIntArray();
	}

	public int[] getOutletCurrentOID(int OutletIndex) {
		// Example: pduId 1, outlet 7 gives ...13742.6.5.4.3.1.4.1.7.1. The voltage and power
		// variants differ only in the final leaf, 4 or 5.
		OID outletCurrentOID = new OID(outletMeasurementValueEntry).append(pduId).append(OutletIndex).append(rmsCurrent);
		return outletCurrentOID.toIntArray();
	}

	public int[] getOutletVoltageOID(int OutletIndex) {
		OID outletVoltageOID = new OID(outletMeasurementValueEntry).append(pduId).append(OutletIndex).append(rmsVoltage);
		return outletVoltageOID.toIntArray();
	}

	public int[] getOutletPowerOID(int OutletIndex) {
		OID outletPowerOID = new OID(outletMeasurementValueEntry).append(pduId).append(OutletIndex).append(activePower);
		return outletPowerOID.toIntArray();
	}

	public int[][] getDeviceLevelOIDs(int phaseCount) {
		// Two slots per phase plus power plus external sensor count. phaseCount 1 gives a length
		// of 4: current, voltage, power, count. phaseCount 3 gives 8: six phase OIDs, power at 6,
		// count at 7. phaseCount 0 gives 2, with power at 0 and count at 1. Any negative
		// phaseCount throws, either on allocation or on the first store.
		int[][] returnOIDs = new int[(2 * phaseCount + 2)][];
		int count = 0;
		// A single-phase unit is read from the inlet table, so its slots 0 and 1 come from
		// getInletCurrentOID and getInletVoltageOID rather than from pole 1.
		if (phaseCount == 1) {
			returnOIDs[count++] = getInletCurrentOID();
			returnOIDs[count++] = getInletVoltageOID();
		}
		else
		{
			for (int phase = 0; phase < phaseCount; phase++) 
			{
				returnOIDs[count++] = getPhaseCurrentOID(phase+1);
				returnOIDs[count++] = getPhaseVoltageOID(phase+1);
			}
		}
		// Power always lands at index 2*phaseCount and the external sensor count at the last
		// index. PXMIBList.getDeviceLevelOIDs uses the opposite order for these two.
		returnOIDs[count++] = getInletPowerOID();
		returnOIDs[count] = getExternalSensorCountOID();
		return returnOIDs;
	}

	public int[] getInletPowerOID() {
		OID powerOID = new OID(PX2MIBList.measurementsInletSensorValue).append(pduId).append(inletIndex).append(activePower);
		return powerOID.toIntArray();
	}

	/**
	 * Collects one OID per outlet from startOutletIndex through endOutletNumber inclusive. It
	 * stops early once RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE OIDs have been added.
	 */
	public int[][] getOutletOIDs(int startOutletIndex, int endOutletNumber, int leaf) {
		LinkedList<int[]> returnOIDs = new LinkedList<int []>();
		switch (leaf) 
		{
		case rmsCurrent:
			// Both limits are checked on every pass. Example: start 5 and end 6 yield the OIDs for
			// outlets 5 and 6 if the cap is at least 2. Start greater than end yields none.
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletCurrentOID(startOutletIndex + currentIndex));
				}
				break;
		case rmsVoltage:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletVoltageOID(startOutletIndex + currentIndex));
			}
			break;
		// Leaf 14 is not appended here; it selects the switching-state OIDs built by
		// getOutletStateByIndexOID.
		case outletCapOnOff:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletStateByIndexOID(startOutletIndex + currentIndex));
				}
				break;
		// activePower and any leaf not matched above both produce active-power OIDs.
		default:
			for (int currentIndex = 0; currentIndex < RaritanPduConfig.OUTLET_MAX_VBS_IN_PACKAGE && startOutletIndex + currentIndex <= endOutletNumber; currentIndex++) {
				returnOIDs.add(getOutletPowerOID(startOutletIndex + currentIndex));
			}
			break;
		}
		// An empty list becomes a zero-length int[][].
		return returnOIDs.toArray(new int[0][]);
	}	
	public static int[] getUnitStateTrapOID() {		
		return measurementsUnitSensorState;
	}
	
	public static int[] getInletStateTrapOID() {		
		return measurementsInletSensorState;
	}
	
	public static int[] getOutletStateTrapOID() {		
		return measurementsOutletSensorState;
	}
	
	  public static int[] getInletLabelOID() {		
		  return inletLabel;
	  }
	  
	  public static int[] getOutletLabelOID() { 
		  return outletLabel; 
	  }
	  
	    public static int[] getPduRatingOID() {
	       // Nameplate column 6 with no row index, like the other nameplate getters.
	       OID pduRatingOID = ( new OID( PX2MIBList.nameplateEntry)).append(pduRating);
	        return pduRatingOID.toIntArray();
	    }
	   
	    public static int[] getDaisyChainTypeOID() {
	        // Unit configuration column 41; getCascadedConnectedOID below uses column 58 of the
	        // same entry.
	        OID daisyTypeOID = ( new OID( PX2MIBList.unitConfigurationEntry)).append(pduDaisychainMemberType);
	        return daisyTypeOID.toIntArray();
	    }
	    
	    public static int[] getCascadedConnectedOID() {
	        OID cascadedDevice = ( new OID( PX2MIBList.unitConfigurationEntry)).append(cascadedDeviceConnected);
	        return cascadedDevice.toIntArray();
	    }
	    
		public static int[] getPduNameOID() {
			return pduName;
		}
	    /**
	     * These getters return their stored prefixes whole, with no unit, sensor or port index
	     * appended.
	     */
	    public static int[] getOldSensorStateOID() {
			return oldSensorState;
		}
		
		public static int[] getSensorNumberOID() {
			return sensorNumber;
		}

		public static int[] getTypeOfSensorOID() {
			return typeOfSensor;
		}
		public static int[] getPortNumberOID() {
			return portNumber;
		}
		public static int[] getMeasurementSensorTimeStampOID() {
			return measurementSensorTimeStamp;
		}
		public static int[] getMeasurementsSensorValueOID() {
			return measurementsSensorValue;
		}
		public static int[] getMeasurementsSensorStateOID() {
			return measurementsSensorState;
		}
		public static int[] getMeasurementsSensorAvailabilityOID() {
			return measurementsSensorAvailability;
		}
		public static int[] getSensorSerialNumberOID() {
			return sensorSerialNumber;
		}
	
			
			public static int[] getExternalSensorCountOID() {
				// Unit configuration column 42. getDeviceLevelOIDs stores this as the last element
				// of its result.
				OID externalSensorCount = ( new OID( PX2MIBList.unitConfigurationEntry)).append(managedExternalSensorCount);
				return externalSensorCount.toIntArray();
			}
			
			public static int[] getExternalSensorNameOID() {
				// The local variable has the same name as the static field, so the PX2MIBList
				// qualifier is needed to reach the column number; the two getters below do the
				// same.
				OID externalSensorName = ( new OID( PX2MIBList.externalSensorConfigurationEntry)).append(PX2MIBList.externalSensorName);
				return externalSensorName.toIntArray();
			}
			
			public static int[] getExternalSensorUnitsOID() {
				OID externalSensorUnits = ( new OID( PX2MIBList.externalSensorConfigurationEntry)).append(PX2MIBList.externalSensorUnits);
				return externalSensorUnits.toIntArray();
			}
			
			public static int[] getExternalSensorDecimalDigitsOID() {
				OID externalSensorDecimals = ( new OID( PX2MIBList.externalSensorConfigurationEntry)).append(PX2MIBList.externalSensorDecimalDigits);
				return externalSensorDecimals.toIntArray();
			}
	
}
