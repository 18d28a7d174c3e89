/*
 * Runs HTTPDownloader and URLDownloader against LocalServer. One test fetches JSON and XML answers
 * and checks that they are parsed into a DataKey and a DOM Document. The other checks that a body
 * passed with a length of 0 still leads to a single POST.
 */
package com.torvibex.tool.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.torvibex.tool.datakey.DataKey;

/** HTTPDownloader gets JSON and XML answers from a local server as a DataKey and a Document. */
class HTTPDownloaderTest
	{
	@Test
	void getsJsonAndXml () throws Exception
		{
		try (LocalServer server = new LocalServer ())
			{
			server.answer ("/a.json", "application/json", "{\"name\":\"disk\",\"size\":42}".getBytes ("UTF-8"));
			server.answer ("/a.xml", "text/xml", "<?xml version=\"1.0\"?><root><item id=\"7\">x</item></root>".getBytes ("UTF-8"));
			HTTPDownloader downloader = new HTTPDownloader ();
			Properties headers = new Properties ();
			// The headers Properties is filled with the response headers, and getResponseCode
			// reads the status 200 from there.
			DataKey json = (DataKey) downloader.download (HTTPDownloader.METHOD_GET, server.url ("/a.json"), new Properties (), null, headers, HTTPDownloader.RESPONSE_JSON);
			assertEquals ("disk", json.getChildValue ("name", null));
			assertEquals (42, json.getChildIntValue ("size", 0));
			assertEquals (200, HTTPDownloader.getResponseCode (headers));
			// Null is accepted for the headers, so collecting them is optional.
			Document xml = (Document) downloader.download (HTTPDownloader.METHOD_GET, server.url ("/a.xml"), new Properties (), null, null, HTTPDownloader.RESPONSE_XML);
			assertEquals ("7", xml.getDocumentElement ().getElementsByTagName ("item").item (0).getAttributes ().getNamedItem ("id").getNodeValue ());
			}
		}
	
	@Test
	void postsTheWholeBufferWhenItsLengthIsUnknown () throws Exception
		{
		try (LocalServer server = new LocalServer ())
			{
			server.answer ("/post", "text/plain", "ok".getBytes ());
			new URLDownloader ().download (server.url ("/post"), null, "a=1".getBytes (), 0, new ByteArrayOutputStream (), null);
			// The log holds only request lines, so this checks the method and that exactly one
			// request was made, not the body sent.
			assertEquals (List.of ("POST /post"), server.requests);
			}
		}
	}
