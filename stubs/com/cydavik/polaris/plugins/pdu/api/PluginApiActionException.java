// Stand-in for the host's API: a checked exception of the plugin API.
package com.cydavik.polaris.plugins.pdu.api;

public class PluginApiActionException extends Exception {
	public PluginApiActionException(String message) {
		super(message);
	}
}
