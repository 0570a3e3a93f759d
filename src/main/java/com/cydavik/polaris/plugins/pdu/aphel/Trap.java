/*
 * Converts SNMPv1 traps from a PDU into Event records that carry the inlet over-current critical
 * config id. trapToEvent checks the PDU type and passes only v1 traps to convertV1Trap, which
 * screens the specific trap number, fills the event header and calls
 * decodePduInletCurrentCriticalThresholdTrap for the parameters. That step treats the specific
 * trap number as a circuit number and maps it, together with the device model name, to inlet and
 * line labels. It also copies any variable bindings found in a static OID table into parameters.
 * Unsupported PDU types, trap numbers, models and circuits give null instead of an event.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.IPduTrap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class Trap implements IPduTrap {

    private final static String LOG4J_CATEGORY = "Polaris.Aphel.Plugin";	
	/**
	 * Eight OIDs that differ only in their last arc, 1 to 8; they serve only as keys of
	 * s_oidToParamMapV1.
	 */
	private static final OID OID_DECI_AMPS_CT1 = new 
			OID("1.3.6.1.4.1.17373.3.2.1");
	private static final OID OID_DECI_AMPS_CT2 = new 
			OID("1.3.6.1.4.1.17373.3.2.2");
	private static final OID OID_DECI_AMPS_CT3 = new 
			OID("1.3.6.1.4.1.17373.3.2.3");
	private static final OID OID_DECI_AMPS_CT4 = new 
			OID("1.3.6.1.4.1.17373.3.2.4");
	private static final OID OID_DECI_AMPS_CT5 = new 
			OID("1.3.6.1.4.1.17373.3.2.5");
	private static final OID OID_DECI_AMPS_CT6 = new 
			OID("1.3.6.1.4.1.17373.3.2.6");
	private static final OID OID_DECI_AMPS_CT7 = new 
			OID("1.3.6.1.4.1.17373.3.2.7");
	private static final OID OID_DECI_AMPS_CT8 = new 
			OID("1.3.6.1.4.1.17373.3.2.8");
	

	/**
	 * Filled once by the static block below and only read afterwards; every entry maps to
	 * ParamKey.current.
	 */
	private static final Map<OID, EventConstants.ParamKey> s_oidToParamMapV1 = 
			new HashMap<OID, EventConstants.ParamKey>();
	
	static {
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT1, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT2, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT3, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT4, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT5, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT6, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT7, 
				EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OID_DECI_AMPS_CT8, 
				EventConstants.ParamKey.current);
	}


	@Override
	public Event trapToEvent(Identity identity, PDU snmpPdu) 
			throws PluginApiPersistenceException, PluginApiActionException {

		// The prefix pushed here is popped in the finally block, so the logger's prefix stack
		// stays balanced even when convertV1Trap throws.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		Event event = null;
		
		try
		{
		    if (log.isDebugEnabled()) 
		    	log.debug("trapToEvent: converting trap from  pdu id " 
		    +	 identity.getPduHandle());

	        int type = snmpPdu.getType();
	        
	        switch(type) {
	            // Only this branch sets event; every other branch leaves it null.
	            case PDU.V1TRAP:
	            	// Call helper.
	            	log.info("Received Trap and invoking convertV1Trap");
	            	event = convertV1Trap(identity, snmpPdu);
	            	break;
	            case PDU.TRAP:
		            log.info("trapToEvent: SNMPv2 traps not currently "
		            		+ "supported, discarding...");
		            break;
	            case PDU.INFORM:
		            log.info("trapToEvent: SNMPv2c/v3 informs not currently "
		            		+ "supported, discarding...");
		            break;
	            default:
		            log.info("trapToEvent: Invalid PDU type received "
		            		+ "(type=" + snmpPdu.getType()+"), discarding.");
	            	break;
	        }
		} finally {
			ThreadLogger.popPrefix();
		}
		
		// Null tells the caller that the trap was discarded.
		return event;
	}
	
	/**
	 * Always returns false, whatever eventConfig holds, including null.
	 */
	public boolean clearActiveEventsRegardlessOfThresholdTypeAndSeverity(
			EventConfig eventConfig) {
		return false;
	}

	
	
	private Event convertV1Trap(Identity identity, 
			PDU snmpPdu) {
		
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if (log.isDebugEnabled()) {
			log.debug("convertV1Trap: entering...");
		}
		
	    // A PDU typed V1TRAP but not a PDUv1 instance throws here, and trapToEvent does not catch
	    // the exception.
	    if (!(snmpPdu instanceof PDUv1)) {
	        throw new IllegalArgumentException(
	        		"Only PDUv1 SNMP PDU's supported.");
	    }
	    
	    PDUv1 snmpV1Pdu = (PDUv1) snmpPdu;
	    OID enterpriseOID = snmpV1Pdu.getEnterprise();
	    int genericTrap = snmpV1Pdu.getGenericTrap();
	    int specificTrap = snmpV1Pdu.getSpecificTrap();
	    
	    if (log.isDebugEnabled()) {
	    	log.debug("convertV1Trap: enterprise=" + enterpriseOID 
	    			+ ", generic=" + genericTrap 
	    			+ ", specific=" + specificTrap);
	    }
	    
	    // Only specific trap numbers 1 through 8 are supported.
	    if (specificTrap < 1 || specificTrap > 8){
			// For example, specific trap 0 or 9 is logged and dropped before any Event is built.
			log.info("Unsupported trap index (" 
	    			+ specificTrap + ") encountered, discarding...");
	    	return null;
	    }

	    // The enterprise OID is the prefix of the trap OID (so append .specificTrap)
		String trapOidString = enterpriseOID.toString() + "." + specificTrap; 
	    
		if (log.isDebugEnabled()) {
	    	log.debug("convertV1Trap: trapOIDString: " + trapOidString);
	    }
		
		// The header fields are set before decoding, but the event is discarded if decoding fails.
		Event event = new Event();
		
		event.setCreatedAt(new Date());
		event.setTrapOid(trapOidString);
		event.setPduId(identity.getPduHandle());
		event.setSource(1);
		
		// The model name chooses the circuit-to-label mapping in deriveInletAndLineLabels. It must
		// be non-null, because that method calls equals on it.
		String modelName = AbstractIdentityFactory.getInstance().getModelName(identity);
		if (log.isDebugEnabled()) {
			log.debug("decodePduInletCurrentCriticalThresholdTrap: modelName: " + modelName);
		}
	    
        // Unknown models and out-of-range circuits surface as IllegalArgumentException and become
        // a null event here rather than reaching trapToEvent.
        try {
        	event = decodePduInletCurrentCriticalThresholdTrap(event,
        			snmpPdu,specificTrap, modelName);
        } catch(IllegalArgumentException e) {
        	log.error("Failed to decode inlet current trap, reason: " 
        			+ e.getMessage());
        	return null;
        }
        
		return event;
	}
	

	/**
	 * Sets the config id, then adds the variable-binding params, then the label params, all on the
	 * event passed in, which it also returns.
	 */
	private Event decodePduInletCurrentCriticalThresholdTrap(Event event,
				 PDU snmpPdu, int specificTrap,
				 String modelName) throws IllegalArgumentException {
		
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		if (log.isDebugEnabled())
			log.debug("decodePduInletCurrentCriticalThresholdTrap: "
					+ "processing 'intDeciAmpsCTNTRAP' trap, specificTrap=" 
					+ specificTrap);
		
		int circuitNumber=specificTrap;
		
		// The labels are derived first, so an invalid model or circuit throws before the event
		// gains a config id or any params.
		String[] labels = deriveInletAndLineLabels(circuitNumber, modelName);


		// Override the event config Id.
		event.setEventConfigId(EventConstants.Name.inletOverCurrentCritical
				.getConfigId());

		// Transform any var binds present in the TRAP PDU into event params.
		List<EventParam> params = varBindsToEventParams(
				snmpPdu.toArray(),s_oidToParamMapV1);
		
		// Several bindings can each add a param keyed current, because all eight table OIDs share
		// that key.
		for (EventParam param : params) {
			event.addEventParam(param);
		}

		if (log.isDebugEnabled())
			log.debug("decodePduInletCurrentCriticalThresholdTrap: "
					+ "adding inlet and line labels to event params...");

		// Add the inlet and line labels to the event.
		if ((labels != null)) {
			
			if(log.isDebugEnabled()) {
				log.debug("decodePduInletCurrentCriticalThresholdTrap: "
						+ "inletLabel= " + labels[0] + ", lineLabel=" + labels[1]);
			}
			
			EventParam param = null;
			// Each label gets its own EventParam; the same object is never reused for both keys.
			if(labels[0] != null) {
				param = new EventParam();
				param.setParamKey(EventConstants.ParamKey.inletLabel.toString());
				param.setParamValue(labels[0]);
				event.addEventParam(param);
			
				param = null;
			}

			if(labels[1] != null) {
				param = new EventParam();
				param.setParamKey(EventConstants.ParamKey.lineLabel.toString());
				param.setParamValue(labels[1]);
				event.addEventParam(param);
			}
		}

		if (log.isTraceEnabled())
			log.trace("decodePduInletCurrentCriticalThresholdTrap: "
					+ "returning...");

		return event;
	}
	
	/**
	 * Returns a two-element array holding the inlet label and the line label. Callers pass circuit
	 * numbers from 1 to 8, so only the upper bound of each model needs checking.
	 */
	private static String[] deriveInletAndLineLabels(int circuitNumber,
				String modelName) throws IllegalArgumentException {
		
		ThreadLogger log = ThreadLogger.getLogger(Trap.class);
		
		if (log.isTraceEnabled())
			log.trace("deriveInletAndLineLabels: entering...");

		String labels[] = new String[2];

		// Map the circuit number to the inlet and line label based on model
		if (modelName.equals("Aphel_Single_Phase_Meters")) {
			
			// On a single-phase model, only circuit 1 is valid.
			if (circuitNumber > 1) {
				throw new IllegalArgumentException(
						"Invalid circuit number (" + circuitNumber
								+ ") encountered for model " + modelName);
			} else {
				labels[0] = "I1";
				labels[1] = "L1";
			}
		} else if (modelName.equals("Aphel_Three_Phase_Meters")) {
			// On a three-phase model, the line follows the circuit; for example, circuit 2 gives
			// I1 and L2, and circuit 4 throws.
			if (circuitNumber > 3) {
				throw new IllegalArgumentException(
						"Invalid circuit number (" + circuitNumber
								+ ") encountered for model " + modelName);
			} else {
			  labels[0] = "I1";
			  labels[1] = "L" + circuitNumber;
			}
			
		} else if(modelName.equals("Aphel_Dual_Single_Phase_Meters")) {
			if (circuitNumber > 2) {
				throw new IllegalArgumentException(
						"Invalid circuit number (" + circuitNumber
								+ ") encountered for model " + modelName);
			} else {
				// Circuit 1 gives I1 and L1, and circuit 2 gives I2 and L1: each inlet has a
				// single line.
				switch(circuitNumber) {
				case 1: labels[0] = "I1"; labels[1] = "L1"; break;
				case 2: labels[0] = "I2"; labels[1] = "L1"; break;
				}
			}
			
		} else if(modelName.equals("Aphel_Dual_Three_Phase_Meters")) {
			if (circuitNumber > 6) {
				throw new IllegalArgumentException(
						"Invalid circuit number (" + circuitNumber
								+ ") encountered for model " + modelName);
			} else {
				// Circuits 1 to 3 fall on I1 and circuits 4 to 6 on I2, each on lines L1 to L3 as
				// PduPoller reads them, so circuit 4 gives I2 and L1.
				switch(circuitNumber) {

				case 1: labels[0] = "I1"; labels[1] = "L" + circuitNumber; break;
				case 2: labels[0] = "I1"; labels[1] = "L" + circuitNumber; break;
				case 3: labels[0] = "I1"; labels[1] = "L" + circuitNumber; break;
				case 4: labels[0] = "I2"; labels[1] = "L" + (circuitNumber - 3); break;
				case 5: labels[0] = "I2"; labels[1] = "L" + (circuitNumber - 3); break;
				case 6: labels[0] = "I2"; labels[1] = "L" + (circuitNumber - 3); break;
				}
			}
		} else {
			// Model names are compared exactly, so any other spelling or casing ends up here.
			throw new IllegalArgumentException(
					"Unsupported model name (" + modelName + ") encountered");
		}

		if (log.isTraceEnabled())
			log.trace("deriveInletAndLineLabels: returning...");

		return labels;
	}
	
	
    /**
     * Builds one param for each table OID that has a non-empty value among the variable bindings.
     * Bindings whose OIDs are not in the table are ignored.
     */
    private static List<EventParam> varBindsToEventParams(
    		VariableBinding[] varbinds, 
    		Map<OID, EventConstants.ParamKey> oidToParamMap) {

		List<EventParam> params = new ArrayList<EventParam>();
    	// The iteration follows the HashMap key order, so the order of the returned params is not
    	// defined.
    	for (OID oid : oidToParamMap.keySet()) {
			Variable variable = 
					SnmpUtils.getVariableFromArray(varbinds, oid);
			// A binding whose string form is empty is skipped, just like a missing binding.
			if ((variable != null) && (variable.toString().length() > 0)) {
				EventParam param = new EventParam();
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(variable.toString());
				params.add(param);
			}
    	}

    	return params;
    }
}
