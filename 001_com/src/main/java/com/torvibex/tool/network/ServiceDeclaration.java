package com.torvibex.tool.network;

import com.torvibex.tool.datakey.DataKey;

import java.io.File;
import java.util.Properties;

/** Declaration of a service: name, implementing class, start parameters, configuration and home directory. */
public final class ServiceDeclaration {
    
    private String name;
    private String className;
    /**
     * This is stored and returned as the same array, not copied.
     */
    private String[] startParameters;
    private DataKey configuration;
    private File homeDirectory;
    
    /** Creates a new instance of the class. */
    public ServiceDeclaration(String name, String className, String[] startParameters, DataKey configuration, File homeDirectory) {
        this.name = name;
        this.className = className;
        this.startParameters = startParameters;
        this.configuration = configuration;
        this.homeDirectory = homeDirectory;
    }
    
    /** Returns the name of the service declaration. */
    public final String getName( ) {
        return name;
    }
    
    /** Returns the name of the java class holding the service implementation. */
    public final String getClassName( ) {
        return className;
    }

    /** Returns the raw start parameters list. */
    public final String[] getStartParameters( ) {
        return startParameters;
    }
    
    /** Returns the start parameter list in a properties object. */
    public final Properties getStartProperties( ) {
    	
        Properties properties = new Properties( );
        String parameter; int pos; 
        // A null start-parameter array throws NullPointerException here.
        for (int i = 0; i < startParameters.length; i++) {
            parameter = startParameters[i];
            // An entry splits at its first colon, so "a:b:c" gives key "a" and value "b:c".
            // {"x","k:v"} gives "0"="x" and "k"="v". Later equal keys overwrite earlier ones.
            if ((pos = parameter.indexOf(":")) < 0) { // In this case, the key will be the index.
                properties.setProperty ("" + i, parameter);
            } else { // Compute a key/value inside the properties.
                properties.setProperty (parameter.substring(0, pos), parameter.substring(pos + 1));
            }
        }
        
        return properties;
        
    }
    
    /** Returns the initial configuration data key of the service. */
    public final DataKey getConfiguration( ) {
        return configuration;
    }


	/** Returns a folder holding all the service resources. */
	public final File getHomeDirectory( ) {
		return homeDirectory;
	}
	
}
