/*
 * Parses a URL with user info, port, query and fragment through MutableURL, edits its query and
 * checks the rebuilt string. It then parses a WMS-style query with HTTPQuery.
 */
package com.torvibex.tool.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.http.query.HTTPQuery;
import com.torvibex.tool.http.query.ParameterDefinition;

/** MutableURL and HTTPQuery parse a URL and MutableURL edits it. */
class MutableURLTest
	{
	@Test
	void parsesAndEditsUrl () throws Exception
		{
		MutableURL url = new MutableURL ("http://bob:pw@127.0.0.1:8080/map/tiles?layer=roads&name=a%20b#zoom=3");
		assertEquals ("http", url.getScheme ());
		assertEquals ("bob", url.getUsername ());
		assertEquals ("pw", url.getPassword ());
		assertEquals ("127.0.0.1", url.getDomain ());
		assertEquals ("8080", url.getPort ());
		assertEquals ("/map/tiles", url.getPath ());
		// Query values come back percent-decoded: a%20b reads as "a b".
		assertEquals ("a b", url.getQueryParameter ("name"));
		assertEquals ("3", url.getFragmentParameter ("zoom"));
		// True means an existing parameter was replaced. False for page means it was appended, and
		// it lands after name in the output.
		assertTrue (url.setQueryParameter ("layer", "rivers & lakes"));
		assertFalse (url.setQueryParameter ("page", "2"));
		// The space and & are re-encoded as %20 and %26, and the fragment is kept.
		assertEquals ("http://bob:pw@127.0.0.1:8080/map/tiles?layer=rivers%20%26%20lakes&name=a%20b&page=2#zoom=3", url.toString ());
		
		HTTPQuery query = new HTTPQuery ("/wms?SERVICE=WMS&LAYERS=a,b%2Cc&flag");
		assertEquals ("/wms", query.getPrefix ());
		assertEquals (3, query.getParameterCount ());
		// LAYERS matches the lower-case name, and the escaped comma in b%2Cc is expected to split
		// like a plain one.
		assertArrayEquals (new String [] { "a", "b", "c" }, query.getParameterValues (new ParameterDefinition ("layers", false)));
		assertEquals ("none", query.getParameterValue (new ParameterDefinition ("style", true, "none")));
		}
	}
