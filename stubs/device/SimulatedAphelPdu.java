// Stand-in for the device: a simulated Aphel PDU, an SNMP agent on loopback that answers GETs from a
// table of OID = value and sends SNMPv1 over-current traps when told to.
package device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SimulatedAphelPdu implements CommandResponder {
	private static final OID APHEL_ENTERPRISE = new OID("1.3.6.1.4.1.17373");
	private static final OID CIRCUIT_READINGS = new OID("1.3.6.1.4.1.17373.3.2");

	private final Map<OID, Variable> table = new HashMap<OID, Variable>();
	private final String community;
	private final int trapPort;
	private final Snmp snmp;

	/** Answers on the loopback port with the table (OID = value); traps go to 127.0.0.1 on trapPort. */
	public SimulatedAphelPdu(int port, String community, Properties values, int trapPort) throws IOException {
		for (String oid : values.stringPropertyNames()) {
			String value = values.getProperty(oid);
			table.put(new OID(oid), value.matches("-?\\d+") ? new Integer32(Integer.parseInt(value))
					: value.matches("\\d+(\\.\\d+)+") ? new OID(value) : new OctetString(value));
		}
		this.community = community;
		this.trapPort = trapPort;
		this.snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port)));
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	@Override
	public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		// Only GET is answered here: GETNEXT, GETBULK and SET requests get no reply at all, though
		// an SNMP agent under the protocol answers each of them, so a manager that walks a table
		// against this agent just times out.
		if (request == null || request.getType() != PDU.GET || !community.equals(new String(event.getSecurityName()))) {
			return;
		}
		event.setProcessed(true);
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		for (int i = 0; i < response.size(); i++) {
			Variable value = table.get(response.get(i).getOid());
			if (value == null && request instanceof PDUv1) {
				response = (PDU) request.clone();
				response.setType(PDU.RESPONSE);
				response.setErrorStatus(PDU.noSuchName);
				response.setErrorIndex(i + 1);
				break;
			}
			// A v2c GET for an OID not in the table always gets noSuchObject, whereas an SNMP
			// agent gives noSuchInstance when the object type exists but that instance does not.
			response.get(i).setVariable(value == null ? Null.noSuchObject : value);
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			System.err.println("Failed to answer: " + e.getMessage());
		}
	}

	/** Sends the v1 over-current trap for circuit n, with the table's reading for it. */
	public void sendTrap(int n) throws IOException {
		PDUv1 trap = new PDUv1();
		trap.setType(PDU.V1TRAP);
		trap.setEnterprise(APHEL_ENTERPRISE);
		trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		trap.setSpecificTrap(n);
		OID circuit = new OID(CIRCUIT_READINGS).append(n);
		if (table.containsKey(circuit)) {
			trap.add(new VariableBinding(circuit, table.get(circuit)));
		}
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
				new UdpAddress(InetAddress.getLoopbackAddress(), trapPort), new OctetString(community));
		target.setVersion(SnmpConstants.version1);
		snmp.send(trap, target);
	}

	public void close() throws IOException {
		snmp.close();
	}

	/** Arguments: port, community, table file, and the port traps go to (162 when left out). */
	public static void main(String[] args) throws IOException {
		Properties values = new Properties();
		try (FileReader reader = new FileReader(args[2])) {
			values.load(reader);
		}
		SimulatedAphelPdu pdu = new SimulatedAphelPdu(Integer.parseInt(args[0]), args[1], values,
				args.length > 3 ? Integer.parseInt(args[3]) : 162);
		System.out.println("Simulated Aphel PDU answering on 127.0.0.1:" + args[0] + "; type 'trap N' to send a trap");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.trim().matches("trap \\d+")) {
				pdu.sendTrap(Integer.parseInt(line.trim().substring(5)));
			}
		}
		pdu.close();
	}
}
