// Stand-in for the host's API: the base of a plugin's SNMP metadata.
package com.cydavik.polaris.plugins.utils;

import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

public abstract class AbstractSnmpMetaData {
	protected final SnmpUtils m_snmpUtils;
	protected final String m_category;

	protected AbstractSnmpMetaData(SnmpUtils snmpUtils, String category) {
		this.m_snmpUtils = snmpUtils;
		this.m_category = category;
	}
}
