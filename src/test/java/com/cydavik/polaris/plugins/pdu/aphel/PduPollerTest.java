package com.cydavik.polaris.plugins.pdu.aphel;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.jupiter.api.Test;

class PduPollerTest {

	@Test
	void readingsOnlyPollIsNotSupported() {
		assertNull(new PduPoller().doReadingsOnlyPoll(new Identity(1, "127.0.0.1")));
	}
}
