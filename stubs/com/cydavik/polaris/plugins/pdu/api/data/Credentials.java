// Stand-in for the host's API: SNMP credentials, a community.
package com.cydavik.polaris.plugins.pdu.api.data;

public class Credentials {
	private final String community;

	public Credentials(String community) { this.community = community; }

	public String getCommunity() { return community; }
}
