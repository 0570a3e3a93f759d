// Stand-in for the host's API: the inlets of a PDU descriptor.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.List;

public class Inlets {
	private final List<Inlet> inlet;

	public Inlets(List<Inlet> inlet) { this.inlet = inlet; }

	public List<Inlet> getInlet() { return inlet; }
}
