/*
 * Classifies a device as an Aphel PDU and picks its model name. discover looks up SNMP credentials
 * for the target and runs an AphelDataCollector discovery request. It then checks the returned
 * sysobjectID against the enterprise arc through isAphel and supportsSystemObjectId, and lets
 * getModel map the six circuit readings to one of four model names. The DiscoverResults status and
 * operational status tell missing credentials, no reply, a non-Aphel device and an unrecognised
 * circuit layout apart. The thread log prefix is pushed for the whole call and popped in a finally
 * block.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery;

import java.util.Map;

/**
 * Classifier(discovery) for Aphel PDU devices
 *
 */
public class Discovery extends AbstractPduDiscovery {
    /**
     * The enterprise arc: supportsSystemObjectId, and through it isAphel, test it as a prefix.
     */
    private static final String APHEL_SYSOID = "1.3.6.1.4.1.17373";
    
    /**
     * These are the four model names getModel can return; discover reports the chosen one in a
     * successful result.
     */
    protected static final String SINGLE_INLET_SINGLE_PHASE_MODEL = "Aphel_Single_Phase_Meters";
    protected static final String SINGLE_INLET_THREE_PHASE_MODEL = "Aphel_Three_Phase_Meters";
   
    protected static final String DUAL_INLET_SINGLE_PHASE_MODEL = "Aphel_Dual_Single_Phase_Meters";
    protected static final String DUAL_INLET_THREE_PHASE_MODEL = "Aphel_Dual_Three_Phase_Meters";

    
    @Override
    public boolean requiresSnmpProtocol() {
        return true;
    }
    
    /**
     * This is a plain string prefix test, and the argument must not be null because startsWith
     * would throw NullPointerException.
     */
    public boolean supportsSystemObjectId(String sysObjectId) {
    	if (sysObjectId.startsWith(APHEL_SYSOID)) {
            return true;
        }
    	
    	return false;
    }
    
    public DiscoverResults discover(Identity target,
            String sysObjectId) {
    	
    	//Make sure the log4j category is set to the PDU plugin during this method.    	
		ThreadLogger.pushPrefix(MetaData.LOG4J_CATEGORY);
    	

    	// The try covers every return below, including the early credential failures, so the
    	// prefix pushed above is popped on each path.
    	try {
	    	final ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			            
		    log.info("discover: " + Discovery.class.getName() + ".discover() for target " + target.toString() + " : " + AbstractIdentityFactory.getInstance().getIpAddress(target));
		    
		    //retrieve credentials
	        AccountFactory accountFactory	=	AbstractAccountFactory.getInstance();
			// SNMPv3 credentials are preferred, and plain SNMP credentials are tried only when no
			// v3 account is returned. Having neither ends discovery with Failed_NoCredentials and
			// NOAUTH.
			Credentials deviceCredentials = null;
			try {
			    deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, target);
			    if ( deviceCredentials == null ) {
			        deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, target);
			        if (deviceCredentials == null) {
                        log.error("Failed to retrieve computer system info via SNMP, reason: Failed to retrieve credentials");
                        return new DiscoverResults( Constants.DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH );
			        }
			    }
				log.info("doPoll: successfully retrieved credentials for system " + target.toString());
			}catch (PluginApiPersistenceException e) {
				log.error("PersistenceException while attempting to perform discovery of system " + target.toString(), e );
				
				return new DiscoverResults( Constants.DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH);				
			}
			
			//prepare and execute device discovery process
			final IdentityFactory identityFactory	=	AbstractIdentityFactory.getInstance();

			//retreive SNMP data
			AphelDataCollector collector = new AphelDataCollector();
            
            Map<String, String> values = collector.getDiscoveryInfo(AbstractIdentityFactory.getInstance().getIpAddress(target), deviceCredentials);
                        
            // A null map from a failed request and an empty map both count as no reply, giving
            // NOCONTACT rather than OK.
            if ((values != null) && (!values.isEmpty()))
            {  
            	if (isAphel(values))
                {
            		//If we got here then this is definitely an Aphel device.
                    log.info("discover: Found a Aphel Device at IP address "+identityFactory.getIpAddress(target));
                    
                    //Get friendly model if manufacturer is Aphel 
                    String modelName = getModel(values);
                    // A recognised Aphel device whose readings fit no known layout still fails
                    // discovery, but its status is OK because the device answered.
                    if(modelName == null)
                    {
                    	log.info("discover: "+" Model Name not Found");
                    	return new DiscoverResults( Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
                    }
                    
                    log.info("discover: Retrieved model name="+modelName);
                    
                    //discovery is done, device is identified as an Aphel device
                    return new DiscoverResults( Constants.DiscoverStatusEnum.Success, true, modelName, OperationalStatusTypes.OK );
            	}
                else
                {
                    // This branch is reached when sysobjectID is missing or lies outside the arc;
                    // the device answered, so the status stays OK.
                    log.warn("discover: Manufacturer id unavailable, unable to classify system.");
                    return new DiscoverResults( Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK );
                 }
            } 
            else
            {
                return new DiscoverResults( Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
            }
    	}finally {
    		ThreadLogger.popPrefix();
    	}
    }

