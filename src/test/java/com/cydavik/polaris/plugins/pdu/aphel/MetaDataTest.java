/*
 * Checks that renaming a PDU is refused with an UnsupportedOperationException whose exact message
 * names the read-only MIB object. The activator runs during the call and is stopped in finally, so
 * its SNMP session doesn't outlive a failed assertion.
 */
package com.cydavik.polaris.plugins.pdu.aphel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.jupiter.api.Test;

class MetaDataTest {

	@Test
	void renameIsRefused() throws Exception {
		Activator activator = new Activator();
		activator.start(null);
		try {
			MetaData metaData = new MetaData();
			UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
					() -> metaData.setPduName(new Identity(1, "127.0.0.1"), "rack 4"));
			assertEquals("Unable to set PDU name as MIB object 'productInfo.productName' is read-only", e.getMessage());
		} finally {
			activator.stop(null);
		}
	}
}
