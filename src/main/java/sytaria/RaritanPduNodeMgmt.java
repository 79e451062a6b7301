/*
 * Manages a Raritan PX or PX2 power distribution unit over SNMP, extending SnmpContext and
 * answering the platform's node, monitoring, PDU and proxy calls. Most operations check the
 * handler, then either start an inherited async SNMP request whose result reaches the
 * NodeCommEventHandler, or report unsupported through that same handler. Which requests run is
 * decided by config.getBranch() and by whether inherited _engineConfig fields are non-null. The
 * SNMP port stands for the unit's place in a daisy chain: 161 or 50500 mean the master, any other
 * port a slave. It is set from the distinguished name, and parsePlatformEvent and recognize build
 * and match distinguished names from it.
 */
package sytaria;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.NodeProxy;
import com.intel.dcm.intf.plugin.PDUMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.SeverityLevel;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ni.snmplib.SnmpContext;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTrapParser;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class RaritanPduNodeMgmt extends SnmpContext implements NodeMgmt, NodeMonitoring, PDUMgmt, NodeProxy{
	/**
	 * Never assigned in this class, so it must be set before getNodeSysInfo, getNodeCapabilities
	 * or parsePlatformEvent run, because all three read config.getBranch().
	 */
	public RaritanPduConfig config;

	/**
	 * Used with matches(), so the whole label must fit: "I2" yields phase index 2, while "Inlet 2"
	 * does not match and leaves the index at 0.
	 */
	public final static Pattern inletLabelpattern = Pattern.compile("I(\\d+)");
	/**
	 * The leading O is optional, so "O12" and "12" both yield outlet index 12; any other text does
	 * not match.
	 */
	public final static Pattern outletLabelpattern = Pattern.compile("O?(\\d+)");
	/**
	 * Model names passed to asyncGetCapability in getNodeCapabilities, chosen by branch.
	 */
	private static String MODEL_RARITAN_PX_PDU = "Raritan PX PDU";
	private static String MODEL_RARITAN_PX2_PDU = "Raritan PX2 PDU";

	/**
	 * Holds the divisor and unit registered for one external sensor, so raw trap readings can be
	 * turned into whole units for event messages.
	 */
	class SensorProperty {
		int valueUnitDivisor = 1;
		int unit = 0;

		/**
		 * Celsius and humidity readings are divided by the divisor and rounded, so 235 with
		 * divisor 10 gives 23.5, then 24. Fahrenheit is converted to Celsius: 770 with divisor 10
		 * gives (770 - 320) / 18 = 25. Any other unit is returned unchanged.
		 */
		int scale(int value) {
			if (unit == RaritanPduConfig.DEGREE_C || unit == RaritanPduConfig.HUMIDITY) {
				return Math.round((float) value / valueUnitDivisor);
			} else if (unit == RaritanPduConfig.DEGREE_F) {
				// Fahrenheit to Celsius
				return Math.round((float) ((value - 32 * valueUnitDivisor) / (1.8 * valueUnitDivisor)));
			} else {
				return value;
			}
		}

		SensorProperty(int valueUnitDivisor, int unit) {
			this.valueUnitDivisor = valueUnitDivisor;
			this.unit = unit;
		}
	}

	/**
	 * Keyed by sensor serial number. Hashtable rejects null keys, so registering or looking up a
	 * null serial throws NullPointerException.
	 */
	Hashtable<String, SensorProperty> tempSensors = new Hashtable<String, SensorProperty>();
	Hashtable<String, SensorProperty> humiSensors = new Hashtable<String, SensorProperty>();

	/**
	 * A second call with the same serial number replaces the earlier entry.
	 */
	public void addTempSensor(String serialNumber, int valueUnitDivisor, int unit) {
		SensorProperty sensor = new SensorProperty(valueUnitDivisor, unit);
		tempSensors.put(serialNumber, sensor);
	}

	public void addHumiSensor(String serialNumber, int valueUnitDivisor, int unit) {
		SensorProperty sensor = new SensorProperty(valueUnitDivisor, unit);
		humiSensors.put(serialNumber, sensor);
	}

	/**
	 * A serial number that was never registered makes sensor null, so scale throws
	 * NullPointerException. In parsePlatformEvent that exception is caught, and the event is sent
	 * without a message.
	 */
	public int scaleTemp(String serialNumber, int value) {
		SensorProperty sensor = tempSensors.get(serialNumber);
		return sensor.scale(value);
	}

	public int scaleHumi(String serialNumber, int value) {
		SensorProperty sensor = humiSensors.get(serialNumber);
		return sensor.scale(value);
	}

	/**
	 * Sets the new snmp peer port from the distinguished name.
	 */
	private boolean setDistinguishedName(Properties nodeProperties) throws PluginIllegalArgumentException{
		// Returns true only when the port really changed. With no DISTINGUISHED_NAME property, it
		// returns false and leaves the port alone. The text found by chainPattern is parsed as a
		// whole into the port. A missing match or text that does not parse throws
		// PluginIllegalArgumentException.
		boolean ret = false;
		if(nodeProperties.containsKey(EntityProperty.DISTINGUISHED_NAME.toString())){
			String distinguishedName = nodeProperties.getProperty(EntityProperty.DISTINGUISHED_NAME.toString());
			Matcher m = RaritanPduConfig.chainPattern.matcher(distinguishedName);

			if(!m.find()){
				throw new PluginIllegalArgumentException("Invalid DISTINGUISHED_NAME");
			}

			try{
				int newPort = Integer.parseInt(m.group());
				if(getPort() != newPort){
					setPort(newPort);
					ret = true;
				}
			}catch(Exception e){
				throw new PluginIllegalArgumentException("Invalid DISTINGUISHED_NAME");
			}
		}
		return ret;
	}

	/**
	 * Runs after super(nodeProperties), so a distinguished name in the properties decides the port
	 * this context uses.
	 */
	protected RaritanPduNodeMgmt(Properties nodeProperties) throws PluginIllegalArgumentException{
		super(nodeProperties);
		outletNumber = 0;
		phaseNumber = 0;
		setDistinguishedName(nodeProperties);
	}

	/**
	 * Sends one GETNEXT for both the PX and the PX2 model OIDs. CommonConnectCallback gets the
	 * answer with a CONNECT_CONNECT context, and the handler is told from there. Errors while
	 * setting up the request go to the handler, not to the caller.
	 */
	@Override
	public void connect(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if (nceh == null){
			throw new PluginIllegalArgumentException();
		}

		try {
			updateSnmpContext();
			getNextLegacy(new int[][] {RaritanPduConfig.getPXModelOID(),  RaritanPduConfig.getPX2ModelOID()},
					new CommonConnectCallback(), new CallbackContext(nceh, this, Operation.CONNECT_CONNECT));
		} catch (Exception e) {
			String errorMessage = "Failed in connect operation " + address + " : "+e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	/**
	 * Sends no SNMP traffic and reports success at once.
	 */
	@Override
	public void disconnect(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if (nceh == null){
			throw new PluginIllegalArgumentException();
		}
		nceh.handleEvent(true, null);
	}

	/**
	 * Any branch other than RARITAN_PX_PDU gets the PX2 engine configuration. The configuration is
	 * set before asyncGetSysInfo, which sends the query.
	 */
	@Override
	public void getNodeSysInfo(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}

		try{
			if(config.getBranch() == MibBranch.RARITAN_PX_PDU){
				setEngineConfigForMgmtProcessorType("RaritanPX");
			}else{
				setEngineConfigForMgmtProcessorType("RaritanPX2");
			}
			setSingleDiscoveryMode();
			asyncGetSysInfo(nceh);
		} catch(Exception e){
			String errorMessage = "Failed in getNodeSysInfo " + address + " : " + e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	/**
	 * Completes at once with no result and no error.
	 */
	@Override
	public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}
		nceh.handleEvent(null, null);
	}

	/**
	 * The distinguished name is applied only when setProperties returns true. The returned value
	 * then tells only whether the port changed, so changed properties with the same port return
	 * false.
	 */
	@Override
	public boolean setNodeProperties(Properties nodeProperties)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		if (nodeProperties == null){
			throw new PluginIllegalArgumentException();
		}
		if(setProperties(nodeProperties)) {
			return setDistinguishedName(nodeProperties);
		} else {
			return false;
		}
	}

	@Override
	public void getNodePowerMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeThermalMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}

		// A null _engineConfigInletTemperature means the current engine configuration has no inlet
		// temperature query, and the call is reported as unsupported instead of being sent.
		try{
			if (_engineConfigInletTemperature != null) {
				asyncGetInletTemperature(nceh);
			} else {
				unSupportFunction(nceh);
			}
		}catch(Exception e){
			String errorMessage = "Failed to get external sensor temperature " + address + " : " + e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if(nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		try{
			if (_engineConfigInstantPower != null) {
				asyncGetInstantPower(nceh);
			} else {
				unSupportFunction(nceh);
			}
		}catch(Exception e){
			String errorMessage = "Failed in getNodePowerData " + address + " : " + e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setPowerSamplingPeriod(NodeCommEventHandler nceh,
			int samplingPeriod) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setThermalSamplingPeriod(NodeCommEventHandler nceh,
			int samplingPeriod) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodePowerOnOffState(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeSelState(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void removePowerSamplingPeriod(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void removeThermalSamplingPeriod(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/* general functions */
	private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException{
		if (nceh == null){
			throw new PluginIllegalArgumentException();
		}
		nceh.handleEvent(null, new PluginUnsupportedOperationException());
	}

	@Override
	public byte[] getNodeSNMPEngineID() {
		return null;
	}

	/**
	 * Works in two stages. First a GETNEXT on a probe OID chosen by branch passes through
	 * CommonConnectCallback. Then the merge callback's sendNextRequest runs asyncGetCapability
	 * with the model name. Finally mergeResult adds the event capabilities this class supports.
	 */
	@Override
	public void getNodeCapabilities(final NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}

		try{
			int [][] frReqOids;
			final String matchModelName;

			switch(config.getBranch()){
			case RARITAN_PX_PDU:
				frReqOids = new int[][]{PXMIBList.getOutletStateByIndexOID(1)};
				matchModelName = MODEL_RARITAN_PX_PDU;
				break;
			case RARITAN_PX2_PDU:
			// An unknown branch is queried as PX2. But the inner switch in mergeResult has no
			// default, so such a branch gets only the sensor event capabilities added.
			default:
				frReqOids = new int[][]{PX2MIBList.getOutletCapabilityOID()};
				matchModelName = MODEL_RARITAN_PX2_PDU;
				break;
			}

			getNextLegacy(frReqOids, new CommonConnectCallback(),
					new CallbackContext(new SnmpCommMergeCallback(nceh){
						// Rejects both null and any result that is not a NodeCapabilities, before
						// mergeResult casts it.
						public boolean isInvalidResult(Object result){
							return (result == null || !(result instanceof NodeCapabilities));
						}

						@Override
						public void sendNextRequest(){
							asyncGetCapability(this,matchModelName,null);
						}

						@Override
						public void mergeResult(Object result) {
							// On PX, outlet switch events are added only when the device reports
							// outlet state monitoring. On PX2, power monitoring events are always
							// added. Sensor events are added for every branch.
							NodeCapabilities nodeCapabilities = ((NodeCapabilities) result);
							switch (config.getBranch()) {
							case RARITAN_PX_PDU:
								if (nodeCapabilities.isCapabilitySupported(NodeCapabilityType.OUTLET_STATE_MONITORING)) {
									nodeCapabilities.addCapabilities(RaritanPduConfig.outletSwitchEventCapabilities);
								}
								break;
							case RARITAN_PX2_PDU:
								nodeCapabilities.addCapabilities(RaritanPduConfig.powerMonitoringEventCapabilities);
								break;
							}
							nodeCapabilities.addCapabilities(RaritanPduConfig.sensorEventCapabilities);
							nodeCapabilities.addCapabilities(nodeCapabilities);
							// The merged object is stored in the callback's _result.
							_result = nodeCapabilities;
						}},this, Operation.CONNECT_GET_CAPABILITY));


		} catch (Exception e){
			String errorMessage = "Failed in get node capability " + address + " : " + e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getNodePowerMeasurementInCorrectionTime(
			NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodePowerOnOffState(NodeCommEventHandler nceh,
			SystemOnStatusData systemStatus, boolean isGraceful)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void verifyEventRoute(NodeCommEventHandler nceh,
			InetAddress localAddress) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodeLocationInfo(NodeCommEventHandler nceh,
			LocationInfo info) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodePowerMeasurementEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh, int samplingPeriod, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getStaticCUPSData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeAirflowMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getLoadfactors(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setLoadfactors(NodeCommEventHandler nceh,
			Loadfactors loadfactors) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}


	@Override
	public PlatformEventData parsePlatformEvent(byte[] rawEvent)
			throws PluginIllegalArgumentException {
		// A null raw event throws. Every other failure inside the try, including a trap that does
		// not parse, returns null, which is also what "no event" looks like.
		if(rawEvent == null)
			throw new PluginIllegalArgumentException("rawEvent is null");

		try {
			SnmpTrapParser parse = new SnmpTrapParser(rawEvent);
			int trap = parse.getGenericTrap();
			int specTrap = parse.getSpecificTrap();

			// only enterprise specific traps are handled
			if (trap != 6)
				return null;

			// capType stays null unless a trap kind and state map to an event, and a null capType
			// makes the method return null. portNumber stays 0 when no port binding is present.
			NodeCapabilityType capType = null;
			int state = 0;
			int phaseIndex = 0;
			int outletIndex = 0;
			int portNumber = 0;

			int sensorType = 0;
			int sensorValue = 0;
			int sensorState = 0;
			int oldSensorState = 0;
			String sensorSerialNumber = null;

			String outletName = null;
			String message = "";

			switch (config.getBranch()) {
			case RARITAN_PX_PDU:
				switch(specTrap){
				// On PX, only outletOnOff traps make an event; any other specific trap leaves
				// capType null. The port is taken from this node, so the later port comparison
				// always matches.
				case PXMIBList.outletOnOff:
					portNumber = getPort();
					for (int i = 0; i < parse.getVariableNumber(); i++) {
						VariableBinding vb = parse.getVariable(i);
						OID oid = vb.getOid();
						// The outlet name prefix is tested first, so a binding that matches both
						// prefixes is read as the name.
						if (oid.startsWith(new OID(PXMIBList.getOutletName()))) {
							// the outlet index is the last part of the oid
							int[] oidArray = oid.toIntArray();
							outletIndex = oidArray[oidArray.length - 1];
							outletName = vb.getVariable().toString();
						} else if (oid.startsWith(new OID(PXMIBList.getOutletOID()))) {
							int value = vb.getVariable().toInt();
							// Any value other than PX_ON_STATE counts as an off event.
							capType = (value == RaritanPduConfig.PX_ON_STATE) ?
									NodeCapabilityType.PDU_OUTLET_ON_EVENT
									: NodeCapabilityType.PDU_OUTLET_OFF_EVENT;
						}
					}
					message = "Outlet Index:" + outletIndex + ", Outlet Name:" + outletName;
					break;
				}
				break;
			case RARITAN_PX2_PDU:
			default:
				//collect information
				for (int i = 0; i < parse.getVariableNumber(); i++) {
					VariableBinding vb = parse.getVariable(i);
					OID oid = vb.getOid();
					// Unit, inlet and outlet state bindings all feed the same state variable,
					// which the switch below reads for the matching trap kind.
					if (oid.startsWith(new OID(PX2MIBList.getUnitStateTrapOID()))
							|| oid.startsWith(new OID(PX2MIBList.getInletStateTrapOID()))
							|| oid.startsWith(new OID(PX2MIBList.getOutletStateTrapOID()))) {
						state = vb.getVariable().toInt();
					} else if (oid.startsWith(new OID(PX2MIBList.getInletLabelOID()))) {
						String inletLabel = vb.getVariable().toString();
						Matcher m = inletLabelpattern.matcher(inletLabel);
						if (m.matches())
							phaseIndex = Integer.valueOf(m.group(1));
					} else if (oid.startsWith(new OID(PX2MIBList.getOutletLabelOID()))) {
						String outletLabel = vb.getVariable().toString();
						Matcher m = outletLabelpattern.matcher(outletLabel);
						if (m.matches())
							outletIndex = Integer.valueOf(m.group(1));
					} else if (oid.startsWith(new OID(PX2MIBList.getPortNumberOID()))) {
						portNumber = vb.getVariable().toInt();
					} else if (oid.startsWith(new OID(PX2MIBList.getSensorSerialNumberOID()))) {
						sensorSerialNumber = vb.getVariable().toString();
					} else if (oid.startsWith(new OID(PX2MIBList.getMeasurementsSensorValueOID()))) {
						sensorValue = vb.getVariable().toInt();
					} else if (oid.startsWith(new OID(PX2MIBList.getMeasurementsSensorStateOID()))) {
						sensorState = vb.getVariable().toInt();
					} else if (oid.startsWith(new OID(PX2MIBList.getOldSensorStateOID()))) {
						oldSensorState = vb.getVariable().toInt();
					} else if (oid.startsWith(new OID(PX2MIBList.getTypeOfSensorOID()))) {
						sensorType = vb.getVariable().toInt();
					}
				}

				// generate capability type and message
				switch (specTrap) {
				// State 6 maps to overload, 5 to high load, and 2 or 3 to low load. State 4
				// (normal) and any other code leave capType null, so a return to normal is not
				// reported.
				case PX2MIBList.pduSensorStateChange:
				case PX2MIBList.inletSensorStateChange:
					switch (state) {
					case 6:
						// above upper critical
						capType = NodeCapabilityType.PDU_OVERLOAD_EVENT;
						break;
					case 5:
						// above upper warning
						capType = NodeCapabilityType.PDU_HIGH_LOAD_EVENT;
						break;
					case 2:
					case 3:
						// below lower critical or warning
						capType = NodeCapabilityType.PDU_LOW_LOAD_EVENT;
						break;
					default:
						break;
				}
	
					// Only inlet traps with a parsed phase index get a message. PDU-level traps
					// keep the empty message.
					if (specTrap == PX2MIBList.inletSensorStateChange && phaseIndex != 0) {
						message = "PDU inlet:" + phaseIndex;
					}

					break;
				case PX2MIBList.outletSensorStateChange:
					switch (state) {
					case 2:
					case 3:
						capType = NodeCapabilityType.PDU_OUTLET_LOW_LOAD;
						break;
					case 6:
						capType = NodeCapabilityType.PDU_OUTLET_OVERLOAD;
						break;
					case 5:
						capType = NodeCapabilityType.PDU_OUTLET_HIGH_LOAD;
						break;
					default:
						break;
					}
					// Makes a blocking SNMP request to this node while parsing. It runs even when
					// state left capType null, in which case the event is dropped anyway.
					outletName = getOutletName(outletIndex);
					message = "Outlet Index:" + outletIndex;
					if(outletName != null && !outletName.isEmpty()){
						message += ", Outlet Name:" + outletName;
					}

					break;
				case PX2MIBList.externalSensorStateChange:
					// only temperature and humidity sensors are reported
					if(sensorType != 10 && sensorType != 11){
						return null;
					}
					// Reaching here means sensorType is 10 or 11, so sensorTypetoString returns a
					// name and the value is scaled.
					capType = NodeCapabilityType.PDU_SENSOR_EVENT;
					try{
						message = "Sensor type: " + sensorTypetoString(sensorType) + ", sensor serial number: " + sensorSerialNumber + ", sensor reading: " + sensorValueToString(sensorType, sensorValue,  sensorSerialNumber) + ", event type: " + eventTypetoString(sensorState) + ", previous type: " + eventTypetoString(oldSensorState);
					}catch(Exception e){
						// the reading could not be formatted, report the event without a message
						if((portNumber == 161) || (portNumber == 50500)){
							// Both master ports are reported under the 50500 name. This path
							// returns before the port comparison below, so it does not depend on
							// this node's own port.
							return new PlatformEventData(capType,
									new Date(),
									SeverityLevel.CUSTOM,
									InetAddress.getByName(parse.getAgentAddr()),
									null,
									RaritanPduConfig.RARITAN_DN_PREFIX + "50500");
						}else{
							// A slave port is named by its own number; port 5, for example, gives
							// RARITAN_DN_PREFIX + "5".
							return new PlatformEventData(capType,
									new Date(),
									SeverityLevel.CUSTOM,
									InetAddress.getByName(parse.getAgentAddr()),
									null,
									RaritanPduConfig.RARITAN_DN_PREFIX + portNumber);
						}
					}
					break;
				}
			}

			if(capType == null){
				return null;
			}

			// A trap for another chain position is redirected without its message. For example,
			// node port 3 with trap port 161 goes to the 50500 name. Node port 161 with trap port
			// 2 goes to the "2" name. Node port 161 with trap port 50500 matches neither branch
			// and falls through with its message. A PX2 trap with no port binding has port 0, so
			// it is named "0".
			if(getPort() != portNumber){
				if((portNumber == 161) || (portNumber == 50500)){
					if ((getPort() != 161) && (getPort() != 50500)) {
						return new PlatformEventData(capType,
								new Date(),
								SeverityLevel.CUSTOM,
								InetAddress.getByName(parse.getAgentAddr()),
								null,
								RaritanPduConfig.RARITAN_DN_PREFIX + "50500");
					}
				}else{
					return new PlatformEventData(capType,
							new Date(),
							SeverityLevel.CUSTOM,
							InetAddress.getByName(parse.getAgentAddr()),
							null,
							RaritanPduConfig.RARITAN_DN_PREFIX + portNumber);
				}
			}

			// Reached when the trap port equals this node's port or both are master ports; only
			// here does a full message go out.
			return new PlatformEventData(capType,
					new Date(),
					SeverityLevel.CUSTOM,
					InetAddress.getByName(parse.getAgentAddr()),
					message,
					RaritanPduConfig.RARITAN_DN_PREFIX + portNumber);
		} catch (Exception ignore) {
			return null;
		}
	}


	/**
	 * Types other than 10 and 11 give "0". An unregistered serial number throws
	 * NullPointerException from scaleTemp or scaleHumi, and the caller catches it.
	 */
	private String sensorValueToString(int type, int value, String sensorSerialNumber) {
		int scaledValue = 0;
		if (type == 10) {
			scaledValue = scaleTemp(sensorSerialNumber, value);
		} else if (type == 11) {
			scaledValue = scaleHumi(sensorSerialNumber, value);
		}

		return "" + scaledValue;
	}

	/**
	 * Returns null for any type other than 10 or 11. The only caller first filters traps down to
	 * those two types.
	 */
	private String sensorTypetoString(int type) {
		if (type == 10) {
			return "temperature";
		} else if (type == 11) {
			return "humidity";
		}

		return null;
	}

	/**
	 * Any code outside 2 to 6 gives "undefined(-1)". That includes 0, which the caller keeps when
	 * the trap had no such binding.
	 */
	private String eventTypetoString(int type) {
		// 2: belowLowerCritical
		//	3: belowLowerWarning
		//	4: normal
		//	5: aboveUpperWarning
		//	6: aboveUpperCritical
		if (type == 2) {
			return "belowLowerCritical(2)";
		} else if (type == 3) {
			return "belowLowerWarning(3)";
		} else if (type == 4) {
			return "normal(4)";
		} else if (type == 5) {
			return "aboveUpperWarning(5)";
		} else if (type == 6) {
			return "aboveUpperCritical(6)";
		}

		return "undefined(-1)";
	}

	/**
	 * Synchronous get of one outlet's name. The response is scanned for a binding under the
	 * requested OID, not just taken as the first binding. An SNMP error index above zero, or any
	 * exception, is logged and gives null, so this method never throws.
	 */
	private String getOutletName(int index) {
		try{
			SnmpPayloadRespBase response = synGetLegacy(new int[][]{config.getOutletNameOID(index)});
			if(response.getErrorIndex() > 0){
				PluginLogger.error("Get outlet name for index " + index + " failed with " + response.getErrorText());
				return null;
			}

			for(int i=0; i<response.getVariableNumber(); i++){
				VariableBinding vb = response.getVariable(i);
				if(vb.getOid().startsWith(new OID(config.getOutletNameOID(index)))){
					return vb.getVariable().toString();
				}
			}
			return null;
		}catch(Exception e){
			PluginLogger.error("Get outlet name for index " + index + " failed with " + e.toString());
			return null;
		}
	}

	@Override
	public void recycleNodeEventResource(NodeCommEventHandler nceh,
			String pefResource) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void sendTestPlatformEvent(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh,
			InetAddress address) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Gated on the outlet control configuration, not on monitoring. With no catch here, exceptions
	 * from asyncGetPduOutletNumber reach the caller instead of the handler.
	 */
	@Override
	public void getOutletNumber(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException, PluginInitializationException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}
		if (_engineConfigPduOutletControl != null) {
			asyncGetPduOutletNumber(nceh);
		} else {
			unSupportFunction(nceh);
		}
	}

	// Synchronous get of the pdu outlet power, -1 when outlet monitoring is not available.
	@Override
	public int getOutletPower(int outletIndex) throws PluginIllegalArgumentException, PluginInitializationException {
		if(_engineConfigPduOutletMonitoring != null) {
			return syncGetOutletPower(outletIndex);
		}
		return -1;
	}

	@Override
	public void getOutletState(int outletNumber, NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		if(nceh == null) {
			throw new PluginIllegalArgumentException();
		}
		try {
			// The outlet number argument is not passed on; asyncGetOutletState gets only the
			// handler.
			if (_engineConfigPduOutletControl != null) {
				asyncGetOutletState(nceh);
			} else {
				unSupportFunction(nceh);
			}
		} catch (Exception e) {
			String errorMessage = "Failed in getNodeSysInfo "
					+ address + " : " + e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null,
					new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getRealTimePduData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}
		// hasRealtimeData, from the superclass, decides between querying and reporting
		// unsupported.
		if (hasRealtimeData()) {
			asyncGetRealtimePduData(nceh);
		} else {
			unSupportFunction(nceh);
		}

	}

	@Override
	public void setOutletState(int port, String state,
			NodeCommEventHandler nceh) throws PluginIllegalArgumentException,
			PluginInitializationException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}
		// Uses the same outlet control configuration as getOutletState. The port and state are
		// passed unchanged to asyncSetOutletState, and there is no catch.
		if (_engineConfigPduOutletControl != null) {
			asyncSetOutletState(port, state, nceh);
		} else {
			unSupportFunction(nceh);
		}

	}

	@Override
	public void getNodeSensorMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getPSUPowerData(final NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void executeNodePowerControl(NodeCommEventHandler nceh,
			PowerControlOption option) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Any port other than 161 and 50500, including 0, counts as a slave.
	 */
	@Override
	public boolean isSlave() {
		//check if the node is a daisy chain slave or not
		return (getPort() != 161) && (getPort() != 50500);
	}

	/**
	 * Sets this context's port to 161 for good before enumerating. Afterwards isSlave and
	 * recognize answer as the master. The GETNEXT adds the daisy chain type OID to the two model
	 * OIDs, and EnumerationDevicesCallback handles the answer.
	 */
	@Override
	public void getProxiedDevices(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null){
			throw new PluginIllegalArgumentException();
		}

		try {
			setPort(161);
			updateSnmpContext();
			getNextLegacy(new int[][] {RaritanPduConfig.getPXModelOID(),  RaritanPduConfig.getPX2ModelOID(), PX2MIBList.getDaisyChainTypeOID()},
					new EnumerationDevicesCallback(), new CallbackContext(nceh, this, Operation.CONNECT_CONNECT));
		} catch (Exception e) {
			String errorMessage = "Failed in connect operation " + address + " : "+e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Mirrors the names parsePlatformEvent produces. A node on port 3 accepts only the prefix plus
	 * "3". A node on 161 accepts the prefix plus "161" and the prefix plus "50500".
	 */
	@Override
	public boolean recognize(String dn) {
		if(dn == null) {
			return false;
		}

		//PDU can handle the dn if its the dn is generated from its port number
		if(dn.equals(RaritanPduConfig.RARITAN_DN_PREFIX + getPort())) {
			return true;
		}

		//a PDU that is not a daisy chain slave also recognizes the dn for port 50500
		if(((getPort() == 161) || (getPort() == 50500))
				&& dn.equals(RaritanPduConfig.RARITAN_DN_PREFIX + "50500")) {
			return true;
		}

		return false;
	}

	@Override
	public void getFanFailureMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getHealthData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Has no null check on the handler. The OID is built before the try, so only failures from
	 * walkLegacy are sent to the handler.
	 */
	public void snmpWalk(NodeCommEventHandler nceh, String oid) throws PluginIllegalArgumentException{
		OID startOid = new OID(oid);
		VariableBinding vb = new VariableBinding();
		vb.setOid(startOid);

		try{
			walkLegacy(vb, nceh);
		}catch(Exception e){
			PluginLogger.error("Fail to snmp walk with " + e.toString());
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getPDUHumidity(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}

		try{
			// A null _engineConfigHumidity means humidity is not queried and the call is reported
			// as unsupported.
			if (_engineConfigHumidity != null) {
				asyncGetHumidity(nceh);
			} else {
				unSupportFunction(nceh);
			}
		}catch(Exception e){
			String errorMessage = "Failed to get humidity " + address + " : " + e.getMessage();
			PluginLogger.debug(errorMessage);
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	/**
	 * Has no null check and no catch of its own. When contact sensors are not configured,
	 * unSupportFunction applies the null check; otherwise the handler goes unchecked to
	 * asyncGetContactSensors.
	 */
	@Override
	public void getContactSensorState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (_engineConfigContactSensors != null) {
			asyncGetContactSensors(nceh);
		} else {
			unSupportFunction(nceh);
		}
	}

}
