// Stand-in for the host's API: a PDU descriptor, the unit and its inlets.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.Date;

public class PduDescriptor {
	private final Unit unit;
	private final Inlets inlets;
	private Date pollTime;

	public PduDescriptor(Unit unit, Inlets inlets) {
		this.unit = unit;
		this.inlets = inlets;
	}

	public Unit getUnit() { return unit; }
	public Inlets getInlets() { return inlets; }
	public Date getPollTime() { return pollTime; }
	public void setPollTime(Date pollTime) { this.pollTime = pollTime; }
}
