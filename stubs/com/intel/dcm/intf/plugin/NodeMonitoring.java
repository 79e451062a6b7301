// Stand-in for Intel DCM's plug-in API: only what the sytaria plug-in uses.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

public interface NodeMonitoring {

    void getNodePowerMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeInstantaneousPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void setPowerSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod) throws PluginIllegalArgumentException;

    void setThermalSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod) throws PluginIllegalArgumentException;

    void removePowerSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void removeThermalSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodePowerMeasurementInCorrectionTime(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodePowerMeasurementEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException;

    void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException;

    void setPowerSamplingPeriodEx(NodeCommEventHandler nceh, int samplingPeriod, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException;

    void removePowerSamplingPeriodEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException;

    void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeAirflowMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeSensorMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getFanFailureMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
