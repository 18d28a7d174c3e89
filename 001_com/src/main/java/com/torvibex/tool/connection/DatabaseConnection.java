package com.torvibex.tool.connection;

import com.torvibex.tool.Strings;
import com.torvibex.tool.generic.Pair;
import com.torvibex.tool.message.Message;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cette classe gère une connexion à une base de données o connecte ou déconnecte les fils  d'une connexion.
 * Ca ressemble au pooling, sauf que pour le contenu d'un fil de conversation (thread)y a une seule connexion.
 * La date d'utilisation est mise à jour quand on appelle 'requestConnection'.
 */
public final class DatabaseConnection {

    /**
     * Etablir une façon de créer une connexion.
     */
    public interface Provider {
        /**
         * Appelé pour créer une nouvelle connexion.
         * @param connection Sert de référence d'instance
         * @param objectParam Tout parametre special de création
         * @return Une nouvelle connexion SQL.
         */
        public Connection createConnection(DatabaseConnection connection, Object objectParam) throws Exception;

        /**
         * Ferme une connexion SQL.
         * @param connection connexion SQL a fermer.
         */
        public void disposeConnection(Connection connection);
    }

    /** Data Members */
    private String connectionName;
    private Provider provider;
    private Object providerArgument; /* Used when (re)creating connections with the provider */
    /**
     * Guards threadConnections and openConnections. close, requestConnection and
     * closeIdleConnections synchronize on it.
     */
    private Object connectionLock = new Object();
    private ThreadConnection staticThreadConnection;
    /**
     * Guards staticThreadConnection, and is handed out by getStaticConnectionLock.
     */
    private Object staticConnectionLock = new Object();
    /**
     * setStaticConnection only turns this on; nothing turns it back off.
     */
    private boolean staticConnection = false; /* Assume not static connection, define case by case */
    /**
     * A dead thread's entry stays here until the next non-static requestConnection sweeps it.
     */
    private HashMap<Thread, ThreadConnection> threadConnections; /* Thread-managed connections, stored by Thread object */
    private ArrayList<OpenConnection> openConnections; /* Idle connections left by dead threads, available to other threads */
    /**
     * Stays null until the first connection is assigned, then holds the autocommit default of the
     * latest connection assigned.
     */
    private Boolean autoCommit;
    private String databaseProductName;
    private boolean closed; /* At the call of 'close', memorize the call will allow ignoring extra 'releaseConnection' calls */
    /**
     * Entries are added by executeQuery and removed by closeQuery. Access is guarded by
     * synchronizing on the list itself.
     */
    private ArrayList<Pair<ResultSet, StackTraceElement[]>> openResultSets; /* To attempt to track down the closing of result sets, memorize the access to them */

    /**
     * Construct.
     * @param connectionName Un nom de connection unique, parfois utile.
     * @param provider Un objet qui sert a créer ou fermer la connection .
     * @param providerArgument Tout parametre particulier a enregister dans le fournisseur.
     */
    public DatabaseConnection(String connectionName, Provider provider,
                              Object providerArgument) {
        /* Initialize several data memebers with arguments */
        if (connectionName == null) {
            // Name and provider are required. providerArgument may be null and is passed unchanged
            // to every createConnection call.
            throw new IllegalArgumentException(
                                               "DatabaseConnection : Connection name is null");
        }
        if (provider == null) {
            throw new IllegalArgumentException(
                                               "DatabaseConnection : Connection provider is null");
        }
        this.connectionName = connectionName;
        this.provider = provider;
        this.providerArgument = providerArgument;

        /* Initialize several data members related to pooling */
        threadConnections = new HashMap<Thread, ThreadConnection>();
        openConnections = new ArrayList<OpenConnection>();
        openResultSets = new ArrayList<Pair<ResultSet, StackTraceElement[]>>();

    }

    /**
     * Ferme la connection (et aussi ses instances)
     */
    public final void close() {
        if (closed) {
            /* Au cas où 'close' est appelé plusieurs fois, les appels suivants ne font rien */
            return;
        } else {
            // closed is set before any cleanup. A second call returns at once, requestConnection
            // throws from now on, and releaseConnection still commits but then returns before
            // touching the pools.
            closed = true;
        }

        // count totals every connection handed to disposeConnection across thread records, open
        // connections and the static record.
        int count = 0;
        synchronized (connectionLock) {
            for (Thread thread : threadConnections.keySet()) {
                ThreadConnection threadConnection = threadConnections.get(thread);
                Connection connection = threadConnection.getConnection();
                if (connection != null) {
                    try {
                        provider.disposeConnection(connection); /* user code can throw an Exception */
                    } catch (Exception e) {
                        Message.printError("DatabaseConnection", e,
                                           "Error while disposing connection");
                    }
                    threadConnection.setConnection(null);
                    count++;
                }
            }
            threadConnections.clear();

            for (OpenConnection openConnection : openConnections) {
                Connection connection = openConnection.getConnection();
                try {
                    provider.disposeConnection(connection); /* user code can throw an Exception */
                } catch (Exception e) {
                    Message.printError("DatabaseConnection", e,
                                       "Error while disposing connection");
                }
                count++;
            }
            openConnections.clear();

            if (staticThreadConnection != null) {
                Connection connection = staticThreadConnection.getConnection();
                if (connection != null) {
                    try {
                        provider.disposeConnection(connection); /* user code can throw an Exception */
                    } catch (Exception e) {
                        Message.printError("DatabaseConnection", e,
                                           "Error while disposing connection");
                    }
                    staticThreadConnection.setConnection(null);
                    count++;
                }
            }
        }

        /* Display, in the console, the resultsets that are not closed */
        synchronized (openResultSets) {
            // Each result set still listed was opened by executeQuery and never passed to
            // closeQuery. The stack trace printed for it shows the code that opened it.
            Message.print("DatabaseConnection", "Connection '"
                    + connectionName + "' has " + openResultSets.size()
                    + " open resultsets");
            for (int i = 0; i < openResultSets.size(); i++) {
                Message.print("DatabaseConnection", "ResultSet " + i + ":");
                Strings.printStackTrace(openResultSets.get(i).getElement1());
            }
        }

        /* Informs the user that the connection has been closed */
        Message.print("DatabaseConnection", "Closed connection '"
                + connectionName + "' (" + count + " instances)");
    }

    /**
     * Tells whether 'close' has been called.
     * @return True if the connection has been closed already, false otherwise.
     */
    public final boolean isClosed() {
        return closed;
    }

    /**
     * Returns the 'connectionName' data member.
     * @return The connection name, equal to the constructor argument.
     */
    public final String getConnectionName() {
        return connectionName;
    }

    /**
     * Verifie si une base de données connecte est toujours valide; autrement dit si la reconnection est necessaire.
     * Si faux, la connection en cours de route doit etre remplacée, autrement il peut continuer.
     */
    private static boolean isConnectionValid(Connection connection,
                                             String connectionName) {

        /* Make sure the connection is alive by running a small metadata query. */
        try {
            // Validity is judged only by whether these metadata calls throw. The pattern keeps the
            // listing small, and the value read from the first row is discarded.
            DatabaseMetaData metaData = connection.getMetaData();
            final String tableNamePattern = "zzz%";
            ResultSet rs = metaData.getTables(null, /* catalog */
                                              null, /* schema pattern */
                                              tableNamePattern,
                                              null /* table types list */);
            if (rs.next()) {
                rs.getString(1);
            }
            rs.close();

            /* The connection is still valid */
            Message.print("DatabaseConnection", "Database connection '"
                    + connectionName + "' is still valid");
            return true;
        } catch (SQLException e) {
            /* If an exception occurs, assume the connection is invalid */
            Message.printError("DatabaseConnection", e,
                               "Database connection '" + connectionName
                               + "' has gone stale");
            return false;
        }
    }

    /**
     * Dit si un objet connection SQL est fermé.
     * Retourne vrai si la connexion est fermée ou si la vérification échoue.
     */
    private static boolean isConnectionClosed(Connection connection,
                                              String connectionName) {
        try {
            // A failure to read the state counts as closed, so the caller replaces the connection
            // rather than keep one it cannot check.
            return connection.isClosed();
        } catch (SQLException e) {
            Message.printError("DatabaseConnection", e,
                               "Error while checking database connection '"
                               + connectionName + "' closed state");
            return true;
        }
    }

    /**
     * Parcourt toutes les connecions des fils, et libère tous ceux ayant un fil mort.
     */
    private void closeDeadThreads() {
        /* Check from time to time all the thread connections to see if the threads have
         * been cleaned up.
         */
        Thread[] threads = threadConnections.keySet().toArray(new Thread[0]);
        // The keys were copied to an array so entries can be removed from the map inside the loop
        // without a ConcurrentModificationException. The caller must hold connectionLock, as
        // requestConnection does.
        int count = 0;
        for (Thread thread : threads) {
            if (!thread.isAlive()) {
                /* Move the connection from a 'thread connection' to an 'open connection' */
                Connection connection = (threadConnections.get(thread)).getConnection();
                if (connection != null) {
                    // The open time is the moment the dead thread is found, not the connection's
                    // last use, so the five-minute reuse window in takeOpenConnection counts from
                    // here.
                    openConnections.add(new OpenConnection(connection,
                                                           System.currentTimeMillis()));
                }
                // An entry whose connection is already null is removed too, and is counted as a
                // dead thread.
                threadConnections.remove(thread);
                count++;
            }
        }
        if (count > 0) {
            Message.print("DatabaseConnection", "Closed " + count
                    + " dead threads of connection '" + connectionName + "' ("
                    + (threads.length - count) + " alive,"
                    + openConnections.size() + " available)");
        }
    }

