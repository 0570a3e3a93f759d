// Stand-in for the host's API: reads what the host knows of a PDU's identity.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public class IdentityFactory extends AbstractIdentityFactory {
	public String getIpAddress(Identity identity) {
		return identity.getIpAddress();
	}

	public String getModelName(Identity identity) {
		return identity.getModelName();
	}
}
