package com.torvibex.tool.naming;

import com.torvibex.tool.Strings;
import com.torvibex.tool.exit.ExitManager;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.StringEncoder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
<H3>Manages one connection with an Active Directory.</H3>

<H4>Configuration File</H4>

See the package description for details.  This is a sample configuration file for an Active Directory :
<PRE><CODE>
{@pic tool/naming/adconnection/ADConnection-002-ConfigurationFile.inc}
</CODE></PRE>
*/
public final class ADConnection
implements ExitManager.Listener {

	/** The name of the connection. */
	private String connectionName;

	/** The configuration of the connection. */
	private Properties configuration;

	/** The directory context or null if not connected. */
	private DirContext context;
	
	/** True if the connection has been closed. */
	private boolean closed;

	/** True if debug is on. */
	private boolean debug;

	/**
	Construct a connection using the given connection name
	using the given configuration.
	Connect to the directory server.
	@param connectionName Name of the connection.
	@param configuration Configuration of the connection (as defined by the configuration file).
	@exception Exception if an error occurs.
	*/
	ADConnection(String connectionName, Properties configuration)
	throws Exception {
		// Both arguments are required; the name is used in every log line and the configuration is
		// read on each search, so a null would only fail later.
		if (connectionName == null) {
			throw new IllegalArgumentException("ADConnection : Name is null");
		}
		if (configuration == null) {
			throw new IllegalArgumentException("ADConnection : Configuration is null");
		}

		this.connectionName = connectionName;
		this.configuration = configuration;
		// Any DEBUG value other than "true" (case ignored), including a missing key, leaves debug
		// off.
		this.debug = this.configuration.getProperty(
			"DEBUG", "false"
		).equalsIgnoreCase("true");

		// The connection is opened before the exit listener is registered, so a failed connect
		// throws out of the constructor without leaving a listener behind.
		connect();

		// Listen to shutdown events to properly close the connection

		ExitManager.getExitManager().addListener(this);

		if (this.debug) {
			// In debug mode every group is listed at construction, without members, so a wrong
			// group base or filter shows up at startup; an error here makes the constructor throw.
			listGroups(true);
		}
	}

	/**
	Return true if the connection has been closed.
	@return True if the connection has been closed.
	*/
	public final boolean isClosed() {
		return closed;
	}

	/**
	Test that the connection is not closed.
	If it is closed, then throw a runtime exception.
	*/
	private void ensureOpen() {
		// Once shutdownEvent has run, every public search fails here instead of reaching a null
		// context.
		if (closed) {
			throw new RuntimeException(
				"ADConnection : Active Directory connection "+
				"'"+connectionName+"' has been closed"
			);
		}
	}

	/**
	Return the name of the connection.
	@return The name of the connection.
	*/
	public final String getName() {
		return connectionName;
	}

	/**
	Return the configuration.
	@return The configuration.
	*/
	public final Properties getConfiguration() {
		return configuration;
	}

	/**
	Get the values associated with the specified property key.
	If the "key" property is found, then a array with a single string is returned.
	If "key.1", then "key.2", ... properties are found then an array of strings is returned.
	If none of these properties are found then an empty array is returned.
	@param key Name of the property.
	@return The values associated with the specified property ("key", "key.1", ...).
	*/
	private String[] getPropertyValues(String key) {
		// A plain "key" wins over numbered keys. With only "key.1", "key.2" and "key.4" set, the
		// result is the first two values, because the numbering stops at the first gap.
		String property = null;
		if ((property = this.configuration.getProperty(key)) != null) {
			return new String[] { property };
		}
		ArrayList values = new ArrayList();
		int i = 1;
		// Numbering starts at 1; "key.0" is never read.
		while ((property = this.configuration.getProperty(key+"."+i)) != null) {
			values.add(property);
			i++;
		}
		return (String[]) values.toArray(new String[0]);
	}
	
	/**
	Open a connection to an Active Directory server.
	@exception Exception if an error occurs.
	*/
	private void connect()
	throws Exception {

		// Connect to Active Directory

		Message.print("ADConnection",
			"Connecting to active directory '"+this.connectionName+"'"
		);
		// The environment properties
		Hashtable env = new Hashtable();
		// Only the factory and the authentication mode have defaults.
		env.put(
			Context.INITIAL_CONTEXT_FACTORY,
			this.configuration.getProperty(
				"INITIAL_CONTEXT_FACTORY",
				"com.sun.jndi.ldap.LdapCtxFactory"
			)
		);
		// PROVIDER_URL has no default, and Hashtable rejects a null value, so a missing
		// PROVIDER_URL makes connect throw here.
		env.put(
			Context.PROVIDER_URL,
			this.configuration.getProperty(
				"PROVIDER_URL"
			)
		);
		env.put(
			Context.SECURITY_AUTHENTICATION,
			this.configuration.getProperty(
				"SECURITY_AUTHENTICATION",
				"simple"
			)
		);

		Message.print("ADConnection",
			"INITIAL_CONTEXT_FACTORY='"+
			env.get(Context.INITIAL_CONTEXT_FACTORY)+"'"
		);
		Message.print("ADConnection",
			"PROVIDER_URL='"+
			env.get(Context.PROVIDER_URL)+"'"
		);
		Message.print("ADConnection",
			"SECURITY_AUTHENTICATION='"+
			env.get(Context.SECURITY_AUTHENTICATION)+"'"
		);

		// Principal and credentials are stored in the form written by StringEncoder and are
		// decoded before use.
		String principal = StringEncoder.decode(
			this.configuration.getProperty(
				"SECURITY_PRINCIPAL"
			)
		);
		String credential = StringEncoder.decode(
			this.configuration.getProperty(
				"SECURITY_CREDENTIALS"
			)
		);
		// Principal and credentials are added together when either one is non-empty. When both are
		// empty, neither is put in the environment.
		if (principal.length() > 0 || credential.length() > 0) {
			env.put(Context.SECURITY_PRINCIPAL, principal);
			env.put(Context.SECURITY_CREDENTIALS, credential);

			Message.print("ADConnection",
				"SECURITY_PRINCIPAL='"+
				env.get(Context.SECURITY_PRINCIPAL)+"'"
			);
			// Only the length of the credential is logged. A six-character credential prints as
			// "......".
			Message.print("ADConnection",
				"SECURITY_CREDENTIALS='"+
				Strings.repeat(".", credential.length())+"'"
			);
		}
	
		// Create the initial context
		this.context = new InitialDirContext(env);

		// The root DSE is read right after the context is created, so a bind that fails on the
		// first request is reported from connect.
		try {
			printRootDse();
		}
		catch (Exception e) {
			closeContext();
			throw e;
		}
	}

	/**
	Print the first value of an attribute, or "not found" if absent.
	@param label Label printed in front of the value.
	@param attributes Attribute set to search.
	@param attribute Name of the attribute to print.
	*/
	private static void printAttribute(
		String label, Attributes attributes, String attribute) {
		// Errors are logged and swallowed so one unreadable attribute does not stop the rest of
		// the root DSE report. Only the first value of a multi-valued attribute is shown.
		try {
			Attribute a = attributes.get(attribute);
			if (a != null) {
				Message.print("ADConnection",
					label+": '"+a.get()+"'"
				);
			}
			else {
				Message.print("ADConnection",
					label+": not found"
				);
			}
		}
		catch (Exception e) {
			Message.printError("ADConnection", e,
				"Error while getting '"+attribute+"' attribute"
			);
		}
	}

	/**
	Print the root DSE information.
	@exception Exception if an error occurs.
	*/
	private void printRootDse()
	throws Exception {
		// Print information found in the Root DSE
		Message.print("ADConnection", "RootDSE information:");

		// The empty name addresses the root DSE of the server.
		Attributes attrs = this.context.getAttributes("");

		printAttribute(
			"Server Name",
			attrs, "serverName"
		);
		printAttribute(
			"Supported LDAP Version",
			attrs, "supportedLDAPVersion"
		);
		printAttribute(
			"Supported SASL Mech",
			attrs, "supportedSASLMechanisms"
		);
		printAttribute(
			"Root Domain NC",
			attrs, "rootDomainNamingContext"
		);
		printAttribute(
			"Domain NC",
			attrs, "defaultNamingContext"
		);
		printAttribute(
			"Config NC",
			attrs, "configurationNamingContext"
		);
		printAttribute(
			"Schema NC",
			attrs, "schemaNamingContext"
		);
		printAttribute(
			"DNS Host Name",
			attrs, "dnsHostName"
		);
	}

	/**
	Return true if the connection to the Active Directory server is alive.
	Apply the filter after the user filter in order to see if it works.
	@return True if the connection to the Active Directory server is working.
	*/
	private boolean isAlive() {
		// This probe is used only to decide whether to reconnect. It returns true whenever the
		// search completes, whatever the count, and false on any exception.
		try {
			if (this.debug) {
				Message.print("ADConnection",
					"Checking is-alive of active directory '"+
					this.connectionName+"'"
				);
			}
			String userFilter = this.configuration.getProperty(
				"LIST_USERS_SEARCH_FILTER"
			);
			// Only the first user search base is probed.
			String userBase = getPropertyValues(
				"LIST_USERS_SEARCH_BASE"
			)[0];

			// Base test on listing just one user
			SearchControls c = new SearchControls();
			// Asking for one attribute at one level keeps the probe cheap.
			c.setReturningAttributes(new String[] { "sAMAccountName" });
			c.setSearchScope(SearchControls.ONELEVEL_SCOPE);

			// Filter-out one user
			String filter = "(&" + userFilter + "(sAMAccountName=isAlive))";
			NamingEnumeration namingEnum = this.context.search(
				userBase,
				filter,
				c
			);
			int count = 0;
			while (namingEnum.hasMoreElements()) {
				namingEnum.next();
				++count;
			}
			// A match does not count as a failure; it only means an account with that name exists.
			if (count > 0) {
				Message.printWarning("ADConnection",
					"Found "+count+" answers for the 'isAlive' test"
				);
			}

			Message.print("ADConnection",
				"Active directory connection '"+this.connectionName+"' is alive"
			);
			return true;
		}
		catch (Exception e) {
			Message.printError("ADConnection", e,
				"Failed the 'isAlive' test for active directory connection '"+
				this.connectionName+"'"
			);
			return false;
		}
	}

	/**
	Reset the connection to the Active Directory server if connection is not alive.
	@exception Exception if an error occurs.
	*/
	private void resetIfDead()
	throws Exception {
		// On a failed probe the context is rebuilt with the same configuration; an exception from
		// connect propagates to the caller of the search.
		if (!isAlive()) {
			Message.printWarning("ADConnection",
				"Auto-reset of active directory connection '"+
				this.connectionName+"'"
			);
			closeContext();
			connect();
		}
	}

	/**
	Escape the LDAP filter special characters of a value (RFC 4515).
	@param value Value to escape, may be null.
	@return The escaped value, or null if the value is null.
	*/
	private static String escapeFilterValue(String value) {
		// Each special character is replaced by a backslash and its two hex digits, one character
		// at a time, so nothing is escaped twice. For example, a*(b) becomes a\2a\28b\29. All
		// other characters are copied as they are.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	Return true if a search has more results.
	An error, such as an exceeded size limit, is thrown rather than taken as the end of the results.
	Referrals are not followed: Active Directory ends a search below a domain root with
	references to its other partitions, which end the results.
	@param namingEnum Results of the search.
	@return True if there are more results.
	@exception NamingException if the search failed.
	*/
	private static boolean hasMore(NamingEnumeration namingEnum)
	throws NamingException {
		try {
			return namingEnum.hasMore();
		}
		catch (PartialResultException e) {
			return false;
		}
	}

	/**
	Search for users.
	If the filter is null, then the standard users are listed.
	Otherwise the specified filter is given to the Active Directory search.
	@param filter Additional filter to apply (e.g., "(!(userAccountControl=546))" to list enabled accounts).
	@param readGroups If true, then read groups if users and groups.
	This is slower than skipping the reading of groups.
	@return List of users from the Active Directory server.
	@exception Exception if an error occurs.
	*/
	public final User[] findUsers(String filter, boolean readGroups)
	throws Exception {
		// The closed check comes before the liveness probe, so a closed connection is never
		// reconnected.
		ensureOpen();

		resetIfDead();

		// Get users
	
		String userFilter = this.configuration.getProperty(
			"LIST_USERS_SEARCH_FILTER"
		);
		if (filter != null) {
			// The extra filter is ANDed with the configured one. "(objectClass=user)" plus
			// "(!(userAccountControl=546))" gives
			// "(&(objectClass=user)(!(userAccountControl=546)))".
			userFilter = "(&" + userFilter + filter + ")";
		}

		ArrayList users = new ArrayList();

		String[] bases = getPropertyValues("LIST_USERS_SEARCH_BASE");
		// Each base is searched in configuration order and the results are appended without
		// removing duplicates. With no base configured, the result is an empty array and no search
		// is made.
		for (int iBase = 0; iBase < bases.length; iBase++) {
			SearchControls c = new SearchControls();
			c.setReturningAttributes(
				readGroups
				? User.attributesWithGroups
				: User.attributesBasic
			);
			// The subtree scope includes the base entry and everything below it.
			c.setSearchScope(SearchControls.SUBTREE_SCOPE);
	
			Message.print("ADConnection",
				"Searching user base '"+bases[iBase]+"'"+
				" with filter '"+userFilter+"'"
			);
			NamingEnumeration namingEnum = this.context.search(
				bases[iBase],
				userFilter,
				c
			);
	
			while (hasMore(namingEnum)) {
				SearchResult item = (SearchResult) namingEnum.next();
				User user = User.create(item.getAttributes(), readGroups);
				if (user != null) {
					users.add(user);
				}
				if (this.debug) {
					Message.print("ADConnection", "Read user "+user);
				}
			}
		}
		Message.print("ADConnection", "Read "+users.size()+" users");
		return (User[]) users.toArray(new User[0]);
	}
	
	/**
	Find User with the specified samAccountName.
	@return List of Users with the specified samAccountName.
	In fact, there could be at most one user if the Active Directory
	has been properly setup.
	@exception Exception if an error occurs.
	*/
	public final User[] findUsersSAMAccount(String samAccountName, boolean readGroups)
	throws Exception {
		ensureOpen();

		// The account name is escaped, so characters such as "*" or "(" are matched literally.
		return findUsers("(sAMAccountName="+escapeFilterValue(samAccountName)+")", readGroups);
	}

	/**
	Return a list of active users.
	@param readGroups If true, then read groups if users and groups.
	This is slower than skipping the reading of groups.
	@return List of active users from the Active Directory server.
	@exception Exception if an error occurs.
	*/
	public final User[] listUsers(boolean readGroups)
	throws Exception {
		return findUsers(null, readGroups);
	}

	/**
	Search for groups.
	@param filter Additional filter to apply (e.g.,"(sAMAccountName=xyz)").
	If null, then all groups are listed.
	@param readMembers If true, then read groups and members.
	This is slower than skipping the reading of members.
	@return List of groups from the Active Directory server.
	@exception Exception if an error occurs.
	*/
	public final Group[] findGroups(String filter, boolean readMembers)
	throws Exception {
		ensureOpen();

		resetIfDead();
	
		String groupFilter = this.configuration.getProperty(
			"LIST_GROUPS_SEARCH_FILTER"
		);
		if (filter != null) {
			groupFilter = "(&" + groupFilter + filter + ")";
		}

		ArrayList groups = new ArrayList();

		String[] bases = getPropertyValues("LIST_GROUPS_SEARCH_BASE");
		for (int iBase = 0; iBase < bases.length; iBase++) {
			SearchControls c = new SearchControls();
			c.setReturningAttributes(
				readMembers
				? Group.attributesWithMembers
				: Group.attributesBasic
			);
			c.setSearchScope(SearchControls.SUBTREE_SCOPE);
			Message.print("ADConnection",
				"Searching group base '"+bases[iBase]+"'"+
				" with filter '"+groupFilter+"'"
			);
			NamingEnumeration namingEnum = this.context.search(
				bases[iBase], groupFilter, c
			);
			while (hasMore(namingEnum)) {
				SearchResult item = (SearchResult) namingEnum.next();
				Group group = Group.create(item.getAttributes(), readMembers);
				if (group != null) {
					groups.add(group);
				}
				if (this.debug) {
					Message.print("ADConnection", "Read group "+group);
				}
			}
		}
		Message.print("ADConnection", "Read "+groups.size()+" groups");
		return (Group[]) groups.toArray(new Group[0]);
	}

	/**
	Find groups for the specified samAccountName.
	@return List of groups with the specified samAccountName.
	In fact, there could be at most one group if the Active Directory
	has been properly setup.
	@exception Exception if an error occurs.
	*/
	public final Group[] findGroupsSAMAccount(String samAccountName, boolean readGroups)
	throws Exception {
		ensureOpen();

		// The readGroups argument is passed on as readMembers.
		return findGroups("(sAMAccountName="+escapeFilterValue(samAccountName)+")", readGroups);
	}

	/**
	Return a list of active groups.
	@param readMembers If true, then read groups and members.
	This is slower than skipping the reading of members.
	@return List of active groups from the Active Directory server.
	@exception Exception if an error occurs.
	*/
	public final Group[] listGroups(boolean readMembers)
	throws Exception {
		return findGroups(null, readMembers);
	}

	/**
	Return a list of active computers.
	@return List of active computers from the Active Directory server.
	@exception Exception if an error occurs.
	*/
	public final Computer[] listComputers()
	throws Exception {
		ensureOpen();

		// The computer filter is used exactly as configured; no extra filter can be added.
		resetIfDead();
	
		// Get computers
		String computerFilter = this.configuration.getProperty(
			"LIST_COMPUTERS_SEARCH_FILTER"
		);

		ArrayList computers = new ArrayList();

		String[] bases = getPropertyValues("LIST_COMPUTERS_SEARCH_BASE");
		for (int iBase = 0; iBase < bases.length; iBase++) {
			SearchControls c = new SearchControls();
			c.setReturningAttributes(Computer.attributes);
			c.setSearchScope(SearchControls.SUBTREE_SCOPE);
	
			Message.print("ADConnection",
				"Searching computer base '"+bases[iBase]+"'"
			);
			NamingEnumeration namingEnum = this.context.search(
				bases[iBase],
				computerFilter,
				c
			);
	
			while (hasMore(namingEnum)) {
				SearchResult item = (SearchResult) namingEnum.next();
	
				Computer computer = Computer.create(item.getAttributes());
				if (computer != null) {
					computers.add(computer);
				}
				if (this.debug) {
					Message.print("ADConnection", "Read computer "+computer);
				}
			}
		}
		Message.print("ADConnection", "Read "+computers.size()+" computers");
		return (Computer[]) computers.toArray(new Computer[0]);
	}

	/**
	Find groups for the specified user.
	@param userName Name of the Active Directory user for which to find groups.
	@param groupPrefix Prefix of the group name (e.g., "Grp_") or null to read all.
	@return List of groups for the specified user.
	@exception Exception if an error occurs.
	*/
	public final String[] findGroupsOfUser(String userName, String groupPrefix)
	throws Exception {

		// Get user
		User[] users = findUsersSAMAccount(userName, true);
		// An unknown user gives an empty array, not null.
		if (users.length == 0) {
			Message.printWarning("ADConnection",
				"User '"+userName+"' not found in Active Directory '"+getName()+"'"
			);
			return new String[0];
		}
		User user = users[0];
		// With several matches, only the first one returned by the search is used.
		if (users.length > 1) {
			Message.printWarning("ADConnection",
				"Multiple users '"+userName+"' ("+users.length+
				") found in Active Directory '"+getName()+"'"
			);
		}

		ArrayList groupList = new ArrayList();

		// Iterate through all groups and check to see if a match exists
		String[] groups = user.getMemberOf();
		// A null here also covers an absent memberOf attribute, because findStrings returns null
		// for a missing attribute.
		if (groups == null) {
			// The "memberOf" attribute is absent when the user is in no group
			groups = new String[0];
		}
		for (int i = 0; i < groups.length; i++) {

			String groupPath = groups[i];
			if (groupPath.length() == 0) {
				continue;
			}

			String[][] paths = splitPath(groupPath);
			// The group name is the value of the first component of the distinguished name.
			// "CN=Grp_Sales,OU=Groups" yields "Grp_Sales".
			String groupName = paths[1][0];
			if (groupPrefix != null) {
				// The prefix is compared case-insensitively, so "grp_" also selects "Grp_Sales".
				if (!groupName.toLowerCase().startsWith(groupPrefix.toLowerCase())) {
					continue;
				}
			}
			Message.print("ADConnection",
				"Found group '"+groupName+"' for user '"+userName+"'"
			);
			groupList.add(groupName);
		}
		// When nothing matches, every raw memberOf value is logged to help choose the right
		// prefix.
		if (groupList.size() == 0) {
			Message.printWarning("ADConnection",
				"User '"+userName+"' not found in any group named '"+groupPrefix+"*'"
			);
			// Print the complete group list
			Message.print("ADConnection",
				"Listing the "+groups.length+" groups for user '"+userName+"' :"
			);
			for (int i = 0; i < groups.length; i++) {
				Message.print("ADConnection", " Group "+(i + 1)+" is '"+groups[i]+"'");
			}
		}

		return (String[]) groupList.toArray(new String[0]);
	}

	/**
	Find first group for the specified user.
	@param userName Name of the Active Directory user for which to find a group.
	@param groupPrefix Prefix of the group name (e.g., "Grp_") or null to read all.
	@return First group for the specified user.
	@exception Exception if an error occurs.
	*/
	public final String findGroupOfUser(String userName, String groupPrefix)
	throws Exception {
		// Returns null when the user is unknown or has no matching group.
		String[] groups = findGroupsOfUser(userName, groupPrefix);
		if (groups == null) {
			return null;
		}
		if (groups.length == 0) {
			return null;
		}
		return groups[0];
	}

	/**
	Implements the ExitManager.Listener.
	Close the connection to the Active Directory server.
	*/
	@Override
	public final void shutdownEvent()
	throws Exception {
		// The closed flag is set first, so repeated shutdown events do nothing, and ensureOpen
		// rejects new searches even if close fails. The context field is cleared before closing so
		// it is never used half-closed.
		if (!closed) {
			this.closed = true;
			Message.print("ADConnection",
				"Disconnecting from active directory '"+
				this.connectionName+"'"
			);
			closeContext();
		}
	}

	/**
	Close the directory context, if any.
	The context field is cleared before closing so it is never used half-closed.
	*/
	private void closeContext() {
		try {
			DirContext c = this.context;
			this.context = null;
			if (c != null) {
				c.close();
			}
		}
		catch (Exception e) {
			Message.printError("ADConnection", e,
				"Error while closing Active Directory connection '"+
				this.connectionName+ "'"
			);
		}
	}

	/**
	Split a path into components.
	The returned array of two components.
	The arrays have the same length and correspond to each other.
	The first array contains the attribute names.
	The second array contains the corresponding values or an empty string if no value.
	@param path Path to split (e.g., "CN=aaa, OU=both,OU=bbb")
	@return Two arrays: the first with the attribute name and the second with the values.  The array components are NOT trimmed for spaces.
	*/
	public static String[][] splitPath(String path) {
		// For "CN=aaa, OU=both,OU=bbb" the names are "CN", " OU", "OU" and the values are "aaa",
		// "both", "bbb". The leading space is kept.
		String[] items = Strings.split(path, ",");
		String[] names = new String[items.length];
		String[] values = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			int pos = items[i].indexOf("=");
			// An item without "=" keeps the whole text as its name, with an empty value.
			if (pos < 0) {
				names[i] = items[i];
				values[i] = "";
				continue;
			}
			names[i] = items[i].substring(0, pos);
			// The item is split at the first "=" only, so "a=b=c" gives the name "a" and the value
			// "b=c".
			values[i] = items[i].substring(pos + 1);
		}
		return new String[][] { names, values };
	}

	/**
	Return a string found in the Attributes set.
	@param attributes Attribute set to search.
	@param id Name of the attribute to find.
	@return First string found in the attribute or null if not found.
	@exception Exception if an error occurs.
	*/
	protected static String findString(Attributes attributes, String id)
	throws Exception {
		Attribute attribute = attributes.get(id);
		if (attribute == null) {
			return null;
		}
		// Only the first value of a multi-valued attribute is returned.
		Object o = attribute.get();
		if (o == null) {
			return null;
		}
		return o.toString();
	}

	/**
	Return a list of strings found in the Attributes set.
	@param attributes Attribute set to search.
	@param id Name of the attribute to find.
	@return Array of strings found in the attribute or null if not found.
	@exception Exception if an error occurs.
	*/
	protected static String[] findStrings(Attributes attributes, String id)
	throws Exception {
		Attribute attribute = attributes.get(id);
		if (attribute == null) {
			return null;
		}
		// The array has one slot per attribute value; a null value leaves its slot null.
		String[] values = new String[attribute.size()];
		for (int i = 0; i < values.length; i++) {
			Object o = attribute.get(i);
			if (o != null) {
				values[i] = o.toString();
			}
		}
		return values;
	}

	/////////////////////////////////////////////////////////////////////////
	// INNER CLASS FOR USERS
	/////////////////////////////////////////////////////////////////////////
	/**
	Data structure to hold information about an Active Directory USER.

	The following attributes are read :
	<ul>
	<li>cn</li>
	<li>description</li>
	<li>displayName</li>
	<li>name</li>
	<li>sAMAccountName</li>
	<li>userPrincipalName</li>
	</ul>

	If users are read with groups, then the following additional attributes are also read :
	<ul>
	<li>memberOf</li>
	</ul>
	*/
	public static final class User {

		// Attributes used to fill the class
		private static final String[] attributesWithGroups = {
			"cn",
			"description",
			"displayName",
			"name",
			"sAMAccountName",
			"userPrincipalName",
			"memberOf"
		};

		/**
		 * These are the attributes requested when groups are not read. Any name left out here
		 * comes back null from create, because create looks up names from attributesWithGroups.
		 */
		private static final String[] attributesBasic = {
			"cn",
			"description",
			"displayName",
			"name",
			"sAMAccountName",
			"userPrincipalName"
		};

		/** The "cn" attribute of the user. */
		private String commonName;

		/** The "description" attribute of the user. */
		private String description;

		/** The "displayName" attribute of the user. */
		private String displayName;

		/** The "name" attribute of the user. */
		private String name;

		/** The "sAMAccountName" attribute of the user --: user name used for directory login. */
		private String samAccountName;

		/** The "userPrincipalName" attribute of the user. */
		private String userPrincipalName;

		/** The "memberOf" attribute of the user -- the distinguished path of groups the users belongs to. */
		private String[] memberOf;

		protected User ()
		{
		}

		/**
		Get the "cn" attribute of the user.
		@return "cn" attribute of the user.
		*/
		public final String getCN() {
			return this.commonName;
		}

		/**
		Get the "description" attribute of the user.
		@return "description" attribute of the user.
		*/
		public final String getDescription() {
			return this.description;
		}

		/**
		Get the "displayName" attribute of the user.
		@return "displayName" attribute of the user.
		*/
		public final String getDisplayName() {
			return this.displayName;
		}

		/**
		Get the "name" attribute of the user.
		@return "name" attribute of the user.
		*/
		public final String getName() {
			return this.name;
		}

		/**
		Get the "sAMAccountName" attribute of the user.
		@return "sAMAccountName" attribute of the user -- the user name.
		*/
		public final String getSAMAccountName() {
			return this.samAccountName;
		}

		/**
		Get the "userPrincipalName" attribute of the user.
		@return "userPrincipalName" attribute of the user.
		*/
		public final String getUserPrincipalName() {
			return this.userPrincipalName;
		}

		/**
		Get the "memberOf" attribute of the user.
		@return "memberOf" array attribute (for each group associated to the user) of the user.
		*/
		public final String[] getMemberOf() {
			return this.memberOf;
		}

		/**
		List the groups that the user is in.
		@return A comma-delimited list of groups.
		*/
		protected final String listGroups() {
			// A null memberOf means either groups were not read or the attribute was absent; both
			// print as "<not-read>".
			if (this.memberOf == null) {
				return "<not-read>";
			}
			String s = "";
			for (int i = 0; i < this.memberOf.length; i++) {
				if (i > 0) {
					s += ",";
				}
				s += this.memberOf[i];
			}
			return s;
		}

		/**
		Returns a string representation of the object.
		@return A string reprensentation of the user.
		*/
		@Override
		public final String toString() {
			return
				"[User:"+
				"cn='" + this.commonName + "',"+
				"description='" + this.description + "',"+
				"displayName='" + this.displayName + "',"+
				"name='" + this.name + "',"+
				"samAccountName='" + this.samAccountName + "',"+
				"userPrincipalName='" + this.userPrincipalName + "',"+
				"groups='" + listGroups()+"'"+
				"]";
		}

		/*
		Create a user, the list of groups is only filled in if readGroups is true.
		@return The user.
		*/
		protected static User create(Attributes attributes, boolean readGroups)
		throws Exception {
			User user = new User();
			// The indexes must follow the order of attributesWithGroups. Reordering that array
			// would fill the wrong fields.
			user.commonName = findString(attributes, attributesWithGroups[0]);
			user.description = findString(attributes, attributesWithGroups[1]);
			user.displayName = findString(attributes, attributesWithGroups[2]);
			user.name = findString(attributes, attributesWithGroups[3]);
			user.samAccountName = findString(attributes, attributesWithGroups[4]);
			user.userPrincipalName = findString(attributes, attributesWithGroups[5]);
			// Without readGroups, memberOf stays null even if the server returned it.
			if (readGroups) {
				user.memberOf = findStrings(attributes, attributesWithGroups[6]);
			}
			return user;
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// INNER CLASS FOR GROUPS
	/////////////////////////////////////////////////////////////////////////
	/**
	Data structure to hold information about an Active Directory Group.

	The following attributes are read :
	<ul>
	<li>cn</li>
	<li>name</li>
	<li>sAMAccountName</li>
	</ul>

	If groups are read with members, then the following additional attributes are also read :
	<ul>
	<li>member</li>
	</ul>
	*/
	public static final class Group {

		// Attributes used to fill the class
		private static final String[] attributesWithMembers = {
			"cn",
			"name",
			"sAMAccountName",
			"member"
		};

		/**
		 * These are the attributes requested without members; create reads names by index from
		 * attributesWithMembers.
		 */
		private static final String[] attributesBasic = {
			"cn",
			"name",
			"sAMAccountName"
		};

		/** The "cn" attribute of the group. */
		private String commonName;

		/** The "name" attribute of the group. */
		private String name;

		/** The "sAMAccountName" attribute of the group. */
		private String samAccountName;

		/** The "member" array attribute of the group -- list of distinguished paths for the group members. */
		private String[] members;

		protected Group ()
		{
		}

		/**
		Get the "cn" attribute of the group.
		@return "cn" attribute of the group.
		*/
		public final String getCN() {
			return this.commonName;
		}

		/**
		Get the "name" attribute of the group.
		@return "name" attribute of the group.
		*/
		public final String getName() {
			return this.name;
		}

		/**
		Get the "sAMAccountName" attribute of the group.
		@return "sAMAccountName" attribute of the group (the account name).
		*/
		public final String getSAMAccountName() {
			return this.samAccountName;
		}

		/**
		Get the "member" attribute of the group.
		@return "member" attribute of the group (list of distinguished paths for the group members).
		*/
		public final String[] getMembers() {
			return this.members;
		}

		/**
		Returns a string representation of the object.
		@return A string reprensentation of the group.
		*/
		@Override
		public final String toString() {
			return
				"[Group:"+
				"cn='" + this.commonName + "',"+
				"name='" + this.name + "',"+
				"samAccountName='" + this.samAccountName + "',"+
				"members=" + Strings.join(this.members, ";")+
				"]";
		}

		/*
		Create a group, the list of members may not be filled in if readMembers is false.
		@return The group.
		*/
		protected static Group create(Attributes attributes, boolean readMembers)
		throws Exception {
			Group g = new Group();
			// The indexes must follow the order of attributesWithMembers.
			g.commonName = findString(attributes, attributesWithMembers[0]);
			g.name = findString(attributes, attributesWithMembers[1]);
			g.samAccountName = findString(attributes, attributesWithMembers[2]);
			// Without readMembers, members stays null.
			if (readMembers) {
				g.members = findStrings(attributes, attributesWithMembers[3]);
			}
			return g;
		}
	}


	/////////////////////////////////////////////////////////////////////////
	// INNER CLASS FOR COMPUTERS
	/////////////////////////////////////////////////////////////////////////
	/**
	Data structure to hold information about an Active Directory Computer.

	The following attributes are read :
	<ul>
	<li>cn</li>
	<li>description</li>
	<li>name</li>
	<li>sAMAccountName</li>
	</ul>
	*/
	public static final class Computer {

		// Attributes used to fill the class
		private static final String[] attributes = {
			"cn",
			"description",
			"name",
			"sAMAccountName"
		};

		/** The "cn" attribute of the computer. */
		private String commonName;

		/** The "description" attribute of the computer. */
		private String description;

		/** The "name" attribute of the computer. */
		private String name;

		/** The "sAMAccountName" attribute of the computer. */
		private String samAccountName;

		protected Computer ()
		{
		}

		/**
		Get the "cn" attribute of the computer.
		@return "cn" attribute of the computer.
		*/
		public final String getCN() {
			return this.commonName;
		}

		/**
		Get the "description" attribute of the computer.
		@return "description" attribute of the computer.
		*/
		public final String getDescription() {
			return this.description;
		}

		/**
		Get the "name" attribute of the computer.
		@return "name" attribute of the computer.
		*/
		public final String getName() {
			return this.name;
		}

		/**
		Get the "sAMAccountName" attribute of the computer.
		@return "sAMAccountName" attribute of the computer -- the account name.
		*/
		public final String getSAMAccountName() {
			return this.samAccountName;
		}

		/**
		Returns a string representation of the object.
		@return A string reprensentation of the computer.
		*/
		@Override
		public final String toString() {
			return
				"[Computer:"+
				"cn='" + this.commonName + "',"+
				"description='" + this.description + "',"+
				"name='" + this.name + "',"+
				"samAccountName='" + this.samAccountName + "'"+
				"]";
		}

		/**
		Create a computer.
		*/
		protected static Computer create(Attributes attributes)
		throws Exception {
			Computer computer = new Computer();
			// The indexes must follow the order of Computer.attributes.
			computer.commonName = findString(attributes, Computer.attributes[0]);
			computer.description = findString(attributes, Computer.attributes[1]);
			computer.name = findString(attributes, Computer.attributes[2]);
			computer.samAccountName = findString(attributes, Computer.attributes[3]);
			return computer;
		}
	}
}
