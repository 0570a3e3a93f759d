// Stand-in for the host's API: what the host knows of one PDU.
package com.cydavik.polaris.plugins.pdu.api.data;

import com.cydavik.polaris.plugins.pdu.api.AccountFactory.AccountType;

import java.util.EnumMap;
import java.util.Map;

public class Identity {
	private final int pduHandle;
	private final String ipAddress;
	private String modelName;
	private final Map<AccountType, Credentials> credentials = new EnumMap<AccountType, Credentials>(AccountType.class);

	public Identity(int pduHandle, String ipAddress) {
		this.pduHandle = pduHandle;
		this.ipAddress = ipAddress;
	}

	public int getPduHandle() { return pduHandle; }
	public String getIpAddress() { return ipAddress; }
	public String getModelName() { return modelName; }
	public void setModelName(String modelName) { this.modelName = modelName; }
	public Credentials getCredentials(AccountType type) { return credentials.get(type); }
	public void setCredentials(AccountType type, Credentials value) { credentials.put(type, value); }

	@Override
	public String toString() {
		return "PDU " + pduHandle + " at " + ipAddress;
	}
}
