/*
 * Checks that every capability query returns false, here for an identity that carries only a PDU
 * id and a loopback address, with no model or credentials set.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.jupiter.api.Test;

class CapabilitiesTest {

	@Test
	void everyCapabilityIsUnsupported() throws Exception {
		Capabilities capabilities = new Capabilities();
		// Nothing is started in this test, so these answers are expected without reaching any
		// device.
		Identity identity = new Identity(1, "127.0.0.1");
		assertFalse(capabilities.supportsSingleSignOn(identity));
		assertFalse(capabilities.supportsFirmwareUpgrades(identity));
		assertFalse(capabilities.supportsBulkConfiguration(identity));
		assertFalse(capabilities.supportsOutletPowerControl(identity));
		assertFalse(capabilities.supportsOutletRenaming(identity));
		assertFalse(capabilities.supportsReadingsOnlyPoll(identity));
		assertFalse(capabilities.supportsDataLogging(identity));
		assertFalse(capabilities.supportsEnvironmentalSensorRenaming(identity));
		assertFalse(capabilities.supportsAdminCredentialCheck(identity));
		assertFalse(capabilities.supportsInletLevelCurrentAndVoltage(identity));
	}
}
