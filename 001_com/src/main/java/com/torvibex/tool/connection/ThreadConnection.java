package com.torvibex.tool.connection;

import java.sql.Connection;

/**
 * Information on a database connection stored for a thread.
 */
final class ThreadConnection {
    
    /**
     * The database connection in use by the thread.
     */
    private Connection con;
    
    /**
     * Flag indicating whether the connection is in use.
     */
    private boolean inUse;
    
    /**
     * The time that the connection was last used.
     */
    private long lastUsed;
    
    /**
     * This is a plain mutable holder with no synchronization. Until set, the fields are null,
     * false and 0.
     */
    final Connection getConnection() {
        return con;
    }

    final void setConnection(Connection con) {
        this.con = con;
    }

    final boolean getInUse() {
        return inUse;
    }
    
    final void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
    
    final long getLastUsed() {
        return lastUsed;
    }

    final void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
