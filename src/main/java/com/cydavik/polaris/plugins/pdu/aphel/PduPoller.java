/*
 * Polls an Aphel PDU over SNMP and turns the answer into a PduDescriptor inside PollResults.
 * doPoll resolves the target's IP address and model, then fetches SNMPv3 credentials or falls back
 * to SNMP ones. It loads the model's descriptor through getDynamicPduDescriptor, which wraps
 * getStaticPduDescriptor (factory cache first, then a bundled XML resource) and fills in the phase
 * if it is missing. It then asks AphelDataCollector for a key/value map, and populatePduDescriptor
 * copies unit fields and per-pole current readings from that map. Both public poll paths that log
 * push a ThreadLogger prefix and pop it in a finally block.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory.AccountType;
import com.cydavik.polaris.plugins.pdu.api.PduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduPoller;

import java.io.InputStream;
import java.util.Date;
import java.util.Map;

public class PduPoller extends AbstractPduPoller{
	/**
	 * Pushed as the thread log prefix for the duration of doPoll and getStaticPduDescriptor, so
	 * their log lines are grouped under this category.
	 */
	final static String LOG4J_CATEGORY = "Polaris.Aphel.Plugin";

	/**
	 * doPoll -- Entry point for a plugin's polling operation.
	 * 
	 * @param identity
	 *            -- the system to poll for info.
	 * @return -- the results of the poll.
	 */
	@Override
	public PollResults doPoll(Identity identity) {
		// The prefix must be popped on every exit; the finally block below does that for each
		// early return and for any thrown exception.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		PollResults pollResults = new PollResults();
		// Starts as Unknown, but each return path below overwrites it with Failed,
		// Failed_NoCredentials or Success before returning.
		pollResults.setPollStatus(PollStatusEnum.Unknown);
		try {

			ThreadLogger log = ThreadLogger.getLogger(getClass());
			String ipAddress = AbstractIdentityFactory.getInstance()
					.getIpAddress(identity);
			log.info("doPoll: " + PduPoller.class.getName() + ".doPoll() for target "
					+ identity.toString() + " : " + ipAddress);
	
			String model = AbstractIdentityFactory.getInstance().getModelName(
					identity);
			// Without a model name no descriptor can be found, so the poll stops here as Failed
			// before credentials are looked up.
			if (model == null) {
				log.error("Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Unable to retrieve model name");
				pollResults.setPollStatus(PollStatusEnum.Failed);
				return pollResults;
			}
			log.info("doPoll: " + PduPoller.class.getName() + ".doPoll() retrieved model name: " + model);
	
			Credentials creds = null;
			// SNMPv3 credentials win; plain SNMP is asked for only when the v3 lookup returns
			// null. A persistence exception from either lookup leaves creds null, so it is
			// reported below the same way as missing credentials.
			try {
				final AccountFactory cf = AbstractAccountFactory.getInstance();
				creds = cf.getCredentials(AccountType.SNMPV3, identity);
				if (creds == null) {
					creds = cf.getCredentials(AccountType.SNMP, identity);
				}
			} catch (PluginApiPersistenceException e1) {
				log.error("PluginApiPersistenceException while attempting to retreive PDU " 
						+ AccountType.SNMP + " credentials", e1);
			}
	
			if (creds == null) {
				log.error("Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve credentials");
				pollResults.setPollStatus(PollStatusEnum.Failed_NoCredentials);
				return pollResults;
			}else {
				
				log.info("doPoll: successfully retrieved credentials for system " + identity.toString());
			}
			// Null here means the model had neither a cached descriptor nor a bundled XML
			// document.
			PduDescriptor pduDescriptor = getDynamicPduDescriptor(
					model, identity);
	
			if (pduDescriptor == null) {
				log.error("Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve system's PduDescriptor");
				pollResults.setPollStatus(PollStatusEnum.Failed);
				return pollResults;
			}
			log.info("doPoll: Have base PDU descriptor, manufacturer: " + pduDescriptor.getUnit().getManufacturer() + ", model: " + pduDescriptor.getUnit().getModel());
	
			//make the SNMP request for data
			AphelDataCollector dc = new AphelDataCollector();
			// The keys of this map (unitName, sysContact, circuitOneMeter and so on) are the ones
			// read by populatePduDescriptor.
			Map<String, String> result = dc.getPollingInfo(ipAddress, creds);
			// An empty or null answer is still returned as Success, but the unit is marked
			// LOSTCOMM with its IP address set. No poll time, name or meter readings are written,
			// so consumers see an unreachable device rather than a failed poll.
			if (result == null || result.size() <= 0) {
				log.error("Failed to receive values from polling "
						+ identity.toString()
						+ " reason: No values returned for SNMP request");
				pollResults.setPollStatus(PollStatusEnum.Success);
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}else{
				populatePduDescriptor(result, identity, pduDescriptor);
			}
	
			pollResults.setPduDescriptor(pduDescriptor);
			pollResults.setPollStatus(PollStatusEnum.Success);
	
			log.info("Poll of PDU at " + ipAddress + " completed successfully.");
		}
		finally {
			ThreadLogger.popPrefix();
		}
		return pollResults;
	}

	/**
	 * Returns null instead of a PollResults, so callers of readings-only polls must handle a null
	 * result from this plugin.
	 */
	@Override
	public PollResults doReadingsOnlyPoll(Identity identity) {
		ThreadLogger log = ThreadLogger.getLogger(PduPoller.class);
		log.error("Plugin does not support 'readings-only' polls");
		return null;
	}
	
	/**
	 * Returns the cached or bundled static descriptor for pduModel, with the unit phase derived
	 * from its inlet data when the descriptor does not already carry one. Returns null when no
	 * descriptor exists for the model.
	 */
	public PduDescriptor getDynamicPduDescriptor(String pduModel, Identity identity) {
		
		PduDescriptor pduDescriptor = getStaticPduDescriptor(pduModel);

		// we may have already identified a unit phase during discovery so don't
		// over ride that field
		// or the unit has not been discovered before and the phase in the
		// descriptor has not been
		// pre-determined so we will have to try to figure out what kind of PDU
		// we have
		if(pduDescriptor != null && pduDescriptor.getUnit().getPhase() == null) {
			pduDescriptor.getUnit().setPhase(AbstractPduDescriptorFactory.getInstance().determinePhaseTypeFromInletInfo(pduDescriptor));
		}
		
		return pduDescriptor;		
	}

	/**
	 * Can be called on its own, so it pushes and pops its own log prefix rather than relying on
	 * doPoll's.
	 */
	@Override
	public PduDescriptor getStaticPduDescriptor(String pduModel) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(getClass());
			PduDescriptorFactory descriptorFactory = AbstractPduDescriptorFactory.getInstance();
			// The factory cache is checked first. On a miss the XML is read from the classpath at
			// "pduDescriptors/" + pduModel + ".xml"; a model named M resolves to
			// pduDescriptors/M.xml.
			PduDescriptor pduDescriptor = descriptorFactory.getCachedStaticPduDescriptor(pduModel);
			if(pduDescriptor == null){
				InputStream inputStream = getClass().getClassLoader()
						.getResourceAsStream("pduDescriptors/" + pduModel + ".xml");
				if (inputStream == null) {
					log.warn("Plugin does not contain a PDU descriptor XML document for model "
							+ pduModel);
				}
				else{
					// The factory parses the stream and stores the result in its cache, so later
					// polls of the same model are served by the lookup above.
					pduDescriptor = AbstractPduDescriptorFactory.getInstance().updateStaticPduDescriptorCacheFromStream(pduModel, inputStream);
				}
			}	
			return pduDescriptor;
		}finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Writes unit identity fields and one current reading per mapped pole into pduDescriptor,
	 * which doPoll then returns. Keys missing from snmpResults come back null from Map.get, so the
	 * matching unit fields are set to null.
	 */
	private void populatePduDescriptor(Map<String, String> snmpResults, Identity identity, PduDescriptor pduDescriptor){

		ThreadLogger log = ThreadLogger.getLogger(getClass());
		log.info("Aphel polled value map: " + snmpResults );
		// update pdu poll time
		pduDescriptor.setPollTime(new Date());
		pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.OK);
		pduDescriptor.getUnit().setName(snmpResults.get("unitName"));
		pduDescriptor.getUnit().setIpAddress(AbstractIdentityFactory.getInstance().getIpAddress(identity));
		pduDescriptor.getUnit().setContact(snmpResults.get("sysContact"));
		pduDescriptor.getUnit().setLocation(snmpResults.get("sysLocation"));
		pduDescriptor.getUnit().setDescription(snmpResults.get("sysDescr"));
		pduDescriptor.getUnit().setFirmwareRevision(snmpResults.get("firmwareVersion"));

		
		// With an UNKNOWN phase the unit fields above are kept, but no meter readings are written.
		// Any other phase value outside the two handled branches also leaves the meters untouched,
		// and it is not logged.
		if(pduDescriptor.getUnit().getPhase() == PhaseType.UNKNOWN){
			log.error("populatePduDescriptor: unable to finish populating pdu descriptor, phase type is unknown!");
		}else if(pduDescriptor.getUnit().getPhase() == PhaseType.SINGLE_PHASE){
			// Single-phase layout: inlet ordinals 1 to 6 each map their L1 pole to circuitOne
			// through circuitSixMeter, in that order.
			for(Inlet inlet : pduDescriptor.getInlets().getInlet()){
				
				int inletIndex = inlet.getOrdinal();
				if(inlet.getPoles() != null){
					for(InletPole pole : inlet.getPoles().getPole()){
						// current stays 0 when the key is absent, so a missing value still
						// produces a 0.0 reading. A value that fails to parse hits continue, and
						// that pole gets no reading at all.
						double current = 0;
						Meter meter ;
						
						if(inletIndex == 1 && pole.getLine().equals(LineIdentifiers.L1)){

							String currentStr = snmpResults.get("circuitOneMeter");
							if(currentStr != null)
								try{
									current = Double.parseDouble(currentStr);
								}catch(NumberFormatException nfe){
									log.info("Invalid number in Inlet1:L1 current, setting default value=0.0", nfe);
									continue;
								}
							
						}
						else if(inletIndex == 2 && pole.getLine().equals(LineIdentifiers.L1)){
							String currentStr = snmpResults.get("circuitTwoMeter");
							if(currentStr != null)
								try{
									current = Double.parseDouble(currentStr);
								}catch(NumberFormatException nfe){
									log.info("Invalid number in Inlet2:L1 current, setting default value=0.0", nfe);
									continue;
								}
						}
						else if(inletIndex == 3 && pole.getLine().equals(LineIdentifiers.L1)){
							String currentStr = snmpResults.get("circuitThreeMeter");
							if(currentStr != null)
								try{	
									current = Double.parseDouble(currentStr);
								}catch(NumberFormatException nfe){
									log.info("Invalid number in Inlet3:L1 current, setting default value=0.0", nfe);
									continue;
								}
						}
						else if(inletIndex == 4 && pole.getLine().equals(LineIdentifiers.L1)){
							String currentStr = snmpResults.get("circuitFourMeter");
							if(currentStr != null)
								try{
									current = Double.parseDouble(currentStr);
								}catch(NumberFormatException nfe){
									log.info("Invalid number in Inlet4:L1 current, setting default value=0.0", nfe);
									continue;
								}
						}
						else if(inletIndex == 5 && pole.getLine().equals(LineIdentifiers.L1)){
							String currentStr = snmpResults.get("circuitFiveMeter");
							if(currentStr != null)
								try{
									current = Double.parseDouble(currentStr);
								}catch(NumberFormatException nfe){
									log.info("Invalid number in Inlet5:L1 current, setting default value=0.0", nfe);
									continue;
								}
						}
						else if(inletIndex == 6 && pole.getLine().equals(LineIdentifiers.L1)){
							String currentStr = snmpResults.get("circuitSixMeter");
							if(currentStr != null)
								try{
									current = Double.parseDouble(currentStr);
								}catch(NumberFormatException nfe){
									log.info("Invalid number in Inlet6:L1 current, setting default value=0.0", nfe);
									continue;
								}
						}else{
							// Any other ordinal, or any line other than L1 on a single-phase
							// inlet, is skipped without a reading.
							log.info("Invalid LineNumber (inletIndex="+inletIndex+", line="+pole.getLine()+"), skipping InletPole");
							continue;
						}
		
						// If the pole has no meters block or no current meter, the parsed value is
						// dropped without a log entry.
						InletPoleMeters poleMeters = pole.getMeters();
						
						if(poleMeters!=null){
							meter = poleMeters.getCurrentMeter();
							if(meter!=null){
								// The raw value is scaled by one tenth before it is stored; for
								// example, a polled "123" becomes a reading of 12.3.
								log.info("Found Meter.. Setting Current" + current/10 );
								meter.setAvailable(true);
								ReadingValue rValue = new ReadingValue();
								rValue.setValue(current/10);
								// A new ReadingValue is added on each poll rather than replacing
								// an earlier one.
								meter.addReadingValues(rValue);
							}
						}
						
					}
				}
			}
			
		}else if(pduDescriptor.getUnit().getPhase() == PhaseType.THREE_PHASE){
			// Three-phase layout: the same six keys are grouped in threes. Inlet 1 maps L1, L2 and
			// L3 to circuitOne, circuitTwo and circuitThreeMeter, and inlet 2 maps them to
			// circuitFour, circuitFive and circuitSixMeter.
			for(Inlet inlet : pduDescriptor.getInlets().getInlet()){
				
				int inletIndex = inlet.getOrdinal();
				// Inlets with no poles element are passed over. The missing-key and parse-failure
				// handling below is the same as in the single-phase branch.
				if(inlet.getPoles() != null)
			    for(InletPole pole : inlet.getPoles().getPole()){
					double current = 0;
					Meter meter ;
					
					if(inletIndex == 1 && pole.getLine().equals(LineIdentifiers.L1)){

						String currentStr = snmpResults.get("circuitOneMeter");
						if(currentStr != null)
							try{
								current = Double.parseDouble(currentStr);
							}catch(NumberFormatException nfe){
								log.info("Invalid number in Inlet1:L1 current, setting default value=0.0", nfe);
								continue;
							}
						
					}
					else if(inletIndex == 1 && pole.getLine().equals(LineIdentifiers.L2)){
						String currentStr = snmpResults.get("circuitTwoMeter");
						if(currentStr != null)
							try{
								current = Double.parseDouble(currentStr);
							}catch(NumberFormatException nfe){
								log.info("Invalid number in Inlet1:L2 current, setting default value=0.0", nfe);
								continue;
							}
					}
					else if(inletIndex == 1 && pole.getLine().equals(LineIdentifiers.L3)){
						String currentStr = snmpResults.get("circuitThreeMeter");
						if(currentStr != null)
							try{
								current = Double.parseDouble(currentStr);
							}catch(NumberFormatException nfe){
								log.info("Invalid number in Inlet1:L3 current, setting default value=0.0", nfe);
								continue;
							}
					}
					else if(inletIndex == 2 && pole.getLine().equals(LineIdentifiers.L1)){
						
						String currentStr = snmpResults.get("circuitFourMeter");
						if(currentStr != null)
							try{
								current = Double.parseDouble(currentStr);
							}catch(NumberFormatException nfe){
								log.info("Invalid number in Inlet2:L1 current, setting default value=0.0", nfe);
								continue;
							}
					}
					else if(inletIndex == 2 && pole.getLine().equals(LineIdentifiers.L2)){
						String currentStr = snmpResults.get("circuitFiveMeter");
						if(currentStr != null)
							try{
								current = Double.parseDouble(currentStr);
							}catch(NumberFormatException nfe){
								log.info("Invalid number in Inlet2:L2 current, setting default value=0.0", nfe);
								continue;
							}
					}
					else if(inletIndex == 2 && pole.getLine().equals(LineIdentifiers.L3)){
						String currentStr = snmpResults.get("circuitSixMeter");
						if(currentStr != null)
							try{
								current = Double.parseDouble(currentStr);
							}catch(NumberFormatException nfe){
								log.info("Invalid number in Inlet2:L3 current, setting default value=0.0", nfe);
								continue;
							}
					}else{
						// Covers any inlet ordinal other than 1 or 2 and any line outside L1 to
						// L3.
						log.info("Invalid LineNumber, skipping InletPole");
						continue;
					}
	
				// Same meter update as the single-phase branch: the reading is marked available,
				// scaled by one tenth and added as a new ReadingValue.
				InletPoleMeters poleMeters = pole.getMeters();
				
				if(poleMeters!=null){
					meter = poleMeters.getCurrentMeter();
					if(meter!=null){
						log.info("Found Meter.. Setting Current" + current/10 );
						meter.setAvailable(true);
						ReadingValue rValue = new ReadingValue();
						rValue.setValue(current/10);
						meter.addReadingValues(rValue);
					}
				}
			 }
			}
		}


	}
	
	


	
	
}
