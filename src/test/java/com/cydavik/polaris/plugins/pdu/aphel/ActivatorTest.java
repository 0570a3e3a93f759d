/*
 * Checks that start sets the static instance and leaves the SNMP session's first transport
 * listening, that stop closes it, and that each step logs under the plugin's prefix, captured by a
 * handler on the java.util.logging logger named after Activator.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.snmp4j.Snmp;

class ActivatorTest {

	@Test
	void startOpensTheSessionUnderThePluginCategoryAndStopClosesIt() throws Exception {
		List<String> lines = new ArrayList<String>();
		Logger logger = Logger.getLogger(Activator.class.getName());
		Handler handler = new Handler() {
			@Override public void publish(LogRecord record) { lines.add(record.getMessage()); }
			@Override public void flush() { }
			@Override public void close() { }
		};
		logger.addHandler(handler);
		Activator activator = new Activator();
		try {
			activator.start(null);
			assertSame(activator, Activator.getInstance());
			// The session is kept before stop so the check afterwards looks at the same transport.
			Snmp session = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
			assertTrue(session.getMessageDispatcher().getTransportMappings().iterator().next().isListening());

			activator.stop(null);
			assertFalse(session.getMessageDispatcher().getTransportMappings().iterator().next().isListening());
		} finally {
			// Removed in finally so a failed assertion doesn't leave the handler on a logger that
			// other tests share.
			logger.removeHandler(handler);
		}
		// The messages are compared as a whole list, so an extra or reordered message fails the
		// test.
		assertEquals(List.of("[Polaris.Aphel.Plugin] Aphel Plugin Activating", "[Polaris.Aphel.Plugin] Aphel Plugin Activated",
				"[Polaris.Aphel.Plugin] Aphel Plugin Deactivating", "[Polaris.Aphel.Plugin] Aphel Plugin Deactivated"), lines);
	}
}
