// Stand-in for the host's API: the unit fields of a PDU descriptor.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

public class Unit {
	private final String manufacturer;
	private final String model;
	private PhaseType phase;
	private String ipAddress;
	private OperationalStatusTypes operationalStatus;
	private String name;
	private String contact;
	private String location;
	private String description;
	private String firmwareRevision;

	public Unit(String manufacturer, String model) {
		this.manufacturer = manufacturer;
		this.model = model;
	}

	public String getManufacturer() { return manufacturer; }
	public String getModel() { return model; }
	public PhaseType getPhase() { return phase; }
	public void setPhase(PhaseType phase) { this.phase = phase; }
	public String getIpAddress() { return ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	public OperationalStatusTypes getOperationalStatus() { return operationalStatus; }
	public void setOperationalStatus(OperationalStatusTypes operationalStatus) { this.operationalStatus = operationalStatus; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getContact() { return contact; }
	public void setContact(String contact) { this.contact = contact; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getFirmwareRevision() { return firmwareRevision; }
	public void setFirmwareRevision(String firmwareRevision) { this.firmwareRevision = firmwareRevision; }
}
