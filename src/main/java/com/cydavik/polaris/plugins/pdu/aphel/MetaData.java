package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.utils.AbstractSnmpMetaData;

/**
 * DESCRIPTION: Aphel PlugIn MetaData Class
 * for Meta data information e.g., 
 * Model names, device name and serial number, device tree etc..
 */
public class MetaData extends AbstractSnmpMetaData
{
	 /**
	  * Shared by Activator and Discovery for their log prefix and handed to the superclass here.
	  */
	 static final String LOG4J_CATEGORY = "Polaris.Aphel.Plugin";
	
	public MetaData() {
		super(new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession() ), MetaData.LOG4J_CATEGORY );
	}
	
	public void setPduName( Identity	pduId, String	name )
    	throws PluginApiPersistenceException, PluginApiActionException
	{
	    // Always throws, so a PDU rename request never reaches the device.
	    throw new UnsupportedOperationException("Unable to set PDU name as MIB object 'productInfo.productName' is read-only");
	}
}
