/*
 * Writes an HTTP request header and a response header to bytes, parses them back with the matching
 * readers, and checks the request line, status line and fields.
 */
package com.torvibex.tool.http.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.http.HTTPVersion;

/** A request and a response header written by the writers read back the same. */
class HeaderWriterTest
	{
	@Test
	void requestAndResponseRoundTrip () throws Exception
		{
		RequestHeaderWriter request = new RequestHeaderWriter ("POST", "/a?b=1", HTTPVersion.V1_1);
		request.addHeaderLine ("Host", "127.0.0.1");
		request.addHeaderLine ("Accept", "text/plain");
		// The lower-case name replaces the Accept line added above instead of adding a third, so
		// the count stays at 2.
		request.setHeaderLine ("accept", "text/xml");
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		request.write (out);
		RequestHeaderReader r = new RequestHeaderReader (new ByteArrayInputStream (out.toByteArray ()));
		assertEquals ("POST", r.getRequestMethod ());
		assertEquals ("/a?b=1", r.getRequestURI ());
		assertEquals ("HTTP/1.1", r.getHTTPVersion ().getVersionString ());
		assertEquals (2, r.getFieldCount ());
		// Field lookup ignores case.
		assertEquals ("text/xml", r.getFieldValue ("ACCEPT"));
		
		ResponseHeaderWriter response = new ResponseHeaderWriter (HTTPVersion.V1_1, 404);
		response.addHeaderLine ("Content-Length", "0");
		// The same stream is reused, so it is reset before the response is written.
		out.reset ();
		response.write (out);
		ResponseHeaderReader s = new ResponseHeaderReader (new ByteArrayInputStream (out.toByteArray ()));
		assertEquals (404, s.getStatusCode ());
		// Only status 404 was given; the reason phrase is derived from it.
		assertEquals ("Not Found", s.getReasonPhrase ());
		assertEquals ("0", s.getFieldValue ("content-length"));
		}
	}
