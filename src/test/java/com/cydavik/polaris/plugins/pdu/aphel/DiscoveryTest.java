/*
 * Runs Discovery against the simulated PDU and checks each result's status, model name and
 * operational status. Cases change sysObjectID or remove circuit OIDs from the shipped table,
 * since the model follows which circuits answer. Missing credentials and a silent port each fail
 * with their own operational status.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class DiscoveryTest extends SimulatedDeviceTestBase {
	private static final String APHEL = "1.3.6.1.4.1.17373";

	private DiscoverResults discover(Identity identity) {
		return new Discovery().discover(identity, APHEL);
	}

	private void assertResult(DiscoverStatusEnum status, String model, OperationalStatusTypes operationalStatus,
			DiscoverResults results) {
		assertEquals(status, results.getStatus());
		assertEquals(model, results.getModelName());
		assertEquals(operationalStatus, results.getOperationalStatus());
	}

	@Test
	void discoversTheDualThreePhaseUnit() throws Exception {
		Discovery discovery = new Discovery();
		assertTrue(discovery.supportsSystemObjectId(APHEL));
		assertTrue(discovery.supportsSystemObjectId(APHEL + ".5"));
		assertFalse(discovery.supportsSystemObjectId("1.3.6.1.4.1.9.1"));

		// The unchanged shipped table, with circuits 1 to 6, gives the dual three-phase model.
		startDevice(new Properties());
		assertResult(DiscoverStatusEnum.Success, "Aphel_Dual_Three_Phase_Meters", OperationalStatusTypes.OK,
				discover(identity(null)));
	}

	@Test
	void aSysObjectIdUnderTheEnterpriseArcIsClassified() throws Exception {
		Properties child = new Properties();
		// 1.3.6.1.2.1.1.2.0 is sysObjectID.0. Setting it to a child of the arc still classifies
		// the device by its circuits.
		child.setProperty("1.3.6.1.2.1.1.2.0", APHEL + ".5");
		startDevice(child);
		assertResult(DiscoverStatusEnum.Success, "Aphel_Dual_Three_Phase_Meters", OperationalStatusTypes.OK,
				discover(identity(null)));
	}

	@Test
	void modelFollowsTheFittedCircuits() throws Exception {
		// Each row is the expected model, with null meaning Failed, followed by the circuits
		// removed. Circuit 1 alone gives single phase, 1 to 3 three phase, and 1 and 2 dual single
		// phase; circuit 2 alone or circuits 1 to 4 match no model.
		String[][] absentAndModel = {
				{ "Aphel_Single_Phase_Meters", "2", "3", "4", "5", "6" },
				{ "Aphel_Three_Phase_Meters", "4", "5", "6" },
				{ "Aphel_Dual_Single_Phase_Meters", "3", "4", "5", "6" },
				{ null, "1", "3", "4", "5", "6" },
				{ null, "5", "6" } };
		for (String[] testCase : absentAndModel) {
			String[] absentOids = new String[testCase.length - 1];
			for (int i = 1; i < testCase.length; i++) {
				absentOids[i - 1] = CIRCUIT + testCase[i];
			}
			startDevice(new Properties(), absentOids);
			DiscoverResults results = discover(identity(null));
			// Stopped before the next startDevice, which replaces the device field without closing
			// the old one.
			stopDevice();
			assertResult(testCase[0] == null ? DiscoverStatusEnum.Failed : DiscoverStatusEnum.Success, testCase[0],
					OperationalStatusTypes.OK, results);
		}
	}

	@Test
	void anotherVendorsDeviceIsNotClassified() throws Exception {
		Properties cisco = new Properties();
		cisco.setProperty("1.3.6.1.2.1.1.2.0", "1.3.6.1.4.1.9.1.1");
		startDevice(cisco);
		// The device answered, so the operational status stays OK even though no model matched.
		assertResult(DiscoverStatusEnum.Failed, null, OperationalStatusTypes.OK, discover(identity(null)));
	}

	@Test
	void failsWithoutCredentialsOrAnswer() throws Exception {
		// No credentials are set here, which gives NOAUTH.
		assertResult(DiscoverStatusEnum.Failed_NoCredentials, null, OperationalStatusTypes.NOAUTH,
				discover(new Identity(7, "127.0.0.1")));

		// Nothing listens on the freshly freed port, so the request goes unanswered and discovery
		// reports NOCONTACT.
		pointAtSilentPort();
		assertResult(DiscoverStatusEnum.Failed, null, OperationalStatusTypes.NOCONTACT, discover(identity(null)));
	}
}
