// Stand-in for the host's API: the poles of an inlet.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.List;

public class InletPoles {
	private final List<InletPole> pole;

	public InletPoles(List<InletPole> pole) { this.pole = pole; }

	public List<InletPole> getPole() { return pole; }
}
