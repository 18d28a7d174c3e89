/*
 * Exercises the connection layer against the local PostgreSQL. It loads a JDBC driver from its
 * jar, registers a factory so ConnectionManager can open private connections, and runs a full
 * create, insert, update, query and drop cycle on a scratch table. Row filters are tested alone
 * and over the rows read back. The database test closes its connection in a finally block, so a
 * failed assertion still releases it.
 */
package com.torvibex.tool.connection;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.SQLUtil;
import com.torvibex.tool.table.ColumnDefinition;
import com.torvibex.tool.table.RowFilter;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A table created, filled, updated and read back through DatabaseConnection; SQLUtil; row filters. */
class DatabaseConnectionTest
	{
	/**
	 * Borrows a JDBC connection for one tableExists check and releases it in finally, so the check
	 * never keeps hold of a connection, even when it throws.
	 */
	private static boolean exists (DatabaseConnection db) throws Exception
		{
		Connection jdbc = db.requestConnection ();
		try  {  return SQLUtil.tableExists (jdbc, "tool_items");  }
		finally  {  db.releaseConnection (jdbc, false);  }
		}

	@Test
	void driverLoadedFromItsJar () throws Exception
		{
		// Finds the file path of the jar or directory the PostgreSQL driver class was loaded from,
		// so testDriver can load the driver from there.
		String jar = new File (org.postgresql.Driver.class.getProtectionDomain ().getCodeSource ().getLocation ().toURI ()).getPath ();
		JdbcConnector connector = new JdbcConnector ();
		// Loading from the jar must register the driver with DynamicDriverManager, which then
		// finds it both by class name and by the test URL.
		assertTrue (connector.testDriver (true, jar, TestDatabase.DRIVER));
		assertTrue (DynamicDriverManager.getInstance ().getDrivers ().stream ().anyMatch (d -> d.getClass ().getName ().equals (TestDatabase.DRIVER)));
		assertNotNull (DynamicDriverManager.getInstance ().getDriver (TestDatabase.URL));
		// An unknown class name with no jar makes testDriver return false rather than throw.
		assertFalse (connector.testDriver (false, null, "org.example.NoDriver"));
		}

	/** Opens every name on the test database. */
	static final class Factory implements ConnectionFactory
		{
		public boolean exists (String name)  {  return true;  }
		public DatabaseConnection open (String name)  {  return TestDatabase.open (name);  }
		public boolean test (String name)  {  return true;  }
		public boolean testDriver (String driver)  {  return true;  }
		public String [] list ()  {  return new String [0];  }
		public DataSource [] listDataSources ()  {  return new DataSource [0];  }
		public DataSourceDriver [] listDataSourceDrivers ()  {  return new DataSourceDriver [0];  }
		public void save (DataSource [] sources, DataSourceDriver [] drivers)  {}
		}

	@Test
	void closedPrivateConnectionLeavesTheList () throws Exception
		{
		// Registers the nested Factory by class name so openPrivate can open any name. It is
		// removed in finally so later tests do not see it.
		ConnectionManager.addFactory (Factory.class.getName ());
		try
			{
			DatabaseConnection db = ConnectionManager.openPrivate ("listed");
			assertTrue (Arrays.asList (ConnectionManager.listPrivateConnections ()).contains (db));
			// Closing the connection must take it out of ConnectionManager's list of private
			// connections.
			db.close ();
			assertFalse (Arrays.asList (ConnectionManager.listPrivateConnections ()).contains (db));
			}
		finally
			{
			ConnectionManager.removeFactory (Factory.class.getName ());
			}
		}

	@Test
	void rowFilterOnNumberColumn ()
		{
		ColumnDefinition [] definitions = {new ColumnDefinition ("QTY", ColumnDefinition.INT)};
		RowFilter filter = new RowFilter ();
		// The pattern 7* accepts the value 70 and rejects 5, and the lower-case name qty reaches
		// the column defined as QTY.
		filter.addRestriction ("qty", "7*");
		assertTrue (filter.accepts (definitions, new Object [] {70}));
		assertFalse (filter.accepts (definitions, new Object [] {5}));
		RowFilter numbers = new RowFilter ();
		// A restriction to the value 5L rejects a row whose cell is null.
		numbers.addRestriction ("qty", new Object [] {5L});
		assertFalse (numbers.accepts (definitions, new Object [] {null}));
		}

	@Test
	void createInsertUpdateQuery () throws Exception
		{
		TestDatabase.assumeServer ();
		DatabaseConnection db = TestDatabase.open ("local");
		try
			{
			assertEquals ("PostgreSQL", db.getDatabaseProductName ());
			// Drops any table of that name first, so the create below does not fail on an existing
			// table.
			if (exists (db))
				db.execute (db.getDropTable ("tool_items"), true);
			assertFalse (ConnectionManager.tableExists (db, "tool_items"));
			// Column names and SQL types are given as two parallel lists, matched index for index.
			db.execute (db.getCreateTable ("tool_items", new ArrayList <> (List.of ("id", "name", "qty")),
				new ArrayList <> (List.of ("INTEGER", "VARCHAR(40)", "INTEGER")), "id", null), true);
			assertTrue (exists (db));
			// Matched with endsWith, so a schema-qualified name such as public.tool_items also
			// counts.
			assertTrue (Arrays.asList (ConnectionManager.listTables (db, "public")).stream ().anyMatch (t -> t.endsWith ("tool_items")));

			List <Column> columns = List.of (new Column ("id", Types.INTEGER, "INTEGER"), new Column ("name", Types.VARCHAR, "VARCHAR"), new Column ("qty", Types.INTEGER, "INTEGER"));
			db.executeInsert ("tool_items", columns, List.of (1, "apple", 5), null, true);
			// The apostrophe in banana's must reach the database and come back unchanged.
			db.executeInsert ("tool_items", columns, List.of (2, "banana's", 7), null, true);
			// Arrays.asList is used because List.of rejects null. This row stores a SQL NULL in
			// qty.
			db.executeInsert ("tool_items", columns, Arrays.asList (3, "blueberry", null), null, true);
			// Sets qty to 70 on the row where id=2 and leaves the other rows as they were.
			db.executeUpdate ("tool_items", new ArrayList <> (List.of (columns.get (2))), new ArrayList <> (List.of (70)), "id=2", true);

			List <Object []> rows = new ArrayList <> ();
			ResultSet rs = db.executeQuery ("SELECT id, name, qty FROM tool_items ORDER BY id");
			while (rs.next ())
				rows.add (new Object [] {rs.getInt (1), rs.getString (2), rs.getObject (3)});
			// Closes the result set through the connection once every row has been copied into
			// rows.
			db.closeQuery (rs, false);
			assertEquals (3, rows.size ());
			// Row index 1 (id 2) shows both that the update took effect and that the quoted name
			// survived.
			assertArrayEquals (new Object [] {2, "banana's", 70}, rows.get (1));
			assertNull (rows.get (2) [2]);

			ColumnDefinition [] definitions = {new ColumnDefinition ("ID", ColumnDefinition.INT), new ColumnDefinition ("NAME", ColumnDefinition.STRING), new ColumnDefinition ("QTY", ColumnDefinition.INT)};
			RowFilter filter = new RowFilter ();
			filter.addRestriction ("name", "b*");
			// The restriction b* on name keeps banana's and blueberry and drops apple, reading
			// each cell's type from definitions.
			assertEquals (List.of ("banana's", "blueberry"), rows.stream ().filter (r -> filter.accepts (definitions, r)).map (r -> r [1]).toList ());
			// This second restriction adds to the first. id must now be 3 or 9 and name must start
			// with b, which leaves only blueberry (id 3).
			filter.addRestriction ("id", new Object [] {3L, 9L});
			assertEquals (List.of ("blueberry"), rows.stream ().filter (r -> filter.accepts (definitions, r)).map (r -> r [1]).toList ());
			// Adding another restriction under NAME, when one already exists under name, must
			// throw IllegalArgumentException.
			assertThrows (IllegalArgumentException.class, () -> filter.addRestriction ("NAME", "x"));

			db.execute (db.getDropTable ("tool_items"), true);
			assertFalse (exists (db));
			}
		finally
			{
			db.close ();
			}
		// After close in the finally block, the DatabaseConnection must report itself closed.
		assertTrue (db.isClosed ());
		}
	}
