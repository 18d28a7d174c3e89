/*
 * Serves canned answers from the JDK's built-in HttpServer. answer registers a body by path, url
 * builds the address with the port actually bound, and close stops the server.
 */
package com.torvibex.tool.http;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

/** An HTTP server on loopback for the tests: serves fixed answers by path, 404 otherwise, and logs the request lines. */
public final class LocalServer implements AutoCloseable
	{
	private final HttpServer server;
	/**
	 * Concurrent collections, because the handler runs on server threads while the test writes
	 * answers and reads the log.
	 */
	private final Map <String, Object []> answers = new ConcurrentHashMap <> ();
	public final List <String> requests = new CopyOnWriteArrayList <> ();
	
	public LocalServer () throws Exception
		{
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create (new InetSocketAddress ("127.0.0.1", 0), 0);
		server.createContext ("/", exchange ->
			{
			String path = exchange.getRequestURI ().getPath ();
			// The full URI is logged with its query, but answers are looked up by path alone.
			requests.add (exchange.getRequestMethod () + " " + exchange.getRequestURI ());
			// The request body is read in full before replying, so a client can finish sending it.
			exchange.getRequestBody ().readAllBytes ();
			Object [] answer = answers.get (path);
			byte [] body = answer == null ? "not found".getBytes () : (byte []) answer [1];
			exchange.getResponseHeaders ().set ("Content-Type", answer == null ? "text/plain" : (String) answer [0]);
			// With HttpServer, a length of 0 selects chunked encoding rather than an empty
			// fixed-length body.
			exchange.sendResponseHeaders (answer == null ? 404 : 200, body.length);
			exchange.getResponseBody ().write (body);
			exchange.close ();
			});
		server.start ();
		}
	
	public LocalServer answer (String path, String contentType, byte [] body)
		{
		answers.put (path, new Object [] { contentType, body });
		return this;
		}
	
	public String url (String path)
		{
		return "http://127.0.0.1:" + server.getAddress ().getPort () + path;
		}
	
	@Override
	public void close ()
		{
		server.stop (0);
		}
	}
