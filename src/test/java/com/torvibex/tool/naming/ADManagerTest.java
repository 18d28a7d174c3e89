package com.torvibex.tool.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.setting.StringEncoder;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** P10 and L17: users, groups and computers from a local in-memory directory holding Active Directory entries. */
class ADManagerTest
	{
	private static final String BASE = "DC=example,DC=local";
	private static InMemoryDirectoryServer server;

	@BeforeAll
	static void startDirectory () throws Exception
		{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig (BASE);
		config.setSchema (null);
		config.addAdditionalBindCredentials ("CN=reader,CN=Users," + BASE, "s3cret");
		config.setListenerConfigs (InMemoryListenerConfig.createLDAPConfig ("loopback", InetAddress.getLoopbackAddress (), 0, null));
		server = new InMemoryDirectoryServer (config);
		server.add ("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
		server.add ("dn: CN=Users," + BASE, "objectClass: top", "objectClass: container", "cn: Users");
		server.add ("dn: CN=Computers," + BASE, "objectClass: top", "objectClass: container", "cn: Computers");
		server.add ("dn: CN=John Doe,CN=Users," + BASE, "objectClass: top", "objectClass: person", "objectClass: user", "cn: John Doe",
			"name: John Doe", "displayName: John Doe", "sAMAccountName: jdoe", "userPrincipalName: jdoe@example.local",
			"memberOf: CN=Grp_Sales,CN=Users," + BASE, "memberOf: CN=Staff,CN=Users," + BASE);
		server.add ("dn: CN=Ann Lee,CN=Users," + BASE, "objectClass: top", "objectClass: person", "objectClass: user", "cn: Ann Lee",
			"name: Ann Lee", "sAMAccountName: alee", "description: no groups");
		server.add ("dn: CN=Grp_Sales,CN=Users," + BASE, "objectClass: top", "objectClass: group", "cn: Grp_Sales", "name: Grp_Sales",
			"sAMAccountName: Grp_Sales", "member: CN=John Doe,CN=Users," + BASE);
		server.add ("dn: CN=Staff,CN=Users," + BASE, "objectClass: top", "objectClass: group", "cn: Staff", "name: Staff",
			"sAMAccountName: Staff", "member: CN=John Doe,CN=Users," + BASE);
		server.add ("dn: CN=PC01,CN=Computers," + BASE, "objectClass: top", "objectClass: computer", "cn: PC01", "name: PC01",
			"sAMAccountName: PC01$", "description: desk");
		server.startListening ();
		}

	@AfterAll
	static void stopDirectory ()
		{
		server.shutDown (true);
		Settings.clearMetaMapping ("<SYSTEMPATH>");
		}

	/** Writes &lt;systemPath&gt;/config/adtest.ini as the program reads it, credentials in their stored form. */
	private static void writeConfiguration (File systemPath, boolean debug) throws Exception
		{
		Properties p = new Properties ();
		p.setProperty ("PROVIDER_URL", "ldap://127.0.0.1:" + server.getListenPort () + "/");
		p.setProperty ("SECURITY_PRINCIPAL", StringEncoder.encode ("CN=reader,CN=Users," + BASE));
		p.setProperty ("SECURITY_CREDENTIALS", StringEncoder.encode ("s3cret"));
		p.setProperty ("LIST_USERS_SEARCH_BASE", "CN=Users," + BASE);
		p.setProperty ("LIST_USERS_SEARCH_FILTER", "(objectClass=user)");
		p.setProperty ("LIST_GROUPS_SEARCH_BASE.1", "CN=Users," + BASE);
		p.setProperty ("LIST_GROUPS_SEARCH_FILTER", "(objectClass=group)");
		p.setProperty ("LIST_COMPUTERS_SEARCH_BASE", BASE);
		p.setProperty ("LIST_COMPUTERS_SEARCH_FILTER", "(objectClass=computer)");
		p.setProperty ("DEBUG", "" + debug);
		new File (systemPath, "config").mkdirs ();
		try (OutputStream out = new FileOutputStream (new File (systemPath, "config/adtest.ini")))
			{
			p.store (out, null);
			}
		}

	@Test
	void managerMainListsGroups (@TempDir File dir) throws Exception
		{
		writeConfiguration (new File (dir, "D:/torvibex/torvibexX"), true);
		ChildJvm run = ChildJvm.run (dir, ADManager.class.getName ());
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("Read 2 groups"), run.output);
		assertTrue (run.output.contains ("samAccountName='Grp_Sales'"), run.output);
		}

	@Test
	void usersGroupsAndComputers (@TempDir File dir) throws Exception
		{
		writeConfiguration (dir, false);
		Settings.setMetaMapping ("<SYSTEMPATH>", dir.getPath ());
		ADConnection connection = ADManager.getInstance ("adtest");
		assertSame (connection, ADManager.getInstance ("ADTEST"));

		ADConnection.User [] users = connection.listUsers (true);
		assertEquals (2, users.length);
		ADConnection.User [] jdoe = connection.findUsersSAMAccount ("jdoe", true);
		assertEquals ("jdoe@example.local", jdoe [0].getUserPrincipalName ());
		assertEquals (0, connection.findUsersSAMAccount ("*", false).length);
		assertEquals (2, connection.listGroups (true).length);
		assertArrayEquals (new String [] {"CN=John Doe,CN=Users," + BASE}, connection.findGroupsSAMAccount ("Staff", true) [0].getMembers ());
		ADConnection.Computer [] computers = connection.listComputers ();
		assertEquals ("PC01$", computers [0].getSAMAccountName ());

		assertEquals (Arrays.asList ("Grp_Sales", "Staff"), Arrays.asList (connection.findGroupsOfUser ("jdoe", null)));
		assertArrayEquals (new String [] {"Grp_Sales"}, connection.findGroupsOfUser ("jdoe", "grp_"));
		assertEquals (0, connection.findGroupsOfUser ("alee", null).length);
		assertNull (connection.findGroupOfUser ("nobody", null));
		assertThrows (RuntimeException.class, () -> ADManager.getInstance ("absent"));
		}
	}
