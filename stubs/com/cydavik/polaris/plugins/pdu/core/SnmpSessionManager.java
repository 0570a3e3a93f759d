// Stand-in for the host's API: hands out the activator's SNMP session.
package com.cydavik.polaris.plugins.pdu.core;

import org.snmp4j.Snmp;

public class SnmpSessionManager {
	private final Snmp m_snmpSession;

	public SnmpSessionManager(Snmp snmpSession) {
		this.m_snmpSession = snmpSession;
	}

	public Snmp getSnmpSession() {
		return m_snmpSession;
	}
}
