/*
 * Checks what a RaritanPduNodeMgmt node reads from and writes to the PduAgent instances that
 * PduFixture runs on 127.0.0.1. It covers system information, capabilities, power, temperature,
 * humidity, contact state, outlet count, power and state, and real-time inlet data. Each test
 * builds a fresh node through SnmpTest.connected. Readings throw
 * PluginUnsupportedOperationException until getNodeSysInfo has run, so the tests that need them
 * use discovered. Port 161 answers as a PX2 and PduFixture.PX_PORT as a PX, and every asynchronous
 * call waits in PduFixture.call, which rethrows the handler's error.
 */
package sytaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sytaria.PduFixture.call;
import static sytaria.SnmpTest.PX2;
import static sytaria.SnmpTest.connected;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

/** System information, capabilities, power, sensors and outlets, read from the PDU stand-in. */
public class EngineTest {

    @BeforeClass
    public static void startPdus() throws Exception {
        // PduFixture.startPdus fills its shared map only while it is empty, so agents already
        // started by another test class in the same JVM are reused rather than bound twice.
        PduFixture.startPdus();
    }

    /** A node after connect and getNodeSysInfo, as DCM adds one. */
    static RaritanPduNodeMgmt discovered(int port) throws Exception {
        RaritanPduNodeMgmt node = connected(port);
        // The result is dropped: the call is made for its effect on the node, without which the
        // reads in the last test are refused.
        call(node::getNodeSysInfo);
        return node;
    }

    @Test
    public void sysInfoIsReadFromThePx2AndThePx() throws Exception {
        NodeSysInfo px2 = (NodeSysInfo) call(connected(161)::getNodeSysInfo);
        assertEquals("PX2-5464", px2.deviceModel);
        assertEquals("00:0d:5d:0b:12:01", px2.nodeMacAddress);
        // The platform id is expected to be the MAC address itself, not a separate value.
        assertEquals(px2.nodeMacAddress, px2.nodePlatformId);
        assertEquals("Rack A1 PDU1", px2.nodeDesc);
        assertEquals("RACK-A1-1", px2.assetTag);
        assertEquals("PDU", px2.deviceType);
        // The PX gives a different model and MAC, so these fields follow whichever agent answers
        // rather than a fixed value.
        NodeSysInfo px = (NodeSysInfo) call(connected(PduFixture.PX_PORT)::getNodeSysInfo);
        assertEquals("DPXS12-20", px.deviceModel);
        assertEquals("00:0d:5d:01:22:01", px.nodeMacAddress);
    }

    static boolean supports(NodeCapabilities capabilities, NodeCapabilityType... types) {
        // True only when every listed type is supported; with no types, allMatch gives true.
        return Arrays.stream(types).allMatch(capabilities::isCapabilitySupported);
    }

    @Test
    public void px2CapabilitiesAreTheEnginesWithLoadAndSensorEvents() throws Exception {
        RaritanPduNodeMgmt node = connected(161);
        NodeCapabilities capabilities = (NodeCapabilities) call(node::getNodeCapabilities);
        assertTrue(supports(capabilities, NodeCapabilityType.INSTANT_POWER, NodeCapabilityType.REAL_TIME_MONITORING,
                NodeCapabilityType.OUTLET_STATE_MONITORING, NodeCapabilityType.PDU_OVERLOAD_EVENT,
                NodeCapabilityType.PDU_HIGH_LOAD_EVENT, NodeCapabilityType.PDU_LOW_LOAD_EVENT,
                NodeCapabilityType.PDU_SENSOR_EVENT));
        // Outlet on events belong to the PX, as the next test shows.
        assertFalse(capabilities.isCapabilitySupported(NodeCapabilityType.PDU_OUTLET_ON_EVENT));

        // the capabilities registered the external sensors: 101.3 °F reads 39 °C
        PlatformEventData event = node.parsePlatformEvent(SnmpTest.trap(PX2, 6, 66, PX2 + "0.0.10",
                new Integer32(10), PX2 + "3.6.3.1.3.1.2", new OctetString("AEI7A00022"), PX2 + "5.5.3.1.4.1.2",
                new Integer32(1013), PX2 + "5.5.3.1.3.1.2", new Integer32(5), PX2 + "0.0.2", new Integer32(4),
                PX2 + "0.0.18", new Integer32(161)));
        // The values 5 and 4 bound in the trap come back as aboveUpperWarning(5) and normal(4). A
        // similar trap parsed without getNodeCapabilities first has no message at all (see
        // SnmpTest.sensorTrapOfAnUnregisteredSensorHasNoMessage).
        assertEquals("Sensor type: temperature, sensor serial number: AEI7A00022, sensor reading: 39, "
                + "event type: aboveUpperWarning(5), previous type: normal(4)", event.message);
    }

