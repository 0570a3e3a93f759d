// Stand-in for the host's API: a meter and its readings.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Meter {
	private boolean available;
	private final List<ReadingValue> readingValues = new ArrayList<ReadingValue>();

	public void setAvailable(boolean available) { this.available = available; }
	public List<ReadingValue> getReadingValues() { return readingValues; }
	public void addReadingValues(ReadingValue readingValue) { readingValues.add(readingValue); }
}
