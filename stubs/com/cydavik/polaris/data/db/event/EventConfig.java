// Stand-in for the host's API: the configuration of an event kind.
package com.cydavik.polaris.data.db.event;

public class EventConfig {
}