    @Test
    public void pxCapabilitiesHaveOutletSwitchEventsWhereOutletStateIsMonitored() throws Exception {
        NodeCapabilities capabilities = (NodeCapabilities) call(connected(PduFixture.PX_PORT)::getNodeCapabilities);
        assertTrue(supports(capabilities, NodeCapabilityType.OUTLET_STATE_MONITORING,
                NodeCapabilityType.PDU_OUTLET_ON_EVENT, NodeCapabilityType.PDU_OUTLET_OFF_EVENT));
        // Overload events are the other way round from the PX2: present there, absent here.
        assertFalse(capabilities.isCapabilitySupported(NodeCapabilityType.PDU_OVERLOAD_EVENT));
    }

    @Test
    public void powerAndSensorsAreReadFromThePdu() throws Exception {
        RaritanPduNodeMgmt node = discovered(161);
        // These numbers are fixed by the px2-master data the port 161 agent loads, so changing
        // that file changes these expectations.
        assertEquals(1150, call(node::getNodeInstantaneousPowerData));
        assertEquals(List.of(23.5, 25.0), call(node::getNodeThermalMeasurement));
        assertEquals(List.of(45.0), call(node::getPDUHumidity));
        assertEquals(List.of(1), call(node::getContactSensorState));
    }

    @Test
    public void outletsAreCountedReadAndSwitched() throws Exception {
        RaritanPduNodeMgmt node = discovered(161);
        assertEquals(8, call(node::getOutletNumber));
        // getOutletPower answers directly rather than through a handler; outlets are numbered from
        // 1, so 3 is the third outlet.
        assertEquals(240, node.getOutletPower(3));
        // The first argument is the outlet count, and the list holds one state per outlet, in
        // outlet order.
        assertEquals(List.of("on", "on", "on", "off", "on", "on", "off", "on"), call(h -> node.getOutletState(8, h)));
        try {
            assertEquals(true, call(h -> node.setOutletState(2, "off", h)));
            // Outlet 2 shows at list index 1: outlets count from 1 but the list from 0.
            assertEquals("off", ((List<?>) call(h -> node.getOutletState(8, h))).get(1));
        } finally {
            // The agent is shared by every test, so outlet 2 is switched back on even when an
            // assertion fails; otherwise later reads would see it off.
            call(h -> node.setOutletState(2, "on", h));
        }
        // A state other than on or off, here cycle, is refused through the handler.
        assertThrows(PluginIllegalArgumentException.class, () -> call(h -> node.setOutletState(2, "cycle", h)));
    }

    @Test
    public void realTimeDataIsTheInletAndEachOutletsPower() throws Exception {
        Map<?, ?> data = (Map<?, ?>) call(discovered(PduFixture.PX_PORT)::getRealTimePduData);
        assertEquals(2, data.get("current"));
        assertEquals(230, data.get("voltage"));
        assertEquals(420, data.get("power"));
        // The outlet powers 150 + 110 + 0 + 160 add up to the inlet's 420.
        assertEquals(List.of(150, 110, 0, 160), data.get("outletPower"));
    }

    @Test
    public void readingsAreUnsupportedWhileTheEngineHasNoConfiguration() throws Exception {
        RaritanPduNodeMgmt node = connected(161);
        assertThrows(PluginUnsupportedOperationException.class, () -> call(node::getNodeInstantaneousPowerData));
        assertThrows(PluginUnsupportedOperationException.class, () -> call(h -> node.getOutletState(8, h)));
        // Unlike the handler calls above, getOutletPower does not throw here but returns -1.
        assertEquals(-1, node.getOutletPower(1));
    }
}
