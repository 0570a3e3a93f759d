// Stand-in for the host's API: an SNMP request that got no usable answer.
package com.cydavik.polaris.plugins.pdu.api.utils;

public class SnmpProtocolException extends Exception {
	public SnmpProtocolException(String message, Throwable cause) {
		super(message, cause);
	}
}
