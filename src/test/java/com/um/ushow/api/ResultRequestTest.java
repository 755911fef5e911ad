/*
 * Feeds raw reply bytes straight to ResultRequest.read, with no network, and checks the envelope
 * fields, the parsed payload and the error case.
 */
package com.um.ushow.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.um.ushow.data.GiftNotify;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.httppacket.HttpResponse2;

import org.junit.Test;

/**
 * The reply envelope: the payload is read whatever rcode says, a data key gives a list, and a
 * reply that is no envelope is an error.
 */
public class ResultRequestTest {

	private static HttpResponse2 read(Class parser, String dataKey, String reply) throws Exception {
		ResultRequest request = new ResultRequest(null, null, parser);
		// A null data key parses data as one object; a key parses the array found under that key
		// into an array of the parser class.
		request.setDataKey(dataKey);
		return request.read(reply.getBytes("UTF-8"));
	}

	@Test
	public void readsEnvelopeAndPayload() throws Exception {
		HttpResponse2 response = read(GlobalConfigParser.class, null,
				"{\"rcode\":1,\"rdesc\":\"busy\",\"data\":{\"csip\":\"127.0.0.1\",\"csport\":\"9000\"}}");
		// rcode 1 is not success, yet the data is parsed all the same, as csPort shows.
		assertFalse(response.isSuccess());
		assertEquals(1, response.resultCode);
		assertEquals("busy", response.resultDesc);
		assertEquals("9000", response.getGlobalConfig().csPort);

		response = read(GiftNotify.class, "rankinfo",
				"{\"rcode\":0,\"data\":{\"rankinfo\":[{\"uid\":5,\"level\":1,\"presentnum\":3},{\"uid\":6,\"level\":2,\"presentnum\":4}]}}");
		assertTrue(response.isSuccess());
		GiftNotify[] notifies = response.getGiftNotifies();
		assertEquals(2, notifies.length);
		assertEquals(6, notifies[1].getUserId());
		assertEquals(4, notifies[1].getCount());
		// Only the accessor for the parser that was used returns a value; the other gives null.
		assertNull(response.getGlobalConfig());

		// A reply that is not a JSON envelope sets errorCode to -1.
		response = read(GlobalConfigParser.class, null, "<html>502</html>");
		assertEquals(-1, response.errorCode);
		assertFalse(response.isSuccess());
	}
}
