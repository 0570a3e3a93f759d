// Stand-in for the host's API: one pole of an inlet, on a line.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;

public class InletPole {
	private final LineIdentifiers line;
	private final InletPoleMeters meters;

	public InletPole(LineIdentifiers line, InletPoleMeters meters) {
		this.line = line;
		this.meters = meters;
	}

	public LineIdentifiers getLine() { return line; }
	public InletPoleMeters getMeters() { return meters; }
}
