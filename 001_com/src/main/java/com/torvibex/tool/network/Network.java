package com.torvibex.tool.network;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.extension.ExtensionManager;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Proxy class for network communication.
 * This class retrieve the list of installed agent-factories.
 * Each time an agent or a service is needed, a factory is searched which accepts the request.
 */
public final class Network {
    
    /**
     * Holds factory class names, not instances. Every access locks on this list, and each class
     * name appears at most once.
     */
    private static ArrayList<String> factories = new ArrayList<String>();
    
    /** Add a facory (using the class name of the factory). */
    public static void addFactory( String factory ) {
        // A null name is ignored, so the list never holds null.
        if (factory == null) { return; }
        synchronized (factories) {
            // Duplicates are skipped, so each factory is instantiated only once per
            // getAllFactories call.
            if (!factories.contains(factory)) {
                factories.add(factory);
            }
        }
    }
    
    /** Remove a facory (using the class name of the factory). */
    public static void removeFactory( String factory ) {
        if (factory == null) { return; }
        synchronized (factories) {
            factories.remove(factory);
        }
    }
    
    /** Returns true, if the provided factory is contained. */
    public static boolean hasFactory( String factory ) {
        synchronized (factories) {
            return factories.contains(factory);
        }
    }
    
    /** Clear all factories. */
    public static void clearFactories( ) {
        synchronized (factories) {
            factories.clear();
        }
    }
    
    /** Get all factories (using their class names). */
    public static String[] listFactories( ) {
        synchronized (factories) {
            // Returns a new array, so callers can iterate it without holding the lock.
            return factories.toArray(new String[0]);
        }
    }
    
    /** Get a list of accessible network-agent factories, instantiated from the registered class names. */
    public static I_AgentFactory[] getAllFactories( ) {
        ExtensionManager.initialize( ); // initialize extensions before the factories are instantiated.
        ArrayList list = new ArrayList( );
        
        synchronized (factories) {
            // Every call creates fresh instances in registration order, which getFactory uses as
            // priority. A class that cannot be loaded, created or cast is logged and skipped, so
            // the result can be shorter than the registry.
            for (int i = 0; i < factories.size(); i++) {
                String factory = factories.get(i);
                try {
                    I_AgentFactory fac = (I_AgentFactory)Class.forName(factory, true, Thread.currentThread().getContextClassLoader()).newInstance( );
                    list.add(fac);
                } catch (Exception e) {
                    Message.printError ("Network", e, "Error while loading class '" + factory + "'");
                }
            }
        }
        
        return (I_AgentFactory[])list.toArray(new I_AgentFactory[0]);
    }
    
    /** Return the first factory that accepts the provided locator. */
    public static I_AgentFactory getFactory( String locator ) throws Exception {
        if (locator != null) {
            // The mapped value is only used within this method to pick the factory. The caller's
            // own string is not changed.
            locator = Settings.replaceMetaMappings(locator);
        }
        I_AgentFactory[] facs = getAllFactories( );
        // An empty registry and a locator that no factory accepts give different messages. A null
        // locator is passed to accepts unchanged.
        if (facs.length == 0) {
            throw new RuntimeException("Network : No network-agent factories have been added to enable networking");
        }
        // The first accepting factory wins, so registration order decides between factories that
        // accept the same locator.
        for (int i = 0; i < facs.length; i++) {
            I_AgentFactory factory = facs[i];
            if (factory.accepts (locator)) { return factory; }
        }
        throw new RuntimeException("Network : None of the network-agent factories could access locator '" + locator + "'");
    }
    
    /** Open a client-agent using the first factory that accepts the provided locator. */
    public static I_Agent openAgent( String locator )  throws Exception {
        I_AgentFactory factory = getFactory(locator);
        return factory.openAgent(locator);
    }
    
    /** Open a service using the first factory that accepts the provided service locator. */
    public static I_Service openService( String serviceLocator )  throws Exception { 
        I_AgentFactory factory = getFactory(serviceLocator);
        return factory.openService(serviceLocator);
    }
    
