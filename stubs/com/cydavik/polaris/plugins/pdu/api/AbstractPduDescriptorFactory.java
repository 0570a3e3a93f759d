// Stand-in for the host's API: gives the one PDU descriptor factory.
package com.cydavik.polaris.plugins.pdu.api;

public abstract class AbstractPduDescriptorFactory {
	private static final PduDescriptorFactory s_instance = new PduDescriptorFactory();

	public static PduDescriptorFactory getInstance() {
		return s_instance;
	}
}
