// Stand-in for the host's API: event parameter keys and event names.
package com.cydavik.polaris.data.db.event;

public class EventConstants {
	public enum ParamKey { current, inletLabel, lineLabel }

	public enum Name {
		inletOverCurrentCritical;

		public int getConfigId() {
			return ordinal() + 1;
		}
	}
}
