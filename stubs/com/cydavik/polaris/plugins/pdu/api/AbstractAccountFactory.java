// Stand-in for the host's API: gives the one account factory.
package com.cydavik.polaris.plugins.pdu.api;

public abstract class AbstractAccountFactory {
	private static final AccountFactory s_instance = new AccountFactory();

	public static AccountFactory getInstance() {
		return s_instance;
	}
}