	/**
	 * Check if a given device is Aphel or not
	 * by checking that sysObjectID was collected and that
	 * it lies under '1.3.6.1.4.1.17373'
	 * @param values
	 * @return
	 */
	private boolean isAphel(Map<String, String> values)
    {
        // Passes only if a sysobjectID entry exists and lies under the enterprise arc.
        if (values.containsKey("sysobjectID")
           && supportsSystemObjectId(values.get("sysobjectID")))
        {
            return true;
        }
        	
    	return false;
    }
	
	/**
	 * Get the appropriate model name by
	 * checking circuit fields
	 * @param values
	 * @return
	 */
	private String getModel(Map<String, String> values)
	{	
		// A circuit counts as present when its reading parses to zero or more, and as absent when
		// it is negative. The four patterns below are mutually exclusive, so their order does not
		// change the result.
		String circuitOneValue = values.get(AphelDataCollector.KEY_CIRCUIT_ONE_METER);
    	String circuitTwoValue = values.get(AphelDataCollector.KEY_CIRCUIT_TWO_METER);
    	String circuitThreeValue = values.get(AphelDataCollector.KEY_CIRCUIT_THREE_METER);
    	String circuitFourValue = values.get(AphelDataCollector.KEY_CIRCUIT_FOUR_METER);
    	String circuitFiveValue = values.get(AphelDataCollector.KEY_CIRCUIT_FIVE_METER);
    	String circuitSixValue = values.get(AphelDataCollector.KEY_CIRCUIT_SIX_METER);
    	
    	// A reading that is not a valid number ends in the catch below, which makes the model
    	// null.
    	try{
	    	//Parse data
	    	double circuitOneCurrent = Double.parseDouble(circuitOneValue);
	    	double circuitTwoCurrent = Double.parseDouble(circuitTwoValue);
	    	double circuitThreeCurrent = Double.parseDouble(circuitThreeValue);
	    	double circuitFourCurrent = Double.parseDouble(circuitFourValue);
	    	double circuitFiveCurrent = Double.parseDouble(circuitFiveValue);
	    	double circuitSixCurrent = Double.parseDouble(circuitSixValue);
	    	
	    	//Single inlet with single phase
	    	if(circuitOneCurrent>=0 && circuitTwoCurrent<0 && circuitThreeCurrent<0 && 
	    	   circuitFourCurrent<0 && circuitFiveCurrent<0 && circuitSixCurrent<0)
	    	{
	    		// For example, readings 4.2, -1, -1, -1, -1, -1 have only circuit one present, so
	    		// they select this model.
	    		return SINGLE_INLET_SINGLE_PHASE_MODEL;
	    	}
	    	//Single inlet with three phase
	    	else if(circuitOneCurrent>=0 && circuitTwoCurrent>=0 && circuitThreeCurrent>=0 && 
	    			circuitFourCurrent<0 && circuitFiveCurrent<0 && circuitSixCurrent<0)
	    	{
	    		// Circuits one to three are present and circuits four to six are absent.
	    		return SINGLE_INLET_THREE_PHASE_MODEL;
	    	}
	    	//Dual inlet with single phase
	    	else if(circuitOneCurrent>=0 && circuitTwoCurrent>=0 && circuitThreeCurrent<0 && 
	    			circuitFourCurrent<0 && circuitFiveCurrent<0 && circuitSixCurrent<0)
	    	{
	    		// For example, 2.1, 1.8, -1, -1, -1, -1 lands here, because circuit three is
	    		// negative where the single-inlet three-phase test needs it present.
	    		return DUAL_INLET_SINGLE_PHASE_MODEL;
	    	}
	    	//Dual inlet with three phase
	    	else if(circuitOneCurrent>=0 && circuitTwoCurrent>=0 && circuitThreeCurrent>=0 && 
	    			circuitFourCurrent>=0 && circuitFiveCurrent>=0 && circuitSixCurrent>=0)
	    	{
	    		// All six circuits are present here, and a zero reading such as 0.0 counts as
	    		// present.
	    		return DUAL_INLET_THREE_PHASE_MODEL;
	    	}
	    	
	    	// Any other pattern yields null, for example circuit one negative or only circuits one
	    	// to four present; discover reports that as Failed.
	    	return null;
    	}catch(NumberFormatException nfe)
    	{
    		ThreadLogger.getLogger(this.getClass()).error("Error value encountered in current readings. Couldn't discover modelName. ",nfe);
    		
    		return null;
    	}
	}

}
