/*
 * Sends real SNMP over UDP between nodes and the PduAgent instances PduFixture runs. The tests
 * cover connect under V1, V2C and V3, telling a PX2 from a PX, failures, discovery of a chain of
 * three PDUs, walks, and how raw SNMPv1 trap bytes become PlatformEventData. EngineTest reuses
 * connected, PX2 and trap. trap writes the message bytes itself with SNMP4J's BER encoders, so
 * parsePlatformEvent is tested with no socket. Tests that edit an agent's MIB put the old value
 * back in finally, because the agents are static and shared by every test class in the JVM.
 */
package sytaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sytaria.PduFixture.call;
import static sytaria.PduFixture.node;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import pdu.PduAgent;

/** Connect, the daisy chain, walks and traps, over UDP to the PDU stand-in. */
public class SnmpTest {

    /**
     * OID prefix for building PX2 addresses; the trailing dot lets the tests append suffixes
     * directly.
     */
    static final String PX2 = "1.3.6.1.4.1.13742.6.";
    /**
     * Suffixed with a port, this gives the distinguished name for that PDU.
     */
    static final String DN = RaritanPduConfig.RARITAN_DN_PREFIX;

    @BeforeClass
    public static void startPdus() throws Exception {
        PduFixture.startPdus();
    }

    static RaritanPduNodeMgmt connected(int port, String... settings) throws Exception {
        RaritanPduNodeMgmt node = node(port, settings);
        // Connect must answer true through the handler; an error there is rethrown by call and
        // fails the caller.
        assertEquals(true, call(node::connect));
        return node;
    }

    @Test
    public void connectTellsPx2FromPxByTheirModelOid() throws Exception {
        // The branch is chosen during connect from what the agent answers.
        assertEquals(MibBranch.RARITAN_PX2_PDU, connected(161).config.getBranch());
        assertEquals(MibBranch.RARITAN_PX_PDU, connected(PduFixture.PX_PORT).config.getBranch());
    }

    @Test
    public void connectHonoursV1AndV3Settings() throws Exception {
        // PduFixture.node applies the name and value pairs after its defaults, so V1 here replaces
        // V2C.
        connected(161, "SNMP_PROTOCOL", "V1");
        // V3 with SHA authentication and AES privacy, using the user and passwords the agent was
        // built with.
        connected(161, "SNMP_PROTOCOL", "V3", "SNMP_USER", PduAgent.USER,
                "SNMP_AUTHENTICATION_PROTOCOL", "SHA", "SNMP_AUTHENTICATION_PASSWORD", PduAgent.AUTH_PASSWORD,
                "SNMP_ENCRYPTION_PROTOCOL", "AES", "SNMP_ENCRYPTION_PASSWORD", PduAgent.PRIV_PASSWORD);
    }

    @Test
    public void connectFailsOnADeviceThatIsNoRaritanPduAndWhereNothingAnswers() throws Exception {
        RaritanPduNodeMgmt other = node(PduFixture.OTHER_DEVICE_PORT);
        Exception wrong = assertThrows(PluginOperationFailedException.class, () -> call(other::connect));
        // This agent answers, but connect rejects it and reports it with this exact message.
        assertEquals("wrong OID is returned", wrong.getMessage());
        // Nothing listens on 50509, and the small REQUESTED_TIMEOUT keeps the wait for connect's
        // failure short.
        RaritanPduNodeMgmt silent = node(50509, "REQUESTED_TIMEOUT", "1");
        assertThrows(PluginCommunicationException.class, () -> call(silent::connect));
    }