    /** Open a client-agent using the first factory that accepts the provided agent locator,
      * then return the named shared service of that agent. */
    public static I_Service openService( String agentLocator, String serviceName )  throws Exception {
        I_Agent agent = openAgent(agentLocator);
        I_Service delegate;
        try {
            delegate = agent.getSharedService(serviceName);
            if (delegate == null) { throw new RuntimeException("Network : Failed to find service '"+  serviceName  + "' on server '" + agentLocator  + "'"); }
        } catch (Exception e) {
            try { agent.close(); } catch (Exception ignored) { /* keep the original exception */ }
            throw e;
        }
        return new ServiceWrapper( agent, delegate ); // wrapper needed to close agent when service is closed.
    }

    /** Parse an agent locator into protocol, host, port and path. */
    public static String[] parse (String locator) {
        
        // check pattern
        int pos1 = locator.indexOf("://");
        if (pos1 < 0) { return null; }
        
        // protocol until ://
        String protocol = locator.substring(0, pos1);
        
        // path starting at first /
        String address = locator.substring(pos1 + 3);
        int pos2 = address.indexOf("/"); if (pos2 < 0) { return null; }
        String path = address.substring(pos2);
        
        // port after :, to the end
        String host = address.substring(0, pos2); String port = "";
        // Only a colon after the first character splits off the port, and the port is everything
        // after it, unchecked. Without a colon the port is "".
        if ((pos1 = host .indexOf(":")) > 0) {
            port = host.substring(pos1 + 1);
            host = host.substring(0, pos1);
        }
        
        return new String[]{ protocol, host, port, path };
    }
    
    /** Combines a locator with overrides to a complete locator. The locator is parsed into protocol, host, port and path, parts given in the overrides replace those of the locator. */
    public static String combineLocators (String locator, String overrides) {
        
        // check overrides
        if (!overrides.startsWith("&")) { return overrides; }
        // Only overrides starting with "&" are merged; anything else was returned whole as the new
        // locator. A bare "&" keeps the locator.
        overrides = overrides.substring(1);
        if (overrides.length() == 0) { return locator; }
        
        // parse locator
        String[] parsed = parse(locator);
        if (parsed == null) { throw new RuntimeException("Network : Cannot parse agent locator '"  + locator  + "' into protocol://host:port/path"); }
        String protocol = parsed[0];
        String host = parsed[1];
        String portNumber = parsed[2];
        
        // parse overrides
        Properties overrideProperties = Arguments.getProperties(overrides, ";,", "=:");
        // The keys are protocol, host, port and path. A missing key keeps the part parsed from the
        // locator.
        protocol = overrideProperties.getProperty("protocol", protocol);
        host = overrideProperties.getProperty("host", host);
        portNumber = overrideProperties.getProperty("port", portNumber);
        String path = overrideProperties.getProperty("path", parsed[3].substring(1));
        
        // build result
        if (portNumber.length() == 0) {
            // An empty port leaves out the colon.
            return protocol + "://" + host + "/" + path;
        } else {
            return protocol + "://" + host + ":" + portNumber + "/" + path;
        }
    }

    /** Returns the value of an environment variable if the name starts and ends with %'s, otherwise the name itself.
      * The result is null if the environment variable is not set. */
    public static String resolveServerName (String name) {
        // The length check keeps "%" and "%%" as literal names.
        if (name.startsWith("%") && name.endsWith("%") && name.length() > 2) {
            String variable = name.substring( 1, name.length()-1);
            String value = System.getenv(variable);
            Message.print("Network", "Servername env variable '"  + variable  + "' has value '"  + value  + "'");
            // This is null when the variable is unset, so callers must handle null.
            return value;
        }
        return name;
    }

    /** Get an integer port value from a string. Flagged with %'s it is replaced with the system environments value of the variable. */
    public static int resolvePortNumber (String port, int defaultPort) {
        // Null, empty or unset-variable ports all fall back to defaultPort.
        if (port == null) { return defaultPort; }
        if (port.length() == 0) { return defaultPort; }
        if (port.startsWith("%") && port.endsWith("%") && port.length() > 2) {
            String variable = port.substring( 1, port.length()-1);
            String value = System.getenv(variable);
            Message.print("Network", "Port env variable '"  + variable  + "' has value '"  + value  + "'");
            
            // unset or empty variables fall back to the default port
            if (value == null) { return defaultPort; }
            if (value.length() == 0) { return defaultPort; }
            return Numbers.getInteger(value, defaultPort);
        }
        // A port without % markers is converted directly.
        return Numbers.getInteger(port, defaultPort);
    }

    private Network ( ) { /* prevent instantiation */ }
}
