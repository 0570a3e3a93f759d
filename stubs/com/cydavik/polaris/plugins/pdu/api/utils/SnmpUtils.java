// Stand-in for the host's API: SNMP GETs through the plugin's session.
package com.cydavik.polaris.plugins.pdu.api.utils;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpUtils {
	private final Snmp m_snmpSession;

	public SnmpUtils(Snmp snmpSession) {
		this.m_snmpSession = snmpSession;
	}

	public static Variable getVariableFromArray(VariableBinding[] varbinds, OID oid) {
		for (VariableBinding varbind : varbinds) {
			if (varbind.getOid().equals(oid)) {
				return varbind.getVariable();
			}
		}
		return null;
	}

	/**
	 * GETs the varbinds from the agent at ip and returns each answer's text under the name that
	 * nameByVarbind gives its OID; an object the agent reports as absent gets absentValue.
	 */
	public Map<String, String> collectScalarData(String ip, Credentials credentials, VariableBinding[] varbinds,
			Map<VariableBinding, String> nameByVarbind, int absentValue, boolean forceV1) throws SnmpProtocolException {
		Map<OID, String> nameByOid = new HashMap<OID, String>();
		for (Map.Entry<VariableBinding, String> entry : nameByVarbind.entrySet()) {
			nameByOid.put(entry.getKey().getOid(), entry.getValue());
		}
		List<VariableBinding> pending = new ArrayList<VariableBinding>();
		for (VariableBinding varbind : varbinds) {
			pending.add(new VariableBinding(varbind.getOid()));
		}
		Map<String, String> values = new HashMap<String, String>();
		try {
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
					new UdpAddress(InetAddress.getByName(ip), Integer.getInteger("snmp.port", 161)),
					new OctetString(credentials.getCommunity()));
			target.setVersion(forceV1 ? SnmpConstants.version1 : SnmpConstants.version2c);
			target.setTimeout(1000);
			target.setRetries(1);
			while (!pending.isEmpty()) {
				PDU request = forceV1 ? new PDUv1() : new PDU();
				request.setType(PDU.GET);
				request.addAll(pending);
				ResponseEvent<UdpAddress> event = m_snmpSession.send(request, target);
				PDU response = event.getResponse();
				if (response == null) {
					throw new SnmpProtocolException("No answer from " + ip, event.getError());
				}
				int index = response.getErrorIndex();
				if (response.getErrorStatus() == PDU.noSuchName && index >= 1 && index <= pending.size()) {
					values.put(nameByOid.get(pending.remove(index - 1).getOid()), String.valueOf(absentValue));
					continue;
				}
				if (response.getErrorStatus() != PDU.noError) {
					throw new SnmpProtocolException(ip + " answered " + response.getErrorStatusText(), null);
				}
				for (VariableBinding varbind : response.getVariableBindings()) {
					values.put(nameByOid.get(varbind.getOid()),
							varbind.isException() ? String.valueOf(absentValue) : varbind.getVariable().toString());
				}
				pending.clear();
			}
		} catch (IOException e) {
			throw new SnmpProtocolException("Failed to ask " + ip, e);
		}
		return values;
	}
}