    @Test
    public void proxiedDevicesAreTheChainOfThree() throws Exception {
        // getProxiedDevices is called without connect first.
        NodeInfo[] chain = (NodeInfo[]) call(node(161)::getProxiedDevices);
        assertEquals(3, chain.length);
        // The chain reports the model as Raritan PX2-5464 PDU, not the bare PX2-5464 that
        // getNodeSysInfo gives.
        assertEquals("Raritan PX2-5464 PDU", chain[0].sysInfo.deviceModel);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = chain[i].sysInfo.distinguishedName;
            // The MACs run 01, 02 and 03 along the chain, one per member.
            assertEquals("00:0d:5d:0b:12:0" + (i + 1), chain[i].sysInfo.nodeMacAddress);
            assertEquals("Rack A1 PDU" + (i + 1), chain[i].sysInfo.nodeDesc);
        }
        // The members are named by port, matching the agents started on 161, 50501 and 50502.
        assertArrayEquals(new String[] {DN + 161, DN + 50501, DN + 50502}, names);
    }

    @Test
    public void aStandalonePx2IsTheOnlyProxiedDevice() throws Exception {
        OID memberType = new OID(PX2 + "3.2.2.1.41.1");
        PduAgent master = PduFixture.agents.get(161);
        // Setting this value to 0 on the master makes it report no chain.
        master.mib.put(memberType, new Integer32(0));
        try {
            NodeInfo[] devices = (NodeInfo[]) call(node(161)::getProxiedDevices);
            assertEquals(1, devices.length);
            assertEquals(DN + 161, devices[0].sysInfo.distinguishedName);
        } finally {
            // Put back to 1 so that the chain test still finds three members.
            master.mib.put(memberType, new Integer32(1));
        }
    }

    @Test
    public void proxiedDevicesOfAMasterWithNoModelAreOnlyTheError() throws Exception {
        OID model = new OID(PX2 + "3.2.1.1.3.1");
        PduAgent master = PduFixture.agents.get(161);
        // remove returns the old value, which is kept so finally can put it back.
        Variable name = master.mib.remove(model);
        try {
            BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
            // A queue is used instead of call, so that the test can see whether the handler is
            // called more than once.
            node(161).getProxiedDevices((result, error) -> answers.add(error != null ? error : result));
            Object first = answers.poll(30, TimeUnit.SECONDS);
            assertEquals("wrong OID is returned", ((PluginOperationFailedException) first).getMessage());
            // No second answer within a second: the error is the handler's only call, with no
            // device list after it.
            assertNull(answers.poll(1, TimeUnit.SECONDS));
        } finally {
            master.mib.put(model, name);
        }
    }

    @Test
    public void snmpWalkAnswersTheBindingsUnderTheOid() throws Exception {
        RaritanPduNodeMgmt node = connected(161);
        List<?> bindings = (List<?>) call(h -> node.snmpWalk(h, PX2 + "3.2.2.1"));
        // The walk returns only the six bindings under this OID.
        assertEquals(6, bindings.size());
        // Each binding prints as OID = value; the second is member 1's MAC.
        assertEquals(PX2 + "3.2.2.1.11.1 = 00:0d:5d:0b:12:01", bindings.get(1).toString());
    }

    /** An SNMPv1 trap message as a PDU sends it: OID and value pairs after the trap's numbers. */
    static byte[] trap(String enterprise, int generic, int specific, Object... bindings) throws IOException {
        PDUv1 pdu = new PDUv1();
        // V1TRAP is needed, or PDUv1 encodes it as another PDU type.
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID(enterprise));
        pdu.setAgentAddress(new IpAddress("127.0.0.1"));
        pdu.setGenericTrap(generic);
        pdu.setSpecificTrap(specific);
        // Bindings come as alternating OID strings and Variables; an odd count fails on the
        // missing value.
        for (int i = 0; i < bindings.length; i += 2) {
            pdu.add(new VariableBinding(new OID((String) bindings[i]), (Variable) bindings[i + 1]));
        }
        // Version 0 in the message header is SNMPv1.
        Integer32 version = new Integer32(0);
        OctetString community = new OctetString(PduAgent.COMMUNITY);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // The outer SEQUENCE header must carry the total encoded length of version, community and
        // PDU, and it is written before them; with a wrong length the bytes do not parse.
        BER.encodeHeader(message, BER.SEQUENCE, version.getBERLength() + community.getBERLength() + pdu.getBERLength());
        version.encodeBER(message);
        community.encodeBER(message);
        pdu.encodeBER(message);
        return message.toByteArray();
    }

    static byte[] outletTrap(int state, int port) throws IOException {
        // The binding at 0.0.18 names the port of the chain member the event is for.
        return trap(PX2, 6, 63, PX2 + "5.4.3.1.3.1.3.5", new Integer32(state), PX2 + "3.5.3.1.2.1.3", new OctetString("3"),
                PX2 + "0.0.18", new Integer32(port));
    }

    @Test
    public void px2OutletLoadTrapNamesTheOutletReadFromThePdu() throws Exception {
        PlatformEventData event = connected(161).parsePlatformEvent(outletTrap(6, 161));
        assertEquals(NodeCapabilityType.PDU_OUTLET_OVERLOAD, event.eventType);
        // The outlet's name is not among the trap's bindings; it is read from the PDU.
        assertEquals("Outlet Index:3, Outlet Name:Server 3", event.message);
        assertEquals(DN + 161, event.distinguishedName);
        assertEquals("127.0.0.1", event.source.getHostAddress());
    }

    @Test
    public void aTrapFromAnotherChainPduGoesToItsDistinguishedName() throws Exception {
        PlatformEventData event = connected(161).parsePlatformEvent(outletTrap(5, 50501));
        assertEquals(NodeCapabilityType.PDU_OUTLET_HIGH_LOAD, event.eventType);
        assertEquals(DN + 50501, event.distinguishedName);
        // The event goes to the 50501 member, and no message is given for it.
        assertNull(event.message);
    }

    @Test
    public void px2UnitAndInletLoadTrapsAreClassedByTheirState() throws Exception {
        RaritanPduNodeMgmt node = connected(161);
        // The array is indexed by state: indexes 0 and 1 are never used, 2 and 3 are low load, 4
        // gives no event, 5 high load and 6 overload.
        NodeCapabilityType[] expected = {null, null, NodeCapabilityType.PDU_LOW_LOAD_EVENT,
            NodeCapabilityType.PDU_LOW_LOAD_EVENT, null, NodeCapabilityType.PDU_HIGH_LOAD_EVENT,
            NodeCapabilityType.PDU_OVERLOAD_EVENT};
        for (int state = 2; state <= 6; state++) {
            PlatformEventData event = node.parsePlatformEvent(trap(PX2, 6, 61, PX2 + "5.2.3.1.3.1.1.5",
                    new Integer32(state), PX2 + "3.3.3.1.2.1.1", new OctetString("I1"), PX2 + "0.0.18", new Integer32(161)));
            assertEquals(expected[state], event == null ? null : event.eventType);
            assertTrue(event == null || event.message.equals("PDU inlet:1"));
            event = node.parsePlatformEvent(trap(PX2, 6, 60, PX2 + "5.1.3.1.3.1.5", new Integer32(state),
                    PX2 + "0.0.18", new Integer32(161)));
            assertEquals(expected[state], event == null ? null : event.eventType);
            assertTrue(event == null || (DN + 161).equals(event.distinguishedName));
        }
    }

    @Test
    public void sensorTrapOfAnUnregisteredSensorHasNoMessage() throws Exception {
        PlatformEventData event = connected(161).parsePlatformEvent(trap(PX2, 6, 66, PX2 + "0.0.10", new Integer32(10),
                PX2 + "3.6.3.1.3.1.2", new OctetString("AEI7A00022"), PX2 + "5.5.3.1.4.1.2", new Integer32(1013),
                PX2 + "0.0.18", new Integer32(161)));
        // The trap is still a sensor event, but the sensor is unknown until getNodeCapabilities
        // has run, so there is no message.
        assertEquals(NodeCapabilityType.PDU_SENSOR_EVENT, event.eventType);
        assertNull(event.message);
        // Although the trap's port binding is 161, the event is named for 50500.
        assertEquals(DN + 50500, event.distinguishedName);
    }

    @Test
    public void pxOutletSwitchTrapIsAnOnOrOffEvent() throws Exception {
        RaritanPduNodeMgmt node = connected(PduFixture.PX_PORT);
        String outlet = "1.3.6.1.4.1.13742.4.1.2.2.1.";
        for (int state = 0; state <= 1; state++) {
            PlatformEventData event = node.parsePlatformEvent(trap("1.3.6.1.4.1.13742.4", 6, 23,
                    outlet + "2.2", new OctetString("Server 2"), outlet + "3.2", new Integer32(state)));
            // State 1 is an on event and 0 an off event.
            assertEquals(state == 1 ? NodeCapabilityType.PDU_OUTLET_ON_EVENT : NodeCapabilityType.PDU_OUTLET_OFF_EVENT,
                    event.eventType);
            assertEquals("Outlet Index:2, Outlet Name:Server 2", event.message);
            // With no port in the trap, the event is named for the node's own port.
            assertEquals(DN + PduFixture.PX_PORT, event.distinguishedName);
        }
    }

    @Test
    public void otherTrapsGiveNullAndNoBytesAreRefused() throws Exception {
        RaritanPduNodeMgmt node = connected(161);
        // A generic trap 3 gives no event.
        assertNull(node.parsePlatformEvent(trap(PX2, 3, 0)));
        // Bytes cut to the first 10 give null, not an exception.
        assertNull(node.parsePlatformEvent(Arrays.copyOf(outletTrap(6, 161), 10)));
        // Null bytes, unlike short ones, throw.
        assertThrows(PluginIllegalArgumentException.class, () -> node.parsePlatformEvent(null));
    }
}
