// Stand-in for the host's API: hands out the credentials the host keeps for a PDU.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public class AccountFactory extends AbstractAccountFactory {
	public enum AccountType { SNMP, SNMPV3 }

	public Credentials getCredentials(AccountType type, Identity identity) throws PluginApiPersistenceException {
		return identity.getCredentials(type);
	}
}
