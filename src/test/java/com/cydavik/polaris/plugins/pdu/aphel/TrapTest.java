/*
 * Feeds hand-built SNMPv1 over-current traps to Trap.trapToEvent and checks the event's config id,
 * trap OID, PDU id and parameters. The identity's model decides which inlet and line the circuit
 * maps to. Circuits the model lacks, unknown models and PDUs that aren't v1 traps all give null.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import static com.cydavik.polaris.plugins.pdu.aphel.SimulatedDeviceTestBase.identity;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.data.db.event.EventParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

class TrapTest {

	/**
	 * Builds an enterprise-specific trap whose specific number is the circuit, carrying one
	 * binding of 87 at that circuit's OID.
	 */
	private static PDUv1 overCurrentTrap(int circuit) {
		PDUv1 trap = new PDUv1();
		trap.setType(PDU.V1TRAP);
		trap.setEnterprise(new OID("1.3.6.1.4.1.17373"));
		trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		trap.setSpecificTrap(circuit);
		trap.add(new VariableBinding(new OID("1.3.6.1.4.1.17373.3.2." + circuit), new Integer32(87)));
		return trap;
	}

	/**
	 * Produces one key=value string per parameter in event order, so the list comparison also
	 * checks the order.
	 */
	private static List<String> params(Event event) {
		List<String> params = new ArrayList<String>();
		for (EventParam param : event.getEventParams()) {
			params.add(param.getParamKey() + "=" + param.getParamValue());
		}
		return params;
	}

	@Test
	void overCurrentTrapBecomesAnEvent() throws Exception {
		Event event = new Trap().trapToEvent(identity("Aphel_Dual_Three_Phase_Meters"), overCurrentTrap(4));

		assertEquals(EventConstants.Name.inletOverCurrentCritical.getConfigId(), event.getEventConfigId());
		// The trap OID is the enterprise arc followed by the specific trap number, 4.
		assertEquals("1.3.6.1.4.1.17373.4", event.getTrapOid());
		assertEquals(7, event.getPduId());
		assertEquals(List.of("current=87", "inletLabel=I2", "lineLabel=L1"), params(event));
	}

	@Test
	void labelsFollowTheModel() throws Exception {
		// Rows are model, circuit, inlet label and line label. The three-phase rows fit inlet (c -
		// 1) / 3 + 1 and line (c - 1) % 3 + 1, so circuit 6 gives 2 and 3, that is I2 and L3.
		String[][] modelCircuitLabels = {
				{ "Aphel_Single_Phase_Meters", "1", "I1", "L1" },
				{ "Aphel_Three_Phase_Meters", "3", "I1", "L3" },
				{ "Aphel_Dual_Single_Phase_Meters", "2", "I2", "L1" },
				{ "Aphel_Dual_Three_Phase_Meters", "2", "I1", "L2" },
				{ "Aphel_Dual_Three_Phase_Meters", "6", "I2", "L3" } };
		for (String[] testCase : modelCircuitLabels) {
			Event event = new Trap().trapToEvent(identity(testCase[0]), overCurrentTrap(Integer.parseInt(testCase[1])));
			assertEquals(List.of("current=87", "inletLabel=" + testCase[2], "lineLabel=" + testCase[3]), params(event),
					testCase[0] + " circuit " + testCase[1]);
		}
	}

	@Test
	void discardsWhatItCannotPlace() throws Exception {
		Trap trap = new Trap();
		// The single-phase model reads only circuit 1, so circuit 2 is discarded; circuits 7, 0
		// and 9 fall outside 1 to 6.
		assertNull(trap.trapToEvent(identity("Aphel_Single_Phase_Meters"), overCurrentTrap(2)));
		assertNull(trap.trapToEvent(identity("Aphel_Dual_Three_Phase_Meters"), overCurrentTrap(7)));
		assertNull(trap.trapToEvent(identity("Aphel_Dual_Three_Phase_Meters"), overCurrentTrap(0)));
		assertNull(trap.trapToEvent(identity("Aphel_Dual_Three_Phase_Meters"), overCurrentTrap(9)));
		assertNull(trap.trapToEvent(identity("Other_Model"), overCurrentTrap(1)));
		// A v2 trap, an inform and a get, each empty, are not v1 traps and give null.
		for (int type : new int[] { PDU.TRAP, PDU.INFORM, PDU.GET }) {
			PDU pdu = new PDU();
			pdu.setType(type);
			assertNull(trap.trapToEvent(identity("Aphel_Dual_Three_Phase_Meters"), pdu));
		}
		// Expected to be false even for an empty config.
		assertFalse(trap.clearActiveEventsRegardlessOfThresholdTypeAndSeverity(new EventConfig()));
	}
}
