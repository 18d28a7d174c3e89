package host;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;

/**
 * Stand-in for an Active Directory server: an in-memory LDAP directory (UnboundID) on 127.0.0.1 that
 * serves the entries of an LDIF file, whose first entry is the base. Binds are checked against the
 * entries' userPassword.
 */
public final class ADDirectory
	{
	public static final int PORT = 10389;

	/** Starts a directory with the entries of the LDIF file, listening on the given port (0 for any). */
	public static InMemoryDirectoryServer start (String ldif, int port) throws Exception
		{
		String base;
		try (LDIFReader reader = new LDIFReader (ldif))
			{  base = reader.readEntry ().getDN ();  }
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig (base);
		config.setSchema (null);
		config.setListenerConfigs (InMemoryListenerConfig.createLDAPConfig ("loopback", InetAddress.getLoopbackAddress (), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer (config);
		server.importFromLDIF (true, ldif);
		server.startListening ();
		return server;
		}

	/** Arguments: the LDIF file (default ad.ldif) and the port (default 10389). Runs until stopped. */
	public static void main (String [] args) throws Exception
		{
		InMemoryDirectoryServer server = start (args.length > 0 ? args [0] : "ad.ldif", args.length > 1 ? Integer.parseInt (args [1]) : PORT);
		System.out.println ("Directory " + server.getBaseDNs () + " on ldap://127.0.0.1:" + server.getListenPort () + "/");
		Thread.currentThread ().join ();
		}
	}