    /**
     * Retourne une connection ouverte de manière non utilisée.
     * Ceca permet de co-activer une connection SQL à travers les filles de conversations sans avoir à fermer les connections.
     */
    private Connection takeOpenConnection() {
        /* Check the connection pool */
        while (openConnections.size() != 0) {
            // Entries are appended as dead threads are found and are taken from index 0, so the
            // longest-waiting connection is examined first.
            OpenConnection openConnection = openConnections.remove(0);

            /* Close unused connections that are > 5 min old */
            long closeTime = (System.currentTimeMillis() - openConnection.getOpenTime())
                               / 60000; /* Number of minutes */
            // Age is counted in whole minutes by integer division. An entry 299,999 ms old gives 4
            // and is reused; one 300,000 ms old gives 5 and is disposed. Expired entries are
            // disposed one by one until a fresh one is found, or null is returned when the list
            // runs out.
            if (closeTime < 5) {
                /* The connection is current, so use it */
                return openConnection.getConnection();
            } else {
                /* The connection is too old so close and check the next one until no more. */
                try {
                    // The entry is already out of the list, so a failing dispose is only logged
                    // and the loop moves to the next entry.
                    provider.disposeConnection(openConnection.getConnection()); /* user code can throw an Exception */
                } catch (Exception e) {
                    Message.printError("DatabaseConnection", e,
                                       "Error while disposing connection");
                }
            }
        }
        /* If here, no more connections */
        return null;
    }

    /**
     * Active une connection aux bases de donnees si le fil(threads) en a pas encore une.
     * @param threadConnection gere la connection a assigner.
     * @param connectTime Le moment de la connection.
     */
    private void assignConnection(ThreadConnection threadConnection, long connectTime)
                           throws Exception {
        // The caller holds the lock that guards threadConnection: connectionLock for thread
        // records, staticConnectionLock for the static one. On every path that does not throw,
        // lastUsed ends up as connectTime, so idle time is measured from the latest request.
        Connection connection = threadConnection.getConnection();
        if (connection == null) {
            /* Call the provider to connect */
            connection = takeOpenConnection();
            if (connection == null) {
                Message.print("DatabaseConnection", "Connecting thread to database '"
                        + connectionName + "' (" + threadConnections.size()
                        + " connections)");
                connection = provider.createConnection(this, providerArgument); /* user code can throw an Exception */
                if (connection == null) {
                    // A null from the provider is an error, so after this branch the record never
                    // holds a null connection.
                    throw new RuntimeException(
                                               "DatabaseConnection : The provider did not connect to '"
                                               + connectionName + "'");
                }
            }
            /* Update the thread's database connection */
            threadConnection.setConnection(connection);
            /* Store the default value of "autocommit" because user code might mess with it */
            autoCommit = connection.getAutoCommit() ? Boolean.TRUE : Boolean.FALSE;
            // autoCommit is a single field, so it holds the default of whichever connection was
            // assigned last. releaseConnection restores every connection to that value. The
            // reconnect branch below does not update it.
            Message.print("DatabaseConnection", "Connection autocommit is "
                    + autoCommit);

        } else {
            /* The connection was not null so check it to make sure it is valid. */
            boolean attemptReconnect = false;

            /* Check to see if the connection is closed. */
            if (isConnectionClosed(connection, connectionName)) {
                // 10 * 60 * 1000 is 600,000 ms. A closed connection is always replaced. An open
                // one is probed only after more than ten idle minutes, so a busy thread pays for
                // no metadata query.
                attemptReconnect = true;
            } else if (connectTime - threadConnection.getLastUsed() > 10 * 60 * 1000) {
                /* If the connection has not been used in over 10 minutes, it might have
                 * timed and been dropped on the server side.
                 */
                /* Check whether the connection is still valid. */
                if (!DatabaseConnection.isConnectionValid(connection, connectionName)) {
                    attemptReconnect = true;
                }
            }

            /* Try to reconnect */
            if (attemptReconnect) {
                try {
                    // The old connection is disposed before a replacement is found. A dispose
                    // failure is logged and the reconnect still goes ahead.
                    provider.disposeConnection(connection); /* user code can throw an Exception */
                } catch (Exception e) {
                    Message.printError("DatabaseConnection", e,
                                       "Error while disposing connection");
                }
                /* Call the provider to attempt a reconnect */
                connection = takeOpenConnection();
                if (connection == null) {
                    Message.print("DatabaseConnection",
                                  "Reconnecting thread to database '"
                                  + connectionName + "'");
                    connection = provider.createConnection(this, providerArgument); /* user code can throw an Exception */
                    if (connection == null) {
                        throw new IllegalArgumentException(
                                                           "DatabaseConnection : The provider did not reconnect to '"
                                                           + connectionName + "'");
                    }
                }
                threadConnection.setConnection(connection);
            }
        }

        /* Update the timestamp to indicate when the connection was last used. */
        threadConnection.setLastUsed(connectTime);
    }

    /**
     * Dit si la connexion est marquée comme static (non-static par défaut).
     * Une connexion static est partagée entre tous les fils.
     */
    public final boolean isStaticConnection() {
        return staticConnection;
    }

    /**
     * Marque cette instance de connexion comme étant static.
     * La connexion sera alors partagée entre tous les fils.
     */

    public final void setStaticConnection() {
        // Records made before the switch stay in threadConnections. From now on requests and
        // releases use the static record instead.
        this.staticConnection = true;
    }

    /**
     * Demande la connection commune, partagée par tous les fils.
     * @return La connexion SQL d'une base de donnees de cette instance,pour l'appelant.
     */
    public final Connection getStaticConnection() throws Exception {
        synchronized (getStaticConnectionLock()) {
            if (closed) {
                throw new RuntimeException("DatabaseConnection : Connection '"
                        + connectionName + "' has been closed");
            }

            /* Connect the static thread connection. */
            long connectTime = System.currentTimeMillis();
            // The static record is created once and reused by every thread. Its lastUsed starts at
            // the request time.
            ThreadConnection threadConnection = staticThreadConnection;
            if (threadConnection == null) {
                threadConnection = new ThreadConnection();
                threadConnection.setLastUsed(connectTime);
                staticThreadConnection = threadConnection;
            }
            threadConnection.setInUse(true);
            assignConnection(threadConnection, connectTime);
            return threadConnection.getConnection();
        }
    }

    /**
     * Retourne le verrou de la connexion static.
     * @return L'object utilisé pour synchronisation.
     */
    public final Object getStaticConnectionLock() throws Exception {
        // Callers sharing the static connection across threads can synchronize on this same object
        // to serialize their use of it.
        return staticConnectionLock;
    }

    /**
     * Commence le "database connection".
     * Retourne la dernière connection du fil en cours de route; si le fil n'a pas encore de connection, une nouvelle est créée.
     * Tout traitement doit etre sauvegardé dans un bloc tryto assure un appel vers releaseConnection.
     * @return la demande de la connection SQL pour la base de données.
     */
    public final Connection getConnection() throws Exception {
        // Behaves like requestConnection, with an extra log line.
        Message.print("DatabaseConnection",
                      "Call of legacy method 'getConnection' on database '"
                      + connectionName + "'");
        return requestConnection();
    }

    /**
     * Commence le travail sur une connection SQL.
     * Elle retourne à la dernière connection du fil,si déja établie;sinon une nouvelle est créée.
     * Tout traitement doit etre sauvegardé dans un bloc try pour assurer un appel vers releaseConnection.
     * @return L'acces de la connection SQL a cette base de données.
     * @throws RuntimeException si la connection est déjà deconnectée.
     */
    public final Connection requestConnection() throws Exception {
        /* If user called close, don't allow a new connection. */
        if (closed) {
            throw new RuntimeException("DatabaseConnection : Connection '"
                    + connectionName + "' has been closed");
        }

        // When static, every thread gets the one shared connection and no per-thread record is
        // made.
        if (staticConnection) {
            /* The connection is static so get the static connection */
            return getStaticConnection();
        } else {
            /* Get the current thread */
            Thread currentThread = Thread.currentThread();
            // Dead threads are swept on every non-static request, which is what moves their
            // connections to the pool for reuse.
            long connectTime = System.currentTimeMillis();
            synchronized (connectionLock) {
                /* Release the connections of dead threads. */
                closeDeadThreads();

                ThreadConnection threadConnection = threadConnections
                        .get(currentThread);
                // There is one record per Thread object, so repeated calls from the same thread
                // return the same connection. inUse is a flag, not a count, so after nested
                // requests the first release marks the record free.
                if (threadConnection == null) {
                    threadConnection = new ThreadConnection();
                    // lastUsed starts at the request time, so a new record is not taken for one
                    // idle since time zero.
                    threadConnection.setLastUsed(connectTime);
                    threadConnections.put(currentThread, threadConnection);
                }
                // inUse is set before connecting, so the record counts as busy even if
                // assignConnection throws.
                threadConnection.setInUse(true);
                assignConnection(threadConnection, connectTime);

                /* Return the database connection */
                return threadConnection.getConnection();
            }
        }
    }

