/*
 * A single shared instance, reached through getInstance, implements PluginMgmt and manages the
 * SNMP library lifecycle for the plugin. init and fina bracket use of SnmpBaseImpl, and the
 * SnmpInitialized flag makes repeated calls do nothing until the opposite call runs. Properties
 * and capabilities come straight from the static RaritanPduConfig members, and each node request
 * builds a new RaritanPduNodeMgmt.
 */
package sytaria;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

import ni.snmplib.SnmpBaseImpl;

public class SytaRiaMgmt implements PluginMgmt {

    private static final SytaRiaMgmt instance = new SytaRiaMgmt();
    static boolean SnmpInitialized = false;

    private SytaRiaMgmt() {
    }

    static public void init() throws Exception {
        // The flag is set only after SnmpBaseImpl.init returns, so a failed attempt is logged,
        // rethrown, and can be retried by a later call.
        if (!SnmpInitialized) {
            try {
                SnmpBaseImpl.init();
                SnmpInitialized = true;
            } catch (Exception e) {
                PluginLogger.error("faile to initialize SNMP :" + e.getMessage());
                throw e;
            }
        }
    }

    static public void fina() throws Exception {
        if (SnmpInitialized) {
            SnmpBaseImpl.fina();
            // Clearing the flag lets a later init start the library again.
            SnmpInitialized = false;
        }
    }

    public static SytaRiaMgmt getInstance() {
        return instance;
    }

    public PropertyEx[] getPluginProperties() {
        return RaritanPduConfig.properties;
    }

    public NodeCapabilities getPluginCapabilities() {
        return RaritanPduConfig.plugincapabilities;
    }

    public NodeMgmt getNodeMgmtInstance(Properties nodeProperties) throws PluginIllegalArgumentException,
            PluginInitializationException {
        return new RaritanPduNodeMgmt(nodeProperties);
    }

    public ServerMgmt getServerMgmtInstance(Properties serverProperties) throws PluginIllegalArgumentException,
            PluginInitializationException {
        // No server management is offered, so callers receive null.
        return null;
    }
}
