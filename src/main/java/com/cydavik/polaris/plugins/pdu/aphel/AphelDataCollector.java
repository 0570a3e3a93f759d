/*
 * Reads Aphel PDU data over SNMP by issuing scalar requests for fixed sets of object identifiers
 * and returning the answers as a map of string values keyed by short names. A static table ties
 * each binding to its name. Both getDiscoveryInfo and getPollingInfo pass that same table to
 * SnmpUtils.collectScalarData, each with its own list of bindings. Each instance builds its
 * SnmpUtils around the SNMP session it takes from the plugin's Activator when it is constructed. A
 * failed request is logged and turned into a null result rather than thrown.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Collecting SNMP data from Aphel PDUs 
 */
public class AphelDataCollector
{
    /**
     * These are the names under which collected values are keyed in the name table. Discovery
     * reads the six circuit entries through these constants rather than through literals.
     */
    static final String KEY_PRODUCT_TITLE = "productTitle";
    static final String KEY_FIRMWARE_VERSION = "firmwareVersion";
    static final String KEY_UNIT_NAME = "unitName";
    
    static final String KEY_CIRCUIT_ONE_METER = "circuitOneMeter";    
    static final String KEY_CIRCUIT_TWO_METER = "circuitTwoMeter";    
    static final String KEY_CIRCUIT_THREE_METER = "circuitThreeMeter";
    static final String KEY_CIRCUIT_FOUR_METER = "circuitFourMeter";    
    static final String KEY_CIRCUIT_FIVE_METER = "circuitFiveMeter";    
    static final String KEY_CIRCUIT_SIX_METER = "circuitSixMeter";    

    /**
     * All plugin-specific bindings sit under the 1.3.6.1.4.1.17373 arc that Discovery.APHEL_SYSOID
     * tests as a prefix. The product info objects end in 3.1.x and the six circuit readings in
     * 3.2.1 through 3.2.6.
     */
    static final VariableBinding VB_UNIT_NAME = new VariableBinding(new OID(new int[]
        { 1, 3, 6, 1, 4, 1, 17373, 3, 1, 3 })); // productInfo.unitName
    
    private static final VariableBinding VB_PRODUCT_TITLE = new VariableBinding(new OID(new int[] 
        { 1, 3, 6, 1, 4, 1, 17373, 3, 1, 1 })); // productInfo.productTitle
    private static final VariableBinding VB_PRODUCT_VERSION = new VariableBinding(new OID(new int[]
        { 1, 3, 6, 1, 4, 1, 17373, 3, 1, 2 })); // productInfo.productVersion

    /**
     * The six circuit readings are requested during discovery as well as polling, because
     * Discovery.getModel infers the model from which of them are negative.
     */
    private static final VariableBinding VB_CIRCUIT_ONE_CURRENT = new VariableBinding(new OID(new int[] 
    	{ 1, 3, 6, 1, 4, 1, 17373, 3, 2, 1 })); // meterReading.circuit1
	private static final VariableBinding VB_CIRCUIT_TWO_CURRENT = new VariableBinding(new OID(new int[] 
		{ 1, 3, 6, 1, 4, 1, 17373, 3, 2, 2 })); // meterReading.circuit2
	private static final VariableBinding VB_CIRCUIT_THREE_CURRENT= new VariableBinding(new OID(new int[] 
		{ 1, 3, 6, 1, 4, 1, 17373, 3, 2, 3 })); // meterReading.circuit3
	private static final VariableBinding VB_CIRCUIT_FOUR_CURRENT = new VariableBinding(new OID(new int[] 
		{ 1, 3, 6, 1, 4, 1, 17373, 3, 2, 4 })); // meterReading.circuit4
	private static final VariableBinding VB_CIRCUIT_FIVE_CURRENT = new VariableBinding(new OID(new int[] 
		{ 1, 3, 6, 1, 4, 1, 17373, 3, 2, 5 })); // meterReading.circuit5
	private static final VariableBinding VB_CIRCUIT_SIX_CURRENT = new VariableBinding(new OID(new int[] 
		{ 1, 3, 6, 1, 4, 1, 17373, 3, 2, 6 })); // meterReading.circuit6

    /**
     * Both fields are set once in the constructor, and m_snmpUtils wraps m_snmpSession, so every
     * request from one collector goes through the same session.
     */
    private Snmp m_snmpSession = null;
    private SnmpUtils m_snmpUtils = null;
    
    /**
     * This is passed as the last argument of both collectScalarData calls, so discovery and
     * polling requests use the same setting.
     */
    private static final boolean s_forceSnmpV1Requests = true;

    /**
     * The map is shared by all instances and filled once by the static block. It holds names for
     * every binding that either request list uses, so one table serves both calls even though each
     * call requests only part of it.
     */
    private static Map<VariableBinding, String> s_varbindToNameMapping = 
            new HashMap<VariableBinding, String>();
    /**
     * Static initializers run in textual order, so this block must stay below the binding fields
     * and the map declaration. If it were moved above them, it would dereference a null map and
     * class initialization would fail.
     */
    static
    {
        loadOidToNameMapping();
    }
    
