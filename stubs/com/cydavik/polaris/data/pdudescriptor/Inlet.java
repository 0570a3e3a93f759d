// Stand-in for the host's API: one inlet of a PDU descriptor.
package com.cydavik.polaris.data.pdudescriptor;

public class Inlet {
	private final int ordinal;
	private final InletPoles poles;

	public Inlet(int ordinal, InletPoles poles) {
		this.ordinal = ordinal;
		this.poles = poles;
	}

	public int getOrdinal() { return ordinal; }
	public InletPoles getPoles() { return poles; }
}
