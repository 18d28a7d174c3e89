/*
 * Starts an in-memory LDAP directory from an LDIF file and checks ADManager in two ways. It runs
 * as a program in a child JVM, and it acts as a factory for named connections that an ini file
 * under the mapped system path configures. The connection queries cover users, groups with their
 * members, computers, and a user's groups with an optional name prefix.
 */
package com.torvibex.tool.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.setting.Settings;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import host.ADDirectory;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Users, groups and computers from the stand-in directory (stubs/ad.ldif), configured by stubs/D:/torvibex/torvibexX/config/adtest.ini. */
class ADManagerTest
	{
	private static final String BASE = "DC=example,DC=local";
	private static InMemoryDirectoryServer server;

	@BeforeAll
	static void startDirectory () throws Exception
		{
		// One server serves both tests and is shut down after all of them. The system-path mapping
		// set by a test is cleared at the same time.
		server = ADDirectory.start ("stubs/ad.ldif", ADDirectory.PORT);
		}

	@AfterAll
	static void stopDirectory ()
		{
		server.shutDown (true);
		Settings.clearMetaMapping ("<SYSTEMPATH>");
		}

	@Test
	void managerMainListsGroups () throws Exception
		{
		// The program runs in a fresh JVM in the stubs folder, so its exit code and printed output
		// are checked.
		ChildJvm run = ChildJvm.run (new File ("stubs"), ADManager.class.getName ());
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("Read 2 groups"), run.output);
		assertTrue (run.output.contains ("samAccountName='Grp_Sales'"), run.output);
		}

	@Test
	void usersGroupsAndComputers () throws Exception
		{
		Settings.setMetaMapping ("<SYSTEMPATH>", "stubs/D:/torvibex/torvibexX");
		ADConnection connection = ADManager.getInstance ("adtest");
		// Configuration names are matched regardless of case, and both calls return the same
		// connection object.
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
		// The second argument keeps only groups whose names start with the prefix, regardless of
		// case: grp_ keeps Grp_Sales and drops Staff.
		assertArrayEquals (new String [] {"Grp_Sales"}, connection.findGroupsOfUser ("jdoe", "grp_"));
		assertEquals (0, connection.findGroupsOfUser ("alee", null).length);
		assertNull (connection.findGroupOfUser ("nobody", null));
		// A name with no configuration throws instead of returning null.
		assertThrows (RuntimeException.class, () -> ADManager.getInstance ("absent"));
		}
	}
