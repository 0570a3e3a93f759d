// Stand-in for the host's API: the meters of an inlet pole.
package com.cydavik.polaris.data.pdudescriptor;

public class InletPoleMeters {
	private final Meter currentMeter;

	public InletPoleMeters(Meter currentMeter) { this.currentMeter = currentMeter; }

	public Meter getCurrentMeter() { return currentMeter; }
}