    private static void loadOidToNameMapping()
    {
        // These names, including sysobjectID, must match the literal strings that
        // Discovery.isAphel looks up in the result.
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSOBJECTID, "sysobjectID");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSNAME, "sysName");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSDESC, "sysDescr");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSCONTACT, "sysContact");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSLOCATION, "sysLocation");
        
        s_varbindToNameMapping.put(VB_PRODUCT_TITLE, KEY_PRODUCT_TITLE);
        
        s_varbindToNameMapping.put(VB_CIRCUIT_ONE_CURRENT, KEY_CIRCUIT_ONE_METER);
        s_varbindToNameMapping.put(VB_CIRCUIT_TWO_CURRENT, KEY_CIRCUIT_TWO_METER);
        s_varbindToNameMapping.put(VB_CIRCUIT_THREE_CURRENT, KEY_CIRCUIT_THREE_METER);    
        s_varbindToNameMapping.put(VB_CIRCUIT_FOUR_CURRENT, KEY_CIRCUIT_FOUR_METER);
        s_varbindToNameMapping.put(VB_CIRCUIT_FIVE_CURRENT, KEY_CIRCUIT_FIVE_METER);
        s_varbindToNameMapping.put(VB_CIRCUIT_SIX_CURRENT, KEY_CIRCUIT_SIX_METER);
        
        s_varbindToNameMapping.put(VB_PRODUCT_VERSION, KEY_FIRMWARE_VERSION);
        
        s_varbindToNameMapping.put(VB_UNIT_NAME, KEY_UNIT_NAME);
    }

    /**
     * Constructor
     */
    public AphelDataCollector()
    {
        // The session is fetched when the collector is built, and Discovery creates a new
        // collector on each discover call.
        this.m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
        this.m_snmpUtils = new SnmpUtils(this.m_snmpSession);
    }
    
    /**
     * getDiscoveryInfo
     *
     * @return Map of collected values by name, or null if collection failed
     * @param ipAddress
     * @param credentials
     */
    public Map<String, String> getDiscoveryInfo(String ipAddress,
                                                            Credentials credentials)
    {
        // Discovery needs only sysObjectID, the product title and the six circuit readings to
        // classify the device and pick a model.
        VariableBinding[] varbinds =
        {
                SnmpApiConstants.VB_SYSOBJECTID, 

                VB_PRODUCT_TITLE,
                              
                VB_CIRCUIT_ONE_CURRENT,              
                VB_CIRCUIT_TWO_CURRENT,
                VB_CIRCUIT_THREE_CURRENT,
                VB_CIRCUIT_FOUR_CURRENT,
                VB_CIRCUIT_FIVE_CURRENT,
                VB_CIRCUIT_SIX_CURRENT
        };
        
        // This stays null if collectScalarData throws, so callers must treat null as a failed
        // request; Discovery also treats an empty map as no contact.
        Map<String, String> values = null;

        try
        {
            // Both the binding list and the shared name table are passed, and Discovery reads the
            // returned map by the names in that table.
            values = this.m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds,
                                                        s_varbindToNameMapping,
                                                        -95,
                                                        s_forceSnmpV1Requests);
        }
        catch (SnmpProtocolException e)
        {
            // Only SnmpProtocolException is caught here, so any other exception from the call
            // reaches the caller.
            ThreadLogger.getLogger(this.getClass()).error("SNMP request to " + ipAddress + " failed", e);
        }

        return values;
    }

    /**
     * getPollingInfo
     *
     * @param ipAddress
     * @param credentials
     * @return Map of collected values by name, or null if collection failed
     */
    public Map<String, String> getPollingInfo(String ipAddress,
                                                          Credentials credentials)
    {
        // Polling adds the system-group name, description, contact and location, the unit name and
        // the firmware version. It leaves out sysObjectID and the product title, which only
        // discovery uses.
        VariableBinding[] varbinds =
        {
                // getting name/desc/contact/location from 'system' MIB
                SnmpApiConstants.VB_SYSNAME,
                SnmpApiConstants.VB_SYSDESC,
                SnmpApiConstants.VB_SYSCONTACT,
                SnmpApiConstants.VB_SYSLOCATION,

                VB_UNIT_NAME,
                
                VB_PRODUCT_VERSION,
                
                VB_CIRCUIT_ONE_CURRENT,              
                VB_CIRCUIT_TWO_CURRENT,
                VB_CIRCUIT_THREE_CURRENT,
                VB_CIRCUIT_FOUR_CURRENT,
                VB_CIRCUIT_FIVE_CURRENT,
                VB_CIRCUIT_SIX_CURRENT                
        };
        
        Map<String, String> values = null;

        try
        {
            values = this.m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds,
                                                        s_varbindToNameMapping,
                                                        -95,
                                                        s_forceSnmpV1Requests);
        }
        catch (SnmpProtocolException e)
        {
            ThreadLogger.getLogger(this.getClass()).error("SNMP request to " + ipAddress + " failed", e);
        }

        return values;
    }
}
