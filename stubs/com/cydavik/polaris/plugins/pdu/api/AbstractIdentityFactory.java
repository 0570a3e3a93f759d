// Stand-in for the host's API: gives the one identity factory.
package com.cydavik.polaris.plugins.pdu.api;

public abstract class AbstractIdentityFactory {
	private static final IdentityFactory s_instance = new IdentityFactory();

	public static IdentityFactory getInstance() {
		return s_instance;
	}
}
