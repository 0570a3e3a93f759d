/*
 * Gives subclasses one activated plugin per test class and at most one simulated PDU per test,
 * closed after that test. startDevice and pointAtSilentPort both set the JVM-wide snmp.port
 * property, which stays set until the next call to either.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.polaris.plugins.pdu.api.AccountFactory.AccountType;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import device.SimulatedAphelPdu;

/** Runs the activated plugin against the simulated PDU on a free loopback port. */
abstract class SimulatedDeviceTestBase {
	/**
	 * Base OID of the per-circuit entries; the circuit number is appended, so CIRCUIT + 3 is
	 * circuit 3.
	 */
	static final String CIRCUIT = "1.3.6.1.4.1.17373.3.2.";
	private static final Activator s_activator = new Activator();
	private SimulatedAphelPdu device;

	@BeforeAll
	static void activate() throws Exception {
		s_activator.start(null);
	}

	@AfterAll
	static void deactivate() throws Exception {
		s_activator.stop(null);
	}

	@AfterEach
	void stopDevice() throws IOException {
		if (device != null) {
			device.close();
			// Cleared so that a direct call mid-test, as DiscoveryTest makes, followed by the
			// @AfterEach call doesn't close the device twice.
			device = null;
		}
	}

	/** Starts the shipped dual-inlet three-phase table, less the given OIDs, and points snmp.port at it. */
	void startDevice(Properties changes, String... absentOids) throws IOException {
		Properties table = new Properties();
		try (FileReader reader = new FileReader("stubs/device/aphel-pdu.properties")) {
			table.load(reader);
		}
		table.putAll(changes);
		// Removal runs after the changes are merged, so an OID that is both changed and listed as
		// absent ends up absent.
		for (String oid : absentOids) {
			table.remove(oid);
		}
		int port = freePort();
		device = new SimulatedAphelPdu(port, "public", table, freePort());
		System.setProperty("snmp.port", String.valueOf(port));
	}

	static void pointAtSilentPort() throws IOException {
		System.setProperty("snmp.port", String.valueOf(freePort()));
	}

	static Identity identity(String model) {
		Identity identity = new Identity(7, "127.0.0.1");
		// Uses the "public" community, the one the simulated device is started with.
		identity.setCredentials(AccountType.SNMP, new Credentials("public"));
		identity.setModelName(model);
		return identity;
	}

	private static int freePort() throws IOException {
		// Port 0 lets the OS pick a free UDP port. The socket is closed on return, so the port is
		// free but nothing is bound to it.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