    /**
     * Libère l'acces a une connection.
     * Ceca n'exige pas de ferme la connection, elle est simplement marquée comme libre.
     * @param connection La connection a libérer.
     * @param commit Vrai si toute modification a la connection ne peut pas etre annulée.
     */
    public final void releaseConnection(Connection connection, boolean commit) {
        // A null connection is accepted and ignored, so finally blocks can release
        // unconditionally.
        if (connection == null) {
            return;
        }

        /* Commit the connection, as needed. */
        if (commit) {
            // The commit happens first, even after close. A commit failure is logged, not thrown.
            try {
                connection.commit();
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e,
                                   "Error during commit of connection '"
                                   + connectionName + "'");
            }
        }

        /* Return immediately if the connection was closed */
        if (closed) {
            return;
        }

        /* Reset the "autocommit" to the default because some user can mess with it. */
        if (autoCommit != null) {
            try {
                // autoCommit is unboxed for the comparison. It stays null, and this reset is
                // skipped, until at least one connection has been assigned.
                if (connection.getAutoCommit() != autoCommit) {
                    Message.print("DatabaseConnection",
                                  "Resetting the 'autocommit' of connection '"
                                  + connectionName + "' to " + autoCommit);
                    connection.setAutoCommit(autoCommit);
                }
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e,
                                   "Error while checking autocommit of '"
                                   + connectionName + "'");
            }
        }

        /* If the connection is static, just return. */
        if (staticConnection) {
            // The static connection has no per-thread record, so its inUse flag is not cleared
            // here.
            return;
        }

        // The record is found by the calling thread, not by the connection argument. A release
        // must therefore run on the thread that made the request.
        Thread currentThread = Thread.currentThread();
        synchronized (connectionLock) {
            ThreadConnection threadConnection = threadConnections
                    .get(currentThread);
            if (threadConnection == null) {
                /* Should never happen... */
                Message.printError("DatabaseConnection",
                                   "Unknown thread releases connection '"
                                   + connectionName + "'");
                return;
            }
            /* Mark the connection as no longer in use */
            threadConnection.setInUse(false);
        }
    }

    /**
     * Retire la connexion du fil courant, afin qu'une nouvelle soit créée au prochain 'requestConnection'.
     * Utilisé quand une exception montre que la connexion en cours n'est plus valide.
     */
    private void clearThreadConnection() throws Exception {
        // The connection is dropped and disposed. The next requestConnection on this
        // thread takes an open connection or creates one. The current thread must already have a
        // record in threadConnections.
        synchronized (connectionLock) {
            ThreadConnection threadConnection = threadConnections.get(Thread.currentThread());
            Connection connection = threadConnection.getConnection();
            threadConnection.setConnection(null);
            if (connection != null) {
                try {
                    provider.disposeConnection(connection); /* user code can throw an Exception */
                } catch (Exception e) {
                    Message.printError("DatabaseConnection", e,
                                       "Error while disposing connection");
                }
            }
        }
    }

    /**
     * Retourne le nom de la base de donnees et son produit.
     * Les valeurs possibles sont "MySQL" Oracle", et les autres.
     * Passe par la base de données
     * @return Le nom du produit.
     */
    public final String getDatabaseProductName() throws Exception {
        // The name is cached after the first non-null answer. If the driver returns null, the
        // database is queried again on each call.
        if (databaseProductName != null) {
            return databaseProductName;
        }
        /* If "databaseProductName" is not yet known, determine it from the database metadata.
         * Connect to the database to check the name of the database.
         */
        Connection connection = this.requestConnection();
        databaseProductName = connection.getMetaData().getDatabaseProductName();
        this.releaseConnection(connection, false);
        Message.print("DatabaseConnection", "The database product for connection '"
                + connectionName + "' is '" + databaseProductName + "'");
        return databaseProductName;
    }

    /**
     * Ferme les connection SQL des fils qui ne sont pas utilisées depuis une certaine limite (actuellement une heure).
     * Les fils sans connection sont aussi retirés.
     */
    final void closeIdleConnections() {
        /* Close connections idle for at least one hour */
        final long CONN_CLOSE_INTERVAL = 60 * 60 * 1000;

        // CONN_CLOSE_INTERVAL is 3,600,000 ms. A record without a connection is removed whatever
        // its inUse flag. A record with a connection is removed only when it is not in use and has
        // been idle for at least an hour. The static connection and the open connections of dead
        // threads are not examined here.
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (connectionLock) {
            /* Track the threads to close whose connections are > 1 hour old. */
            ArrayList<Thread> closeThreadList = new ArrayList<Thread>();

            /* Check the connection date for each thread connection and see if we need to close. */
            for (Thread thread : threadConnections.keySet()) {
                ThreadConnection threadConnection = threadConnections.get(thread);
                Connection connection = threadConnection.getConnection();
                if (connection == null) {
                    closeThreadList.add(thread);
                    continue;
                }
                /* If the connection was not in use and was used over 1 hour ago then close */
                long lastUsed = threadConnection.getLastUsed();
                if (!threadConnection.getInUse()
                                && (currentTimeMillis - lastUsed) >= CONN_CLOSE_INTERVAL) {
                    closeThreadList.add(thread);

                    /* Drop the reference to the connection. */
                    threadConnection.setConnection(null);

                    /* Close the connection and remove the connection using the provider. */
                    try {
                        // The record's reference was cleared before disposing, so a failing
                        // dispose still leaves the record empty and it is removed below.
                        provider.disposeConnection(connection); /* user code can throw an Exception */
                    } catch (Exception e) {
                        Message.printError("DatabaseConnection", e,
                                           "Error while disposing connection");
                    }
                }
            }

            /* Now remove all the connections from the ThreadConnections collection */
            if (closeThreadList.size() > 0) {
                Message.print("DatabaseConnection", "Autoclosing "
                        + closeThreadList.size() + " connection '"
                        + connectionName + "' instances (out of "
                        + threadConnections.size() + ")");
                // Removal waits until the loop over the key set is done, because removing while
                // iterating would throw ConcurrentModificationException.
                for (Thread thread : closeThreadList) {
                    threadConnections.remove(thread);
                }
            } else if (threadConnections.size() > 0) {
                /* Print a diagnostic message for debugging the closing mechanism */
                Message.print("DatabaseConnection", "Connection '"
                        + connectionName + "' has " + threadConnections.size()
                        + " instances");
            }
        } /* End of 'synchronized' */

    }

    /**
     * Affiche des informationes debugages sur la connection au base de donnees.
     * la méthode utilise la même connection à votre connection SQL.
     * @param connection provient de 'Connection'.
     * @param printTables Visualise ou cache les dénominations des tables.
     * @param printColumns Visualise ou cache les dénominations des colonnes.
     */
    public static void printDebugInfo(DatabaseConnection connection,
                                      boolean printTables, boolean printColumns)
                               throws Exception {
        // getConnection logs a legacy-call message and then behaves like requestConnection. The
        // connection is released without commit at the end, and each listing has its own try so
        // one failure does not stop the next.
        Connection sqlConnection = connection.getConnection();
        DatabaseMetaData metaData = sqlConnection.getMetaData();
        Message.print("DatabaseConnection", "Connection '"
                + connection.getConnectionName() + "' info:");
        Message.print("DatabaseConnection", "Database '"
                + metaData.getDatabaseProductName() + "' ("
                + metaData.getDatabaseProductVersion() + ")");
        Message.print("DatabaseConnection", "Driver '"
                + metaData.getDriverName() + "' ("
                + metaData.getDriverVersion() + ")");
        Message.print("DatabaseConnection", "JDBC version "
                + metaData.getJDBCMajorVersion() + "."
                + metaData.getJDBCMinorVersion());
        Message.print("DatabaseConnection",
                      "User '" + metaData.getUserName() + "'");
        Message.print("DatabaseConnection", ">storesLowerCaseIdentifiers= "
                + metaData.storesLowerCaseIdentifiers());
        Message.print("DatabaseConnection", ">storesMixedCaseIdentifiers= "
                + metaData.storesMixedCaseIdentifiers());
        Message.print("DatabaseConnection", ">storesUpperCaseIdentifiers= "
                + metaData.storesUpperCaseIdentifiers());

        /* Catalogs */
        try {
            ResultSet rs;
            Message.print("DatabaseConnection", "Listing catalogs:");
            int recordCount = 0;
            rs = metaData.getCatalogs();
            while (rs.next()) {
                recordCount++;
                Message.print("DatabaseConnection", " Catalog " + recordCount
                        + ": '" + rs.getString(1) + "'");
            }
            rs.close();
        } catch (Exception e) {
            Message.printError("DatabaseConnection",
                               "Error while listing catalogs: " + e.getMessage());
        }

        /* Schemas */
        try {
            ResultSet rs;
            Message.print("DatabaseConnection", "Listing schemas:");
            int recordCount = 0;
            rs = metaData.getSchemas();
            /* Some JDBC drivers only return one column */
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            // In the getSchemas result, column 1 is TABLE_SCHEM and column 2 is TABLE_CATALOG.
            if (columnCount >= 2) { /* TABLE_SCHEM, TABLE_CATALOG */
                while (rs.next()) {
                    recordCount++;
                    Message.print("DatabaseConnection", " Schema "
                            + recordCount + ": '" + rs.getString(1) + "'"
                            + ", cat '" + rs.getString(2) + "'");
                }
            } else {
                while (rs.next()) {
                    recordCount++;
                    Message.print("DatabaseConnection", " Schema "
                            + recordCount + ": '" + rs.getString(1) + "'");
                }
            }
            rs.close();
        } catch (Exception e) {
            Message.printError("DatabaseConnection",
                               "Error while listing schemas: " + e.getMessage());
        }

        /* Tables. */
        if (printTables) {
            try {
                Message.print("DatabaseConnection", "Listing tables:");
                ResultSet rs;
                int recordCount = 0;
                String typesToQuery[] = new String[] { "TABLE", "VIEW" };
                // In the getTables result, columns 1 to 4 are TABLE_CAT, TABLE_SCHEM, TABLE_NAME
                // and TABLE_TYPE. Only tables and views are listed.
                rs = metaData.getTables(null, null, "%", typesToQuery);
                while (rs.next()) {
                    recordCount++;
                    Message.print("DatabaseConnection", " Table "
                            + recordCount + ": cat '" + rs.getString(1) + "'"
                            + ", scheme '" + rs.getString(2) + "'"
                            + ", table '" + rs.getString(3) + "'"
                            + ", type '" + rs.getString(4) + "'");
                }
                rs.close();
            } catch (Exception e) {
                Message.printError("DatabaseConnection",
                                   "Error while listing tables: " + e.getMessage());
            }
        }

        /* Table columns. */
        if (printColumns) {
            try {
                Message.print("DatabaseConnection", "Listing columns:");
                ResultSet rs;
                int rscount = 0;
                // Column 6 of the getColumns result is TYPE_NAME; column 5, DATA_TYPE, is skipped.
                rs = metaData.getColumns(null, null, "%", "%");
                while (rs.next()) {
                    rscount++;
                    Message.print("DatabaseConnection", " Column " + rscount
                            + ": cat '" + rs.getString(1) + "'"
                            + ", scheme '" + rs.getString(2) + "'"
                            + ", table '" + rs.getString(3) + "'"
                            + ", column '" + rs.getString(4) + "'"
                            + ", type '" + rs.getString(6) + "'");
                }
                rs.close();
            } catch (Exception e) {
                Message.printError("DatabaseConnection",
                                   "Error while listing tables: " + e.getMessage());
            }
        }

        /* Release the connection. */
        connection.releaseConnection(sqlConnection, false);
    }

    /**
     * Affiche des informatiobs debugages sur la connection au base de données.
     * la méthode utilise la même connection à votre connection SQL.
     * @param connection provient de 'Connection'.
     * @param printTables Visualise ou cache les dénominations des tables.
     */
    public static void printDebugInfo(DatabaseConnection connection,
                                      boolean printTables) throws Exception {
        printDebugInfo(connection, printTables, false);
    }

    /**
     * Retourne un jeu ResultSet des colonnes pour une table specifique.
     * Predicate chars ('_', '%') peuvent etre utilisé sur toute argument.
     * @param catalog Le catalogue SQL de la base de donnees la colonne de donnee.
     * @param schema Schema de la base de données SQL (null pour un catalogue accessible).
     * @param tableName La table de la base de donnees SQL
     * @param colName Le motif des noms de colonnes de la table SQL.
     * @return Un jeu ResultSet de 'getColumns()'.
     */
    public final ResultSet getRawColumns(String catalog, String schema,
                                         String tableName, String colName) throws Exception {
        Connection connection;
        ResultSet rs = null;
        // With RETRY_MAX at 2, the first recoverable error triggers one retry on a new connection
        // and a second one throws. At most two attempts are made.
        final int RETRY_MAX = 2; /* On a recoverable error, clear the connection and retry */
        int retryCount = 0;

        Message.print("DatabaseConnection", "Getting columns of '" + tableName
                + "', catalog='" + catalog + "', schema='" + schema + "'");

        // This connection is not released here, because the returned result set still needs it.
        // Requests on the same thread share one connection, so readColumns releases it once.
        connection = requestConnection();
        while (true) {
            /* Infinite loop, but more convenient then using gotos */
            try {
                /* Send the query */
                DatabaseMetaData metaData = connection.getMetaData();
                rs = metaData.getColumns(catalog, schema, tableName, colName);
            } catch (SQLRecoverableException e1) {
                /* Recoverable error.. try again */
                Message.printError("DatabaseConnection", e1,
                                   "Recoverable error during SQL getColumns query");
                retryCount++;
                if (retryCount == RETRY_MAX) {
                    /* Error out after a number of retries */
                    throw new RuntimeException(
                                               "DatabaseConnection : Failed SQL getColumns query after "
                                               + RETRY_MAX + " tries");
                }
                // The stale connection is dropped and disposed, so requestConnection
                // must take or create another.
                clearThreadConnection(); /* Clear off old connection */
                connection = this.requestConnection(); /* Get a new connection */
                continue;
            }
            break;
        }
        return rs;
    }

    /**
     * Lit la connection d'une colonne spécifique sujette au type (filtre generique	).
     * @param catalog Le catalogue SQL de la base de donnees la colonne de donnee.
     * @param schema Schema de la base de données SQL (null pour un catalogue accessible).
     * @param tableName La table de la base de donnees SQL
     * @param col Le motif des noms de colonnes de la table SQL.
     * @return Le tableau des colonnes de connections.
     * @ Si erreur.
     */
    private Column[] readColumns(String catalog, String schema,
                                 String tableName, String col)
                          throws Exception {
        // The connection is requested before getRawColumns and released after rs is closed, so it
        // stays marked in use while rows are read. Both requests return the same per-thread
        // connection.
        Connection sqlConnection = this.requestConnection();
        ResultSet rs = getRawColumns(catalog, schema, tableName, col);
        int isAutoincrementCol = -1;
        try {
            // When the driver lacks IS_AUTOINCREMENT, the index stays -1 and the per-row read
            // below is skipped.
            isAutoincrementCol = rs.findColumn("IS_AUTOINCREMENT"); /* Used below */
        } catch (SQLException e) {
            /* Will happen on drivers that do not have the field. */
        }
        ArrayList<Column> columnList = new ArrayList<Column>();
        /* Loop through each record (usually a column per record). */
        try {
        while (rs.next()) {
            String columnName = getString(rs, "COLUMN_NAME");
            int sqlType = rs.getInt("DATA_TYPE");
            String typeName = getString(rs, "TYPE_NAME");

            // Size of data type (e.g., field length, float precision)
            int dataSize = -1;
            // -1 stays when the driver cannot supply the value.
            try {
                dataSize = rs.getInt("COLUMN_SIZE");
            } catch (SQLException e) {
                Message.printError("DatabaseConnection", e,
                                   "Error while getting column '" + columnName + "' size");
            }

            // Some drivers don't support this
            int decimalDigits = -1;
            try {
                decimalDigits = rs.getInt("DECIMAL_DIGITS");
            } catch (SQLException e) {
                Message.printError("DatabaseConnection", e,
                                   "Error while getting column '" + columnName + "' decimal-digits");
            }

            // Ordinal position of the column in the table
            // Check this for consistentcy rather than using it at run time
            int ordinalPosition = -1;
            try {
                ordinalPosition = rs.getInt("ORDINAL_POSITION");
            } catch (SQLException e) {
                Message.printError("DatabaseConnection", e,
                                   "Error while getting column '" + columnName + "' ordinal position");
            }
            // Ordinal positions are expected to run 1, 2, 3 in row order. Zero or a negative value
            // means unknown and is not checked. A mismatch only logs a warning, and the column is
            // still added in row order.
            if (ordinalPosition > 0
                            && ordinalPosition != (1 + columnList.size())) {
                Message.printWarning(
                                     "DatabaseConnection",
                                     "Expected ordinal position "
                                     + (1 + columnList.size()) + ", not "
                                     + ordinalPosition + " for column '"
                                     + columnName + "'");
            }

            // Is auto increment column?
            boolean isAutoincrement = false;
            if (isAutoincrementCol >= 0) {
                String isAutoincrementValue = null;
                try {
                    isAutoincrementValue = getString(rs, "IS_AUTOINCREMENT");
                } catch (SQLException e) {
                    Message.printError("DatabaseConnection", e,
                                       "Error while getting column '" + columnName
                                       + "' is-autoincrement");
                }
                if (isAutoincrementValue != null) {
                    // JDBC reports "YES", "NO" or an empty string. Only a case-insensitive "yes"
                    // marks the column as auto-increment.
                    isAutoincrement = isAutoincrementValue.equalsIgnoreCase("yes");
                }
            }

            columnList.add(new Column(columnName, sqlType, typeName, dataSize,
                                      decimalDigits, isAutoincrement));
        }
        } finally {
            rs.close();
            this.releaseConnection(sqlConnection, false);
        }

        return columnList.toArray(new Column[0]);
    }

    /**
     * Retourne un tableau des colonnes pour une table specifiéex.
     * Les predicate chars ('_', '%') peuvent etre utilisés dans les arguments.
     * Les arguments sont essayés tels quels, puis en majuscules, puis en minuscules.
     * @param catalog Le catalogue SQL de la base de donnees la colonne de donnee.
     * @param schema Schema de la base de données SQL (null pour un catalogue accessible).
     * @param tableName La table de la base de donnees SQL
     * @param col Le motif des noms de colonnes de la table SQL.
     * @return Le tableau des colonnes de connections.
     * @ Si erreur.
     */
    public final Column[]getColumns(String catalog, String schema,
                                        String tableName, String col)
                             throws Exception {
        Column columns[];

        /* Try the arguments without any case modification */
        columns = readColumns(catalog, schema, tableName, col);
        if (columns.length > 0) {
            return columns;
        }

        /* Next try with upper case arguments */
        if (catalog != null) {
            catalog = catalog.toUpperCase();
        }
        if (schema != null) {
            schema = schema.toUpperCase();
        }
        if (tableName != null) {
            tableName = tableName.toUpperCase();
        }
        if (col != null) {
            col = col.toUpperCase();
        }
        columns = readColumns(catalog, schema, tableName, col);
        if (columns.length > 0) {
            return columns;
        }

        /* Next try with lower case arguments */
        if (catalog != null) {
            catalog = catalog.toLowerCase();
        }
        if (schema != null) {
            schema = schema.toLowerCase();
        }
        if (tableName != null) {
            tableName = tableName.toLowerCase();
        }
        if (col != null) {
            col = col.toLowerCase();
        }
        columns = readColumns(catalog, schema, tableName, col);
        if (columns.length > 0) {
            return columns;
        }
        return columns;
    }

    /**
     * Etablir les valeurs d'une déclaration, en adaptant certains objets (dates, entiers longs) au type attendu par certains DBMS.
     */
    private static void bindParameters(PreparedStatement preparedStatement,
                                       List<Column> columnsList, List<Object> valuesList, String databaseProductName)
                                throws Exception {
        /* Loop through the fields and assign
         * values to the prepared statement.
         */
        Object value;
        Column column;
        // Columns and values are matched by index, so valuesList must hold at least as many
        // entries as columnsList. The callers in this class check that the sizes are equal first.
        for (int j = 0; j < columnsList.size(); j++) {
            value = valuesList.get(j);
            column = columnsList.get(j);

            // Special case to format specific objects for specific database
            // drivers
            if (databaseProductName != null) {
                // For SQL Server, every java.util.Date, including java.sql.Date and Timestamp, is
                // rebuilt as a Timestamp with the same milliseconds. It is then bound with
                // setTimestamp below and keeps any time of day.
                if (databaseProductName.equalsIgnoreCase("Microsoft SQL Server")) {
                    // For temporal columns (date, date/time), pass the data as
                    // timestamps.
                    if (value instanceof Date) {
                        value = new Timestamp(((Date) value).getTime());
                    } else if (value instanceof java.util.Date) {
                        value = new Timestamp(((java.util.Date) value).getTime());
                    }
                } else if (databaseProductName.equalsIgnoreCase("ACCESS")) {
                    /* For Access, long values are passed as strings for character
                     * columns, or as integers when no data is lost.
                     */
                    if (value instanceof Long) {
                        if (column.isCharacter()) {
                            // Number is really a string.
                            value = value.toString();
                        } else {
                            // Required data type is a number so an integer will work.
                            long longValue = ((Long)value).longValue();
                            // The cast keeps only the low 32 bits, so the value is narrowed only
                            // when the round trip is exact. For example, 42L becomes the Integer
                            // 42. 3000000000L casts to -1294967296, does not compare equal, and
                            // stays a Long.
                            int intValue = (int)longValue;
                            if (intValue == longValue) {
                                // No loss of data.
                                value = intValue;
                            }
                        }
                    }
                }
            }

            // JDBC parameters are numbered from 1, so entry j binds to parameter j + 1.
            if (value == null) {
                // In this case we pass the type for the column so that the database driver can assign
                // the value as a null with the proper type.
                preparedStatement.setNull((j + 1), (columnsList.get(j)).getSQLType());
            } else if (value instanceof Boolean) {
                preparedStatement.setBoolean((j + 1), (Boolean) value);
            } else if (value instanceof Byte) {
                preparedStatement.setByte((j + 1), (Byte) value);
            } else if (value instanceof Short) {
                preparedStatement.setShort((j + 1), (Short) value);
            } else if (value instanceof Integer) {
                preparedStatement.setInt((j + 1), (Integer) value);
            } else if (value instanceof Long) {
                preparedStatement.setLong((j + 1), (Long) value);
            } else if (value instanceof Float) {
                preparedStatement.setFloat((j + 1), (Float) value);
            } else if (value instanceof Double) {
                preparedStatement.setDouble((j + 1), (Double) value);
            } else if (value instanceof String) {
                preparedStatement.setString((j + 1), (String) value);
            } else if (value instanceof Date) { // Must be java.sql so need to check first
                preparedStatement.setDate((j + 1), (Date) value);
            } else if (value instanceof Timestamp) { // Must be java.sql so need to check first
                preparedStatement.setTimestamp((j + 1), (Timestamp) value);
            } else if (value instanceof java.util.Date) {
                preparedStatement.setDate((j + 1), new Date(
                                          ((java.util.Date) value).getTime()));
            } else if (value instanceof byte[]) {
                preparedStatement.setBytes((j + 1), (byte[]) value);
            } else if (value instanceof char[]) {
                preparedStatement.setString((j + 1), new String((char[]) value));
            } else {
                // Pass any other object as is
                preparedStatement.setObject((j + 1), value);
            }
        }
    }

    /**
     * Visualiser les valeurs des propriétés a l'aide du dialogue de message.
     * Les valeurs binaires ou caracteres (BLOB, CLOB) ne sont pas affichées, seule leur taille l'est.
     * @param columnsList La liste des colonnes dest database list.
     * @param valuesList La liste des proprietes
     */
    private static void logFieldValues(List<Column> columnsList,
                                       List<Object> valuesList) {
        // Values are printed as text, except byte and char arrays, which show only their length.
        for (int i = 0; i < columnsList.size(); i++) {
            Object value = valuesList.get(i);
            if (value == null) {
                Message.print("DatabaseConnection", "Field '"
                        + (columnsList.get(i)).getName() + "' : NULL");
            } else if (value instanceof byte[]) {
                Message.print("DatabaseConnection", "Field '"
                        + (columnsList.get(i)).getName() + "' : BLOB ("
                        + ((byte[]) value).length + " bytes)");
            } else if (value instanceof char[]) {
                Message.print("DatabaseConnection", "Field '"
                        + (columnsList.get(i)).getName() + "' : CLOB ("
                        + ((char[]) value).length + " characters)");
            } else {
                Message.print("DatabaseConnection", "Field '"
                        + (columnsList.get(i)).getName() + "' : '"
                        + value + "' "
                        + "(" + value.getClass().getName() + ")");
            }
        }
    }

    /**
     * Dit si l'SQL demande un database statement qui supporte "la generation de colonnes" executage.
     * @return Vrai si la connection supporte la demande ou pas.
     * @ Si erreur.
     */
    public final boolean supportsReturningGeneratedColumns()
                                                 throws Exception {
        // The first call needs a database round trip, after which the product name is cached. Only
        // "ACCESS", ignoring case, returns false.
        String databaseProductName = getDatabaseProductName();

        if (databaseProductName == null) {
            // Assume database supports it
            return true;
        } else if (databaseProductName.equalsIgnoreCase("ACCESS")) {
            return false;
        }

        // Assume other drivers support it
        return true;
    }

    /**
     * Read the values of the generated keys after a statement executes.
     * Call this method after executing a statement to computer the returned keys.
     * @param stmt Statement, to read the result set.
     * @param keyNames List of names to be matched in order to the returned generated keys.
     * @return The respectives values for each column name, or null if there are no generated keys.
     */
    private static Object[] readGeneratedKeys(Statement stmt, String[] keyNames)
                                       throws Exception {
        /* Read the keys of the statement */
        ResultSet rs2 = stmt.getGeneratedKeys();
        // Only the first row of generated keys is read. Keys are read by position, so keyNames
        // only labels the log and sets the count. The result set must have at least
        // keyNames.length columns.
        if (!rs2.next()) {
            /* No generated keys */
            Message.print("DatabaseConnection",
                          "The statement has no generated keys");
            rs2.close();
            return null;
        }

        /* Check the values of the keys */
        Object keys[] = new Object[keyNames.length];
        for (int i = 0; i < keyNames.length; i++) {
            /* Suppose the columns of the resultset correspond to the key names, in the same order */
            keys[i] = rs2.getObject(i + 1); /* JDBC starts at 1 */
            if (keys[i] == null) {
                Message.print("DatabaseConnection", "Generated key '"
                        + keyNames[i] + "' is NULL");
            } else {
                Message.print("DatabaseConnection", "Generated key '"
                        + keyNames[i] + "' is '" + keys[i] + "' (" + keys[i].getClass().getName()
                        + ")");
            }
        }
        rs2.close();
        return keys;
    }

    /**
     * Open a prepared statement to be reused when executing an insert with nu number of records.
     * Use this method with large inserters for performance.
     * @param tablePath The table name to match in the connection.
     * @param columns List of colums of the insert.
     * @param keyNames List of the keys to be returned generated during the insert.
     * @return Precompiled Statement, waiting for values to be assinged.
     * @ Si erreur.
     */
    public final PreparedStatement openPreparedInsert(String tablePath,
                                                      ArrayList<Column> columns, String[] keyNames)
                                               throws Exception {
        // tablePath and column names go into the SQL exactly as given, without quoting. For table
        // roads with columns a and b the text is "INSERT INTO roads (a,b) VALUES (?,?)".
        StringBuilder stmtbuf = new StringBuilder("INSERT INTO " + tablePath
                + " (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                stmtbuf.append(',');
            }
            stmtbuf.append((columns.get(i)).getName());
        }
        stmtbuf.append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                stmtbuf.append(',');
            }
            stmtbuf.append('?');
        }
        stmtbuf.append(")");

        /* Prepare the statement */
        Connection connection = this.requestConnection();
        PreparedStatement stmt;
        // The requested connection stays in use until closePreparedInsert releases it. With
        // keyNames, the driver is asked to return those columns as generated keys.
        if (keyNames != null) {
            stmt = connection.prepareStatement(stmtbuf.toString(), keyNames);
        } else {
            stmt = connection.prepareStatement(stmtbuf.toString());
        }
        return stmt;
    }

    /**
     * Fernme l'execution d'une insertion preparée.
     */
    public final void closePreparedInsert(PreparedStatement preparedStatement, boolean commit)
                                   throws Exception {
        /* First retrieve the connection */
        Connection connection = preparedStatement.getConnection();
        // The connection is read before the close, because JDBC getConnection throws on a closed
        // statement. A failing close is logged and the release still runs.
        try {
            preparedStatement.close(); /* closeStatement
                                     * does not work if the connection is closed */
        } catch (Exception e) {
            Message.printError("DatabaseConnection", e, "Error while closing statement");
        }
        /* Now release the connection */
        releaseConnection(connection, commit);

    }

    /**
     * Execution d'une insertion préparée.
     * Les valeurs sont liées aux parametres de la commande préparée, puis la commande est executée.
     * @return Les valeurs des clefs générées, ou null.
     */
    public final Object[] executePreparedInsert(PreparedStatement preparedStatement,
                                                String tablePath, ArrayList<Column> columns, ArrayList<Object> values,
                                                String[] keyNames, boolean commit)
                                         throws Exception {
        int number_columns = columns.size();

        // Values are bound anew on each call, and the statement and connection stay open for the
        // next row. No commit happens here; closePreparedInsert commits when asked.
        if (values.size() != number_columns) {
            throw new RuntimeException("DatabaseConnection : The number of values "
                                        + values.size() + " differs from the number of columns "
                                        + number_columns);
        }

        // Bind parameters (set column values into prepared statement).
        bindParameters(preparedStatement, columns, values, getDatabaseProductName());

        /* Execute the statement */
        int nInserted = preparedStatement.executeUpdate();

        /* Get the values of the keys. */
        Object[] keys = null;
        // Keys are read only when keyNames was given and at least one row went in; otherwise null
        // is returned.
        if ((keyNames != null) && (nInserted > 0)) {
            keys = readGeneratedKeys(preparedStatement, keyNames);
        }

        return keys;
    }

    /**
     * Excuter l'insert dans une table des valeurs (spécifiées dans une list) sur une connection specifiée.
     * Cettte appele requestConnection et releaseConnection afin d'acquerir une connection.
     * Les valeurs sont liées aux parametres d'une commande préparée.
     * @param table La table d'insertion.
     * @param insert_columns Les colonnes inserées.
     * @param insert_values Les valeurs inserées.
     * @param keyNames Des props des clefs ont des valeurs de retour pour des colonnes.
     * @param commit Vrai qd les insertion requises sont des commit dans la base de données.
     * @return La clef des valeurs des insertion clefs.
     * @ Si erreurs.
     */
    public final Object[] executeInsert(String table,
                                        List<Column> insert_columns, List<Object> insert_values,
                                        String[] keyNames, boolean commit)
                                 throws Exception {
        int number_columns = insert_columns.size();
        int number_values = insert_values.size();
        if (insert_values.size() != insert_columns.size()) {
            // Could also be an internal error
            throw new RuntimeException("DatabaseConnection : The number of values "
                                        + number_values + " differs from the number of columns "
                                        + number_columns);
        }

        /* Build the PreparedStatement command. */
        StringBuilder cmd = new StringBuilder("INSERT INTO " + table + " (");
        for (int i = 0; i < insert_columns.size(); i++) {
            if (i > 0) {
                cmd.append(',');
            }
            cmd.append((insert_columns.get(i)).getName());
        }
        cmd.append(") VALUES (");
        for (int i = 0; i < insert_columns.size(); i++) {
            if (i > 0) {
                cmd.append(',');
            }
            cmd.append('?');
        }
        cmd.append(")");

        /* Display the fields and values to be written */
        Message.print("DatabaseConnection", "Executing insert into '" + table
                + "' (" + number_columns + " values) on connection '"
                + connectionName + "' :");
        // Every bound value is written to the log before execution.
        logFieldValues(insert_columns, insert_values);

        /* Prepare the statement, with optional output keys */
        Connection connection = this.requestConnection();
        PreparedStatement preparedStatement;
        if (keyNames != null) {
            preparedStatement = connection.prepareStatement(cmd.toString(), keyNames);
        } else {
            preparedStatement = connection.prepareStatement(cmd.toString());
        }

        Object[] keys = null;
        // The statement is closed and the connection released in finally. releaseConnection, and
        // its commit when commit is true, therefore runs whether or not the insert threw.
        try {
            // Bind parameters (set column values into prepared statement).
            bindParameters(preparedStatement, insert_columns, insert_values, getDatabaseProductName());

            /* Execute the statement */
            int nInserted = preparedStatement.executeUpdate();
            Message.print("DatabaseConnection", "Inserted " + nInserted + " rows");

            /* Get the values of the keys. */
            if ((keyNames != null) && (nInserted > 0)) {
                keys = readGeneratedKeys(preparedStatement, keyNames);
            }
        } finally {
            try {
                preparedStatement.close(); /* closeStatement does not work if database connection is closed */
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e, "Error while closing statement");
            }
            releaseConnection(connection, commit);
        }

        return keys;
    }

    /**
     * Execute une insertion parametree.
     * @param cmd La commande a etre executée.
     * @param commit True si l'insertion causée un commit sur la base de données.
     * @ Si erreur.
     */
    public final void executeInsert(String cmd, boolean commit)
                             throws Exception {
        Message.print("DatabaseConnection", "Executing insert '" + cmd
                + "' on connection '" + connectionName + "'");

        /* Obtain a statement and execute it */
        Connection connection = this.requestConnection();
        // cmd is executed verbatim through a plain Statement. The close and release in finally run
        // even when it throws.
        Statement stmt = connection.createStatement();
        try {
            stmt.execute(cmd);
        } finally {
            try {
                stmt.close(); /* closeStatement does not work if database connection is closed */
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e, "Error while closing statement");
            }
            releaseConnection(connection, commit);
        }
    }

    /**
     * Mettre a jour les colonnes d'une table.
     * @param table_name Le nomde la table a mettre à jour.
     * @param columns La liste des colonnes a mette a jours.
     * @param values Props des valeurs a mettre a jour.
     * @param where La condition 'WHERE', ou null.
     * @param commit Vrai pour faire une validation parce que les mises a jour sont sauvegardées.]
     * @ en cas d'erreur.
     */
    public final void executeUpdate(String table_name, ArrayList<Column> columns,
                                    ArrayList<Object> values, String where, boolean commit)
                             throws Exception {
        int number_columns = columns.size();
        if (values.size() != number_columns) {
            // Could also be an internal error
            throw new RuntimeException("DatabaseConnection : The number of values "
                                        + values.size() + " differs from the number of columns "
                                        + number_columns);
        }

        // With zero columns nothing is built and no connection is requested.
        if (number_columns == 0) {
            // Nothing to update.
            return;
        }

        /* Build the command */
        StringBuilder columns_Sentence = new StringBuilder("UPDATE "
                + table_name + " SET ");
        for (int i = 0; i < number_columns; i++) {
            if (i > 0) {
                columns_Sentence.append(',');
            }
            columns_Sentence.append((columns.get(i)).getName());
            columns_Sentence.append('=');
            columns_Sentence.append('?');
        }
        // where is appended verbatim, and a null where updates every row. For table roads, columns
        // a and b and where "id=3", the text is "UPDATE roads SET a=?,b=? WHERE id=3".
        if (where != null) {
            columns_Sentence.append(" WHERE " + where);
        }

        /* Display the fields and values to be updated */
        Message.print("DatabaseConnection", "Executing update in '"
                + table_name + "' (" + number_columns + " values) on connection '"
                + connectionName + "' :");
        logFieldValues(columns, values);
        Message.print("DatabaseConnection", "The 'where' condition is '"
                + where + "'");

        /* Execute the statement */
        Connection connection = this.requestConnection();
        PreparedStatement preparedStatement = connection.prepareStatement(columns_Sentence
                .toString());

        try {
            // Bind parameters (set column values into prepared statement).
            bindParameters(preparedStatement, columns, values, getDatabaseProductName());

            /* Execute the update */
            preparedStatement.executeUpdate();
        } finally {
            try {
                preparedStatement.close(); /* closeStatement does not work if database connection is closed */
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e, "Error while closing statement");
            }
            releaseConnection(connection, commit);
        }
    }

    /**
     * Execute une raison d'effacement parametre.
     * @param cmd Raison d'effacement parametre.
     * @param commit True si l'effacement et suivi par une validation.
     * @ Si erreurs.
     *
     */
    public final void executeDelete(String cmd, boolean commit)
                             throws Exception {
        Message.print("DatabaseConnection", "Executing delete '" + cmd
                + "' on connection '" + connectionName + "'");

        /* Obtain a statement and execute it */
        Connection connection = this.requestConnection();
        Statement stmt = connection.createStatement();
        try {
            stmt.execute(cmd);
        } finally {
            try {
                stmt.close(); /* closeStatement does not work if database connection is closed */
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e, "Error while closing statement");
            }
            releaseConnection(connection, commit);
        }
    }

    /**
     * Execute une raison parametre.
     * Le resultset retourné n'est pas modifiable.
     * @param query Le rer parametre de la raison a effectuer en execution.
     * @return      Le jeu(set) de resultats de la raison parametree.
     * @ Si erreurs.
     */
    public final ResultSet executeQuery(String query)
                                 throws Exception {
        return executeQuery(query, false);
    }

    /**
     * Execute une raison parametree.
     * Le programme doit etre responsable du suivi du resultset (dont le connection de la base de données) et l'appell a 'closeQuery'.
     * @param query Le rer parametre de la raison a effectuer en execution.
     * @param allowUpdates Vrai si le jeu de résultats doit etre modifiable.
     * @return      Le jeu(set) de résultats de la raison parametree.
     * @ Si erreurs.
     */
    public final ResultSet executeQuery(String query, boolean allowUpdates)
                                 throws Exception {
        ResultSet rs = null;
        Message.print("DatabaseConnection", "Executing query '" + query
                + "' on connection '" + connectionName + "' (update? "
                + allowUpdates + ")");
        // The stack trace is captured before the query, so close can later report where an
        // unclosed result set came from.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Connection connection = this.requestConnection();
        Statement stmt; // Result set statement
        if (allowUpdates) {
            // Create a statement that returns result sets that can be updated
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                                              ResultSet.CONCUR_UPDATABLE);
        } else {
            stmt = connection.createStatement();
        }
        // With RETRY_MAX at 2, one retry is made on a new connection and a second recoverable
        // error throws.
        final int RETRY_MAX = 2; /* On a recoverable error, clear the connection and retry */
        int retryCount = 0;
        while (true) {
            /* Loop through to handle retries. */
            try {
                // On success, the statement and connection stay open and the thread's record stays
                // in use until closeQuery is called with this result set.
                rs = stmt.executeQuery(query);
                synchronized (openResultSets) {
                    openResultSets.add(new Pair<ResultSet, StackTraceElement[]>(rs,
                                                                                stackTrace));
                }
                /* Break out of while loop if success. */
                break;
            } catch (SQLRecoverableException e) {
                /* Recoverable exception (e.g., connection was lost after timeout).
                 * Try creating the connection again. */
                Message.printError("DatabaseConnection", e,
                                   "Recoverable error during SQL query");
                retryCount++;
                if (retryCount == RETRY_MAX) {
                    /* Error out after a number of retries */
                    try {
                        stmt.close(); /* closeStatement does not work if database connection is closed */
                    } catch (Exception f) {
                        Message.printError("DatabaseConnection", f,
                                           "Error while closing statement");
                    }
                    releaseConnection(connection, false);
                    throw new RuntimeException(
                                               "DatabaseConnection : Failed SQL query '"
                                               + query + "' after " + RETRY_MAX + " tries");
                }
                // The stale connection is dropped and disposed, and a new statement is
                // created on the replacement connection.
                clearThreadConnection(); /* Clear off old connection */
                connection = this.requestConnection(); /* Get a new connection */
                // Must create a new statement for the new connection
                if (allowUpdates) {
                    stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                                                      ResultSet.CONCUR_UPDATABLE);
                } else {
                    stmt = connection.createStatement();
                }
                continue;
            } catch (Exception e) {
                /* General exception during query */
                try {
                    stmt.close(); /* closeStatement does not work if database connection is closed */
                } catch (Exception f) {
                    Message.printError("DatabaseConnection", f,
                                       "Error while closing statement");
                }
                // On any other failure, the statement is closed and the connection released
                // without commit before the exception is rethrown. The caller then has nothing to
                // close.
                releaseConnection(connection, false);
                throw e; /* Throw the original exception to let outer code handle. */
            }
        }
        return rs;
    }

    /**
     * Ferme la raison parametre courante.
     * Appele par des programmes ui ont utilisé executeQuery et ont les resultsets un suivi des références.
     * @param resultSet l'objet renvoyé par executeQuery.
     * @param commit Vrai si le namager doit faire un commit  a la fermeture.
     */
    public final void closeQuery(ResultSet resultSet, boolean commit) {
        // The statement and connection are read from the result set before anything is closed,
        // since closed JDBC objects may refuse these calls. Any failure is logged and not thrown.
        try {
            /* First get the statement */
            Statement stmt = resultSet.getStatement();
            /* Now get the database connection */
            Connection connection = stmt.getConnection();
            /* Close the resultset first, then the statement, then release the connection */
            try {
                resultSet.close();
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e,
                                   "Error while closing resultset");
            }
            try {
                stmt.close(); /* closeStatement does not work if the connection is closed */
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e,
                                   "Error while closing statement");
            }
            releaseConnection(connection, commit);

            /* Now remove the resultset that was being tracked */
            synchronized (openResultSets) {
                for (int i = 0; i < openResultSets.size(); i++) {
                    // Entries are matched by identity, and only the first match is removed.
                    if ((openResultSets.get(i)).getElement0() == resultSet) {
                        /* Found the match so no need to continue */
                        openResultSets.remove(i);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Message.printError("DatabaseConnection", e,
                               "Error while closing statement");
        }
    }

    /**
     * Retourne le nombre d'enregistrement a partir d'une raison parametre.
     * Le resultset est fermé après le comptage.
     * @param query l'instruction en execution.
     * @return Le nombre d'enregistrements.
     */
    public final int getQueryRecordCount(String query)
                                  throws Exception {
        ResultSet results = executeQuery(query);
        int nrecords = 0;
        // Records are counted by walking every row on the client side.
        while (results.next()) {
            nrecords++;
        }
        // The close commits, so pending work on this thread's connection is committed too when
        // autocommit is off.
        closeQuery(results, true);
        return nrecords;
    }

    /**
     * Execute la commande parametree.
     * @param cmd the raison a executer.
     * @param commit Vrai faire un commit pour les modifications de la base de données que si  valide s'il n'ya pas le auto commit.
     * @ Si erreurs.
     */
    public final void execute(String cmd, boolean commit)
                       throws Exception {
        Message.print("DatabaseConnection", "Executing '" + cmd
                + "' on connection '" + connectionName + "'");

        /* Create a statement and execute it */
        Connection connection = this.requestConnection();

        // cmd runs verbatim. The statement is closed and the connection released in finally, with
        // the commit applied when requested.
        Statement stmt = connection.createStatement();
        try {
            stmt.execute(cmd);
        } finally {
            try {
                stmt.close(); /* closeStatement does not work if connection is closed */
            } catch (Exception e) {
                Message.printError("DatabaseConnection", e, "Error while closing statement");
            }
            releaseConnection(connection, commit);
        }
    }

    /**
     * Retourne la valeur si la base de données réclame l'incrémentation automatique.
     * @return vrai si elle réclame l'incrémentation automatique ou fausse autrement.
     * @ en cas d'erreur.
     */
    public final boolean hasAutoIncrement()
                                   throws Exception {
        String dbType = getDatabaseProductName();
        // Names are compared ignoring case. Oracle and any other product give false.
        if (dbType.equalsIgnoreCase("MySQL")) {
            // Has the AUTO_INCREMENT keyword
            return true;
        } else if (dbType.equalsIgnoreCase("Microsoft SQL Server")) {
            // Has the IDENTITY keyword as the IDENTITY column
            return true;
        } else if (dbType.equalsIgnoreCase("ACCESS")) {
            // Has the AUTOINCREMENT keyword as the AUTOINCREMENT column
            return true;
        }
        return false;
    }

    /**
     * Retourne une raison SQL pour une clef primaire automatique afin de créer une table.
     * @param tablename La table a crée.
     * @param columnnames Props des colonnes a crée.
     * @param dataTypes props des types d'information a crée qui correspondent/collimatent à chaque noeuds de colone.
     * Ex:  le matching "double" et getColumnTypeName cr double values
     * @param primaryKey La colonne de la clef primaire.
     * @param autoNumber Vrai si on génére de maniere automatique les numeros le long de cheque d'une passe d'enregistrement.
     * @return L'SQL extrapolé q create the table.
     * @ Si erreurs.
     */
    public final String getCreateTable(String tablename,
                                       ArrayList<String> columnnames, ArrayList<String> dataTypes,
                                       String primaryKey, String autoNumber)
                                throws Exception {
        // Column names and types are paired by index, so dataTypes must hold at least as many
        // entries as columnnames.
        String database_type = getDatabaseProductName();
        StringBuilder cmd = new StringBuilder();
        cmd.append("CREATE TABLE ");
        cmd.append(tablename);
        cmd.append(" (");
        for (int i = 0; i < columnnames.size(); i++) {
            if (i > 0) {
                cmd.append(",");
            }

            // Handle the case where a column is being created with data
            // type AUTONUMBER (e.g., for Access database)
            String columnName = columnnames.get(i);
            String dataType = dataTypes.get(i);
            // For Access, the declared type of the autonumber column is replaced by the
            // AUTOINCREMENT keyword.
            if ((autoNumber != null)
                            && autoNumber.equalsIgnoreCase(columnnames.get(i))
                            && database_type.equalsIgnoreCase("ACCESS")) {
                // Special case where the table is being created for an auto number with
                // MS Access so the keyword is used
                dataType = "AUTOINCREMENT";
            }
            cmd.append(columnName);
            cmd.append(" ");
            cmd.append(dataType);

            if ((primaryKey != null)
                            && primaryKey.equalsIgnoreCase(columnnames
                            .get(i))) {
                if (!database_type.equalsIgnoreCase("MySQL")
                                && !database_type.equalsIgnoreCase("ACCESS")) {
                    // MySQL and Access get a PRIMARY KEY entry at the end of the command below.
                    cmd.append(" PRIMARY KEY");
                }
            }
            // If autonumber is given, make sure that the field is created with
            // special syntax for autonumbering
            if ((autoNumber != null)
                            && autoNumber.equalsIgnoreCase(columnnames.get(i))) {
                // Autonumber column needs special handling
                if (database_type.equalsIgnoreCase("MySQL")) {
                    // MySQL
                    cmd.append(" AUTO_INCREMENT");
                } else if (database_type
                                .equalsIgnoreCase("Microsoft SQL Server")) {
                    // Microsoft SQL Server
                    cmd.append(" IDENTITY");
                } else if (database_type.equalsIgnoreCase("ACCESS")) {
                    // Does not need additional key word
                } else if (database_type.equalsIgnoreCase("Oracle")) {
                    throw new RuntimeException("DatabaseConnection : Cannot create an AUTO INCREMENT column '"
                                                + autoNumber + "' on an Oracle database");
                } else {
                    // Unknown
                    throw new RuntimeException("DatabaseConnection : Unknown database type '"
                                                + database_type
                                                + "' to create AUTO INCREMENT column '"
                                                + autoNumber + "'");
                }
            }
        }
        // For MySQL with id as both primary key and autonumber, columns id and name, and types
        // INTEGER and VARCHAR(20), the result is "CREATE TABLE t (id INTEGER AUTO_INCREMENT,name
        // VARCHAR(20),PRIMARY KEY (id))". Products other than MySQL and Access get the inline
        // PRIMARY KEY added above instead.
        if (primaryKey != null) {
            if (database_type.equalsIgnoreCase("MySQL")) {
                cmd.append(",PRIMARY KEY (" + primaryKey + ")");
            } else if (database_type.equalsIgnoreCase("ACCESS")) {
                cmd.append(",PRIMARY KEY (" + primaryKey + ")");
            }
        }
        cmd.append(")");
        return cmd.toString();
    }

    /**
     * Retourne une raison SQL pour baisser une table dans la base de données.
     * @param table La table a baisser dans la base de données.
     * @return L'SQL requis pour baisser la table.
     * @ Si erreurs
     */
    public final String getDropTable(String table)
                              throws Exception {
        return "DROP TABLE " + table;
    }

    /**
     * Retourne le SQL pour supprimer une colonne d'une table.
     */
    public final String getDropColumnTable(String table, String column)
                                    throws Exception {
        return "ALTER TABLE " + table + " DROP COLUMN " + column;
    }

    /**
     * Retourne le SQL pour ajouter des colonnes a une table.
     */
    public final String getAddColumnsTable(String tablename,
                                           ArrayList<String> columnnames, ArrayList<String> dataTypes)
                                    throws Exception {
        // For table roads, columns a and b, and types INTEGER and TEXT(20), the text is "ALTER
        // TABLE roads ADD COLUMN (a INTEGER,b TEXT(20))". Column names and types are paired by
        // index.
        StringBuilder cmd = new StringBuilder();
        cmd.append("ALTER TABLE ");
        cmd.append(tablename);
        cmd.append(" ADD COLUMN (");
        for (int i = 0; i < columnnames.size(); i++) {
            if (i > 0) {
                cmd.append(",");
            }

            String columnName = columnnames.get(i);
            String dataType = dataTypes.get(i);
            cmd.append(columnName);
            cmd.append(" ");
            cmd.append(dataType);
        }
        cmd.append(")");
        return cmd.toString();
    }

    /**
     * Obtient le nom du type de SQL (Database type name for SQL Column type).
     * Pour le SQL column type, retourner des types exatement connus afin de permettre à ces rableaux de biens fonctionner.
     * @param sqlColumnType Le type de colonne SQL.
     * @param precision La taille, utilisée pour les types caracteres.
     * @return Les types d'informations correspondantes.
     * @ Si erreurs
     */
    public final String getColumnTypeName(int sqlColumnType, int precision)
                                   throws Exception {
        // The Column is built only to classify the SQL type. The checks run in order: logical,
        // integer, floating, binary, character, then date, time and timestamp. A type caught by an
        // earlier test never reaches a later one.
        Column column = new Column("", sqlColumnType, "");

        String dbType = getDatabaseProductName();
        if (column.isLogical()) {
            return "BIT";
        } else if (column.isNumericInteger()) {
            if ((sqlColumnType == java.sql.Types.BIGINT)
                            && dbType.equalsIgnoreCase("ACCESS")) {
                // Long integers are stored as a decimal datatype in Access
                return "DECIMAL(20,0)";
            }
            return "INTEGER";
        } else if (column.isNumericFloating()) {
            if (dbType.equalsIgnoreCase("ACCESS")) {
                return "DOUBLE";
            }
            return "DOUBLE PRECISION";
        } else if (column.isBinary()) {
            return "BLOB";
        } else if (column.isCharacter()) {
            // CLOB gets a product-specific large text type only if the character test accepts it.
            // On other products it falls through to VARCHAR(precision).
            if (sqlColumnType == java.sql.Types.CLOB) {
                // Handle the CLOB case (large text field)
                if (dbType.equalsIgnoreCase("ACCESS")) {
                    return "MEMO";
                } else if (dbType.equalsIgnoreCase("Microsoft SQL Server")) {
                    return "NVARCHAR(MAX)";
                } else if (dbType.equalsIgnoreCase("MySQL")) {
                    return "LONGTEXT";
                } else if (dbType.equalsIgnoreCase("Oracle")) {
                    return "CLOB";
                } else if (dbType.equalsIgnoreCase("PostgreSQL")) {
                    return "TEXT";
                }
            }
            if (dbType.equalsIgnoreCase("ACCESS")) {
                // For Access, precision 255 gives TEXT(255) and 256 gives MEMO.
                if (precision > 255) {
                    return "MEMO";
                }
                return "TEXT(" + precision + ")";
            }
            return "VARCHAR(" + precision + ")";
        } else if (sqlColumnType == java.sql.Types.DATE) {
            return "DATE";
        } else if (sqlColumnType == java.sql.Types.TIME) {
            return "TIME";
        }
        if (sqlColumnType == java.sql.Types.TIMESTAMP) {
            if (dbType.equalsIgnoreCase("ACCESS")) {
                return "DATETIME";
            }
            return "TIMESTAMP";
        }
        // Any SQL type code not matched above throws.
        throw new RuntimeException("DatabaseConnection : SQL column type "
                                    + sqlColumnType + " not supported");
    }

    /**
     * Retourne vrai si le message d'erreur indique une chaîne ou une longueur de tampon non valide, faux autrement.
     * @param message Le message d'erreur a examiner.
     */
    private static final boolean isInvalidBufferError(String message) {
        // The driver message is matched as a substring in English or Dutch. A message in any other
        // language is not recognised, and the original error propagates.
        if (message.indexOf("Invalid string or buffer length") >= 0) {
            // English message
            return true;
        } else if (message.indexOf(
                                   "Ongeldige tekenreeks- of bufferlengte") >= 0) {
            // Dutch message
            return true;
        }
        return false;
    }

    /**
     * Retourne le string a partir d'un resultset à la position selectionne de la colonne.
     * Si la lecture échoue avec une erreur de longueur de tampon non valide, elle est réessayée une fois.
     * @param resultSet Where to get the data.
     * @param pos La position de la colonne dans le resultset.
     * @return Le cedre d'informations représentatif des contenus de la colonne.
     */
    public final String getString(ResultSet resultSet, int pos)
                           throws Exception {
        String result = null;
        try {
            // Only SQLException is examined here. The read is retried exactly once, and a second
            // failure propagates.
            result = resultSet.getString(pos);
        } catch (SQLException e) {
            /* Some drivers fail with an invalid buffer length error; retry once in that case. */
            if (isInvalidBufferError(e.getMessage())) {
                result = resultSet.getString(pos);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     *Retourne un string provenant d'un resultset pour une colonne nommée.
     * Si la lecture échoue avec une erreur de longueur de tampon non valide, elle est réessayée une fois.
     * @param resultSet requiereles donnees.
     * @param columnName Le nom de la colonne du resultset.
     * @return Le cadre d'informations representatif des contenus de la colonne.
     */

    public final String getString(ResultSet resultSet, String columnName)
                           throws Exception {
        String result = null;
        try {
            // Unlike the positional version, any Exception is examined here. The read is retried
            // exactly once.
            result = resultSet.getString(columnName);
        } catch (Exception e) {
            // Some drivers fail with an invalid buffer length error; retry once in that case.
            if (isInvalidBufferError(e.getMessage())) {
                result = resultSet.getString(columnName);
            } else {
                throw e;
            }
        }
        return result;
    }

}
