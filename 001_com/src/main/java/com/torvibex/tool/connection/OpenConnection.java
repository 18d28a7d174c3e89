package com.torvibex.tool.connection;

import java.sql.Connection;

/**
 * A connection and its open time.
 */
final class OpenConnection {
    
    /**
     * The connection.
     */
    private Connection con;
    
    /**
     * The time that the connection was opened.
     */
    private long openTime;
    
    /**
     * Constructor.
     * @param con connection
     * @param openTime time the connection was opened
     */
    OpenConnection(Connection con, long openTime) {
        // Values are stored as given, with no check for a null connection or for the time value.
        this.con = con;
        this.openTime = openTime;
    }

    final Connection getConnection() {
        return con;
    }

    final long getOpenTime() {
        return openTime;
    }
}
