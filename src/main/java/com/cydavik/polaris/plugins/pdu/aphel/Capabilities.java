/*
 * Reports which optional PDU features the Aphel plugin offers. Every method answers false for
 * whatever Identity it receives without reading it, so these devices are presented as supporting
 * none of the optional features: sign-on, firmware upgrades, bulk configuration, outlet control
 * and renaming, readings-only polls, data logging, sensor renaming, admin credential checks and
 * inlet-level readings.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

/**
 * Aphel Capabilities
 */
public class Capabilities implements IPduCapabilities {

	@Override
	public boolean supportsSingleSignOn(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsFirmwareUpgrades(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsBulkConfiguration(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsOutletPowerControl(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsOutletRenaming(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsReadingsOnlyPoll(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsDataLogging(Identity identity) {
		return false;	
	}

	/**
	 * The throws clauses on this method and the next two belong to their signatures only; these
	 * bodies never throw.
	 */
	@Override
	public boolean supportsEnvironmentalSensorRenaming(Identity identity) throws PluginApiPersistenceException {
		return false;
	}

	@Override
	public boolean supportsAdminCredentialCheck(Identity identity) throws PluginApiPersistenceException {
		return false;
	}

	@Override
	public boolean supportsInletLevelCurrentAndVoltage(Identity identity) throws PluginApiPersistenceException {
		return false;
	}

}
