package sytaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sytaria.PduFixture.call;
import static sytaria.PduFixture.node;

import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/** The calls that need no PDU: start and stop, descriptors, node settings, unsupported calls. */
public class PluginTest {

    /**
     * Gives each test a fresh directory, removed afterwards, so Felix never reuses a bundle cache
     * from an earlier run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void activatorStartsSnmpAndRegistersPluginMgmtAndStopUndoesBoth() throws Exception {
        Felix framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, folder.newFolder().toString()));
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            SytaRiaActivator activator = new SytaRiaActivator();
            // The activator is started by hand against the framework's own context, not installed
            // as a bundle.
            activator.start(context);
            assertTrue(SytaRiaMgmt.SnmpInitialized);
            PluginMgmt mgmt = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
            Properties properties = new Properties();
            properties.setProperty("SNMP_ADDRESS", "127.0.0.1");
            // The registered service builds a node even when SNMP_ADDRESS is the only setting.
            assertTrue(mgmt.getNodeMgmtInstance(properties) instanceof RaritanPduNodeMgmt);

            activator.stop(context);
            // Both checks come after stop: the PluginMgmt service reference is gone and the static
            // SnmpInitialized flag is cleared again.
            assertNull(context.getServiceReference(PluginMgmt.class.getName()));
            assertFalse(SytaRiaMgmt.SnmpInitialized);
        } finally {
            // In finally, so that a failing assertion still shuts the framework down.
            framework.stop();
        }
    }

    @Test
    public void descriptorsAreRaritanPduConfigsAndThereIsNoServerManagement() throws Exception {
        PluginMgmt mgmt = SytaRiaMgmt.getInstance();
        // get() throws if no descriptor has this name, which fails the test.
        PropertyEx address = Arrays.stream(mgmt.getPluginProperties()).filter(p -> p.name.equals("SNMP_ADDRESS"))
                .findFirst().get();
        assertEquals("True", address.options[0].value);
        // The total count of descriptors; adding or removing a setting changes it.
        assertEquals(24, mgmt.getPluginProperties().length);
        assertTrue(mgmt.getPluginCapabilities().isCapabilitySupported(NodeCapabilityType.INSTANT_POWER));
        assertTrue(mgmt.getPluginCapabilities().isCapabilitySupported(NodeCapabilityType.REAL_TIME_MONITORING));
        // Outlet state monitoring is missing at plug-in level, though node capabilities report it
        // (see EngineTest).
        assertFalse(mgmt.getPluginCapabilities().isCapabilitySupported(NodeCapabilityType.OUTLET_STATE_MONITORING));
        assertNull(mgmt.getServerMgmtInstance(new Properties()));
    }

    @Test
    public void distinguishedNameGivesThePortAndABadOneIsRefused() throws Exception {
        // The port is read from the digits after the prefix.
        assertEquals(50501, node(50501).getPort());
        Properties properties = new Properties();
        properties.setProperty("SNMP_ADDRESS", "127.0.0.1");
        // With no DISTINGUISHED_NAME the port falls back to 161.
        assertEquals(161, ((RaritanPduNodeMgmt) SytaRiaMgmt.getInstance().getNodeMgmtInstance(properties)).getPort());

        properties.setProperty("DISTINGUISHED_NAME", "Raritan Chain PDU - master");
        // A name whose tail is not a number is refused.
        assertThrows(PluginIllegalArgumentException.class, () -> SytaRiaMgmt.getInstance().getNodeMgmtInstance(properties));
        properties.setProperty("DISTINGUISHED_NAME", "Other PDU - 161");
        // A number after some other leading text is refused too.
        assertThrows(PluginIllegalArgumentException.class, () -> SytaRiaMgmt.getInstance().getNodeMgmtInstance(properties));
    }

    @Test
    public void setNodePropertiesReportsAMoveToAnotherPort() throws Exception {
        RaritanPduNodeMgmt node = node(161);
        Properties properties = new Properties();
        properties.setProperty("SNMP_ADDRESS", "127.0.0.1");
        properties.setProperty("DISTINGUISHED_NAME", RaritanPduConfig.RARITAN_DN_PREFIX + 50502);
        // True because the port changed from 161 to 50502, and the node now uses the new port.
        assertTrue(node.setNodeProperties(properties));
        assertEquals(50502, node.getPort());
        // The same settings again leave the port as it is, so the answer is false.
        assertFalse(node.setNodeProperties(properties));
        // A null set of settings throws rather than answering false.
        assertThrows(PluginIllegalArgumentException.class, () -> node.setNodeProperties(null));
    }

    @Test
    public void masterAnswersForItsPortAnd50500AndAChainPduOnlyForItsOwn() throws Exception {
        String prefix = RaritanPduConfig.RARITAN_DN_PREFIX;
        // Port 50500 acts as a master just as 161 does.
        for (int port : new int[] {161, 50500}) {
            RaritanPduNodeMgmt master = node(port);
            assertFalse(master.isSlave());
            assertTrue(master.recognize(prefix + port));
            // Every master also answers for the 50500 name, whatever its own port.
            assertTrue(master.recognize(prefix + 50500));
            assertFalse(master.recognize(prefix + 50501));
        }
        RaritanPduNodeMgmt cascaded = node(50501);
        assertTrue(cascaded.isSlave());
        assertTrue(cascaded.recognize(prefix + 50501));
        // A cascaded node answers only for its own port, not even for 50500.
        assertFalse(cascaded.recognize(prefix + 50500));
        // A null name gives false, not an exception.
        assertFalse(cascaded.recognize(null));
    }

    @Test
    public void unsupportedCallsSaySoAndANullHandlerIsRefused() throws Exception {
        RaritanPduNodeMgmt node = node(161);
        // Through call, the handler's error is rethrown, so an unsupported call fails through the
        // handler.
        assertThrows(PluginUnsupportedOperationException.class, () -> call(node::getNodeSelState));
        // A null handler is refused at once by a thrown exception; the handler is never used.
        assertThrows(PluginIllegalArgumentException.class, () -> node.getNodePowerOnOffState(null));
        assertNull(node.getNodeSNMPEngineID());
    }

    @Test
    public void disconnectAnswersTrue() throws Exception {
        RaritanPduNodeMgmt node = node(161);
        // The handler's result for disconnect is the Boolean true.
        assertEquals(true, call(node::disconnect));
        assertThrows(PluginIllegalArgumentException.class, () -> node.disconnect(null));
    }
}
