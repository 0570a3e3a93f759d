// Stand-in for the host program: it does the host's part and no more. It starts the plugin, hands it
// the device at the address given, prints what the plugin answers, and hands it the device's traps.
package host;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.plugins.pdu.aphel.Activator;
import com.cydavik.polaris.plugins.pdu.aphel.Capabilities;
import com.cydavik.polaris.plugins.pdu.aphel.Discovery;
import com.cydavik.polaris.plugins.pdu.aphel.MetaData;
import com.cydavik.polaris.plugins.pdu.aphel.PduPoller;
import com.cydavik.polaris.plugins.pdu.aphel.Trap;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory.AccountType;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.net.InetAddress;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class ExampleHost {

	/** Arguments: the device's address and community. */
	public static void main(String[] args) throws Exception {
		Activator activator = new Activator();
		// Passes null where an OSGi framework always hands start, and likewise stop, the bundle's
		// BundleContext, so an activator that uses its context fails here but would not under a
		// framework.
		activator.start(null);
		Identity identity = new Identity(1, args[0]);
		identity.setCredentials(AccountType.SNMP, new Credentials(args[1]));

		String sysObjectId = new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession())
				.collectScalarData(args[0], identity.getCredentials(AccountType.SNMP),
						new VariableBinding[] { SnmpApiConstants.VB_SYSOBJECTID },
						Map.of(SnmpApiConstants.VB_SYSOBJECTID, "sysObjectID"), -95, false)
				.get("sysObjectID");
		Discovery discovery = new Discovery();
		System.out.println("sysObjectID " + sysObjectId + " supported: " + discovery.supportsSystemObjectId(sysObjectId));

		DiscoverResults discovered = discovery.discover(identity, sysObjectId);
		System.out.println("Discovery: " + discovered.getStatus() + ", model " + discovered.getModelName()
				+ ", status " + discovered.getOperationalStatus());
		PduPoller poller = new PduPoller();
		if (discovered.getStatus() == DiscoverStatusEnum.Success) {
			identity.setModelName(discovered.getModelName());
			PollResults polled = poller.doPoll(identity);
			System.out.println("Poll: " + polled.getPollStatus());
			if (polled.getPduDescriptor() != null) {
				Unit unit = polled.getPduDescriptor().getUnit();
				System.out.println("  unit " + unit.getName() + " (" + unit.getManufacturer() + " " + unit.getModel()
						+ ", " + unit.getPhase() + ") at " + unit.getIpAddress() + ", " + unit.getOperationalStatus()
						+ "\n  contact " + unit.getContact() + ", location " + unit.getLocation()
						+ "\n  description " + unit.getDescription() + ", firmware " + unit.getFirmwareRevision());
				for (Inlet inlet : polled.getPduDescriptor().getInlets().getInlet()) {
					for (InletPole pole : inlet.getPoles().getPole()) {
						Meter meter = pole.getMeters().getCurrentMeter();
						for (ReadingValue reading : meter.getReadingValues()) {
							System.out.println("  inlet " + inlet.getOrdinal() + " " + pole.getLine() + " current meter: "
									+ reading.getValue() + " A");
						}
					}
				}
			}
		}
		System.out.println("Readings-only poll: " + poller.doReadingsOnlyPoll(identity));

		Capabilities capabilities = new Capabilities();
		System.out.println("Capabilities: single sign-on " + capabilities.supportsSingleSignOn(identity)
				+ ", firmware upgrades " + capabilities.supportsFirmwareUpgrades(identity)
				+ ", bulk configuration " + capabilities.supportsBulkConfiguration(identity)
				+ ", outlet power control " + capabilities.supportsOutletPowerControl(identity)
				+ ", outlet renaming " + capabilities.supportsOutletRenaming(identity)
				+ ", readings-only poll " + capabilities.supportsReadingsOnlyPoll(identity)
				+ ", data logging " + capabilities.supportsDataLogging(identity)
				+ ", sensor renaming " + capabilities.supportsEnvironmentalSensorRenaming(identity)
				+ ", admin credential check " + capabilities.supportsAdminCredentialCheck(identity)
				+ ", inlet current and voltage " + capabilities.supportsInletLevelCurrentAndVoltage(identity));
		try {
			new MetaData().setPduName(identity, "renamed");
		} catch (UnsupportedOperationException e) {
			System.out.println("Rename: " + e.getMessage());
		}

		int trapPort = Integer.getInteger("snmp.trap.port", 162);
		InetAddress device = InetAddress.getByName(args[0]);
		Trap trap = new Trap();
		Snmp trapSession = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(IpAddress.ANY_IPADDRESS, trapPort)));
		trapSession.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				if (!(event.getPeerAddress() instanceof UdpAddress)
						|| !((UdpAddress) event.getPeerAddress()).getInetAddress().equals(device)) {
					return;
				}
				event.setProcessed(true);
				try {
					Event converted = trap.trapToEvent(identity, event.getPDU());
					if (converted == null) {
						System.out.println("Trap discarded: " + event.getPDU());
						return;
					}
					StringBuilder params = new StringBuilder();
					for (EventParam param : converted.getEventParams()) {
						params.append(' ').append(param.getParamKey()).append('=').append(param.getParamValue());
					}
					System.out.println("Event: config " + converted.getEventConfigId() + ", trap " + converted.getTrapOid()
							+ ", PDU " + converted.getPduId() + "," + params);
				} catch (Exception e) {
					System.out.println("Trap refused: " + e);
				}
			}
		});
		trapSession.listen();
		System.out.println("Listening for traps on port " + trapPort + "; end input (Ctrl-D) to stop");
		while (System.in.read() != -1) {
		}
		trapSession.close();
		activator.stop(null);
	}
}
