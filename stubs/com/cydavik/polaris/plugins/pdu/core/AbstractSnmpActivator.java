// Stand-in for the host's API: a bundle activator that owns the plugin's one SNMP session.
package com.cydavik.polaris.plugins.pdu.core;

import java.io.IOException;

import org.osgi.framework.BundleActivator;
import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public abstract class AbstractSnmpActivator implements BundleActivator {
	private static AbstractSnmpActivator s_instance;

	private SnmpSessionManager m_snmpSessionManager;

	public static AbstractSnmpActivator getInstance() {
		return s_instance;
	}

	public SnmpSessionManager getSnmpSessionManager() {
		return m_snmpSessionManager;
	}

	protected void activateSnmp() throws IOException {
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		m_snmpSessionManager = new SnmpSessionManager(snmp);
		s_instance = this;
	}

	protected void deactivateSnmp() throws IOException {
		m_snmpSessionManager.getSnmpSession().close();
	}
}
