package com.cydavik.polaris.plugins.pdu.aphel;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;

import org.osgi.framework.BundleContext;

/**
 * DESCRIPTION: Aphel plugin Activator
 *              Allows the generic bundle to control the life of the plugin
 */
public class Activator extends AbstractSnmpActivator 
{
    /**
     * Activates Plugin and plugin's interfaces implementors
     * @param context
     */
    @Override
    public void start(BundleContext context) throws Exception
    { 
    	// The prefix groups this bundle's log lines under the plugin category; every push needs a
    	// matching pop so the thread's prefix stack stays balanced.
    	ThreadLogger.pushPrefix(MetaData.LOG4J_CATEGORY);
    	try {
	ThreadLogger.getLogger(this.getClass()).info("Aphel Plugin Activating");
        this.activateSnmp();
      	ThreadLogger.getLogger(this.getClass()).info("Aphel Plugin Activated");

      	} finally {
      	ThreadLogger.popPrefix();
      	}
    }

    /**
     * Deactivates Plugin and plugin's interfaces implementors
     * @param context
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
    	// Mirrors start(): pushed and popped around deactivateSnmp so shutdown log lines carry the
    	// plugin category.
    	ThreadLogger.pushPrefix(MetaData.LOG4J_CATEGORY);
    	try {
    	ThreadLogger.getLogger(this.getClass()).info("Aphel Plugin Deactivating");
        this.deactivateSnmp();
    	ThreadLogger.getLogger(this.getClass()).info("Aphel Plugin Deactivated");
    	} finally {
        ThreadLogger.popPrefix();
    	}
    }
}
