/*
 * Polls the simulated PDU through PduPoller and checks the descriptor it returns: unit fields,
 * phase, operational status and the current readings of each inlet pole. The readings helper
 * flattens the descriptor into inlet/line=value strings in descriptor order, so one list
 * comparison checks placement, count and order together. Failure cases cover a null or unknown
 * model, missing credentials and a silent device.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PduPollerTest extends SimulatedDeviceTestBase {

	/** "inlet/line=reading" for each current reading of the descriptor, in descriptor order. */
	private static List<String> readings(PduDescriptor descriptor) {
		List<String> readings = new ArrayList<String>();
		for (Inlet inlet : descriptor.getInlets().getInlet()) {
			for (InletPole pole : inlet.getPoles().getPole()) {
				for (ReadingValue value : pole.getMeters().getCurrentMeter().getReadingValues()) {
					readings.add(inlet.getOrdinal() + "/" + pole.getLine() + "=" + value.getValue());
				}
			}
		}
		return readings;
	}

	@Test
	void pollFillsTheDualThreePhaseDescriptor() throws Exception {
		startDevice(new Properties());
		PduPoller poller = new PduPoller();
		// The first poll's result is thrown away. Checking the second shows that a repeat poll
		// neither fails nor piles its readings onto those of the first.
		poller.doPoll(identity("Aphel_Dual_Three_Phase_Meters"));
		PollResults results = poller.doPoll(identity("Aphel_Dual_Three_Phase_Meters"));

		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		PduDescriptor descriptor = results.getPduDescriptor();
		assertNotNull(descriptor.getPollTime());
		Unit unit = descriptor.getUnit();
		assertEquals(List.of("Aphel", "Aphel_Dual_Three_Phase_Meters", "Rack 12 PDU", "facilities@example.org",
				"Row 3, Rack 12", "Aphel metered PDU, dual inlet, three phase", "v2.4.1", "127.0.0.1"),
				List.of(unit.getManufacturer(), unit.getModel(), unit.getName(), unit.getContact(), unit.getLocation(),
						unit.getDescription(), unit.getFirmwareRevision(), unit.getIpAddress()));
		assertEquals(PhaseType.THREE_PHASE, unit.getPhase());
		assertEquals(OperationalStatusTypes.OK, unit.getOperationalStatus());
		// There are six readings, for inlets 1 and 2 on lines L1 to L3. The zero on inlet 2, line
		// L2 is kept as a reading rather than dropped.
		assertEquals(List.of("1/L1=12.5", "1/L2=9.8", "1/L3=11.0", "2/L1=8.7", "2/L2=0.0", "2/L3=13.2"),
				readings(descriptor));
	}

	@Test
	void singlePhaseInletsReadOneCircuitEach() throws Exception {
		// Removing circuits 3 to 6 leaves two circuits for the dual single-phase model.
		startDevice(new Properties(), CIRCUIT + 3, CIRCUIT + 4, CIRCUIT + 5, CIRCUIT + 6);
		PduDescriptor descriptor = new PduPoller().doPoll(identity("Aphel_Dual_Single_Phase_Meters")).getPduDescriptor();
		assertEquals(PhaseType.SINGLE_PHASE, descriptor.getUnit().getPhase());
		// The 9.8 that the full poll shows on inlet 1, line L2 appears here on inlet 2, line L1,
		// because each inlet reads one circuit.
		assertEquals(List.of("1/L1=12.5", "2/L1=9.8"), readings(descriptor));
	}

	@Test
	void pollFailures() throws Exception {
		PduPoller poller = new PduPoller();
		// A null model and an unknown model both give Failed. No device is running for these
		// cases.
		assertEquals(PollStatusEnum.Failed, poller.doPoll(identity(null)).getPollStatus());
		assertEquals(PollStatusEnum.Failed, poller.doPoll(identity("Aphel_Unknown")).getPollStatus());
		Identity withoutCredentials = new Identity(7, "127.0.0.1");
		withoutCredentials.setModelName("Aphel_Three_Phase_Meters");
		// With a known model but no credentials, the status is Failed_NoCredentials rather than
		// Failed.
		assertEquals(PollStatusEnum.Failed_NoCredentials, poller.doPoll(withoutCredentials).getPollStatus());

		pointAtSilentPort();
		PollResults results = poller.doPoll(identity("Aphel_Three_Phase_Meters"));
		// An unanswered poll still succeeds: the descriptor comes back with LOSTCOMM and no
		// readings.
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		assertEquals(OperationalStatusTypes.LOSTCOMM, results.getPduDescriptor().getUnit().getOperationalStatus());
		assertEquals(List.of(), readings(results.getPduDescriptor()));
	}

	@Test
	void readingsOnlyPollIsNotSupported() {
		// A null result, rather than an empty one, marks readings-only polling as unsupported.
		assertNull(new PduPoller().doReadingsOnlyPoll(identity("Aphel_Three_Phase_Meters")));
	}
}
