package com.torvibex.tool.connection;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.start.Start;

/**
 * Public class for testing database connections within the ConnectionManager.
 *
 */
public final class ConnectionTester {

	/** Tests the given connection enough to decide whether it can be opened or not. */
	public static void testConnection(String connectionName) throws Exception {
		Message.print("ConnectionTester","Testing database connection '"+connectionName+"'");
		Message.print("ConnectionTester","Connecting");
		DatabaseConnection connection = ConnectionManager.openPrivate(connectionName);
		if( connection == null ) {
			throw new Exception("Database connection '"+connectionName+"' is not available");
		}
		Message.print("ConnectionTester","Connected");
		DatabaseConnection.printDebugInfo(connection,true,true);
		connection.close();
		Message.print("ConnectionTester","Disconnected");
	}
	
	/**
	 * Application main method.
	 *
	 * @param args Arguments.
	 */
	public static void main(String args[]) {
		try {
			Arguments arguments = new Arguments(args);
			Start.init(arguments);
			String connectionName = arguments.getValue("connection","");
			if( connectionName.length() == 0 ) {
				Message.printError("ConnectionTester","Missing parameter 'connection'");
				Start.exit(2);
			}
			testConnection(connectionName);
			Message.print("ConnectionTester","Done");
			Start.exit(0);
		} catch (Exception e) {
			Message.printError("ConnectionTester",e,"Error while testing");
			Start.exit(1);
		}
	}
}
