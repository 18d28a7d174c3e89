/*
 * Registers a version service in the in-process container, adds its agent factory by class name,
 * and opens the service through Network in two ways: by locator plus service name, and by a
 * locator ending in the name. Calls on a closed service throw, and so do opening an unknown name
 * and a locator that no added factory handles.
 */
package com.torvibex.tool.network;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A request and its reply through Network, DirectAgent and DirectService. */
class NetworkTest
	{
	@Test
	void requestAndReply () throws Exception
		{
		TestServices.register ("version", request -> request instanceof GetVersionRequest ? new GetVersionReply ("7.1") : null);
		Network.addFactory (TestServices.Factory.class.getName ());

		I_Service service = Network.openService ("direct://localhost/", "version");
		assertTrue (service.getAgent ().isLocal ());
		assertEquals ("7.1", ((GetVersionReply)service.process (new GetVersionRequest ())).getVersion ());
		service.close ();
		assertThrows (RuntimeException.class, () -> service.process (new GetVersionRequest ()));

		I_Service direct = Network.openService ("direct://localhost/version");
		assertEquals ("7.1", ((GetVersionReply)direct.process (new GetVersionRequest ())).getVersion ());
		assertThrows (RuntimeException.class, () -> Network.openService ("direct://localhost/", "missing"));
		assertThrows (RuntimeException.class, () -> Network.openService ("tcp://localhost:1/", "version"));
		}
	}
