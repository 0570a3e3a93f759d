// Stand-in for the host's API: a checked exception of the plugin API.
package com.cydavik.polaris.plugins.pdu.api;

public class PluginApiPersistenceException extends Exception {
	public PluginApiPersistenceException(String message) {
		super(message);
	}
}
