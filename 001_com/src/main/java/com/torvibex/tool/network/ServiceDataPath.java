package com.torvibex.tool.network;

import com.torvibex.tool.Files;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.io.File;

/** Determine a persistent path for service data.
  * On the first call, a folder "data_static" or else "data_readonly" in the service's home directory is used if it exists.
  * Otherwise the services home is taken from the setting 'system.servicedatapath' (default <TT>&lt;SYSTEMPATH&gt;/services</TT>) and created if it does not exist.
  * From the services home, a path <TT>(home)/(name of the service's home directory)</TT> is computed, and if it does not exist, it is created.
  * If the service data path was created, meaning that this is the first time it is used, the setup helper's "setup" method is called. */
public final class ServiceDataPath {

	/** Interface for a setup helper that is called when a service data path is created.
	  * This is done so that the data path can be initialized with default and right values. */
    public static interface SetupHelper {
		/** Setup an empty path. When this method is called, the folder for the path already exists.
		  * @param declaration The declaration of the service.
		  * @param path The path that is to be setup. */
    	abstract void setup( ServiceDeclaration declaration, File path );
	}

	/** Default implementation of setup helper that copies the data_template folder from the declatation's home folder (if existing)
	  * into the service data folder. Overwriting of files is allowed. */
	private static final class DefaultSetupHelper implements SetupHelper {

		/** Setup an empty path. When this method is called, the folder for the path already exists. */
		public final void setup(ServiceDeclaration declaration, File path) {
			// The template is optional. Copy failures are logged, not thrown, so the data folder
			// then exists but may be only partly filled.
			File templateFolder = new File (declaration.getHomeDirectory(), "data_template");
			if (templateFolder.exists()) {
				try {
					// The true flag allows overwriting files already in the data folder. 4096 is
					// the copy buffer size.
					Files.copyDirectory(templateFolder, path, true, new byte[4096]);
					Message.print ("ServiceDataPath.DefaultSetupHelper", "Copied template files to the data folder.");
				} catch (Exception e) {
					Message.printError ("ServiceDataPath.DefaultSetupHelper", e, "Error while copying template files (" + templateFolder.getPath() + ") to data path (" + path.getPath() + ").");
				}
			}
		}

	}

    private ServiceDeclaration declaration;
    private SetupHelper setupHelper;
    private File path;
    /**
     * Set even when resolution throws. A failed first call is not retried, and later calls return
     * path, which is null if the failure came before it was assigned.
     */
    private boolean pathResolved;
        
    /** Creates a new instance of the class. */
    public ServiceDataPath(ServiceDeclaration declaration ) {
    	// The default helper copies data_template on first creation.
    	this(declaration, new DefaultSetupHelper());
    }
        
    /** Creates a new instance of the class with setup helper. */
    public ServiceDataPath(ServiceDeclaration declaration, SetupHelper setupHelper ) {
        this.declaration = declaration;
		// A null helper is allowed and simply skips setup.
		this.setupHelper = setupHelper;
    }
    
    /** Returns/resolves the data path on the first call. */
    public final File getPath( ) {
        if (!pathResolved) {
        	
        	// if the resolution fails, a exception is thrown, or it might be a runtime-exception -> finally kicks in
        	try {
	        	
	        	// First try to look up the data path as "data_static" or "data_readonly" in the home directory, if not then look it up in the settings.
	        	// check, if there's a static data folder
	        	File static_path = new File (declaration.getHomeDirectory(), "data_static");
	        	// The lookup order is data_static, then data_readonly, then the settings path. The
	        	// first two are used as found and are never created or set up.
	        	if (!static_path.exists ( )) {
	        		// check, if there's a readonly data folder
	        		File readonly_path = new File (declaration.getHomeDirectory(), "data_readonly");
	        		if (!readonly_path.exists ( )) {

			            // Get the services path from the settings. If it does not exist, create it.
			            String servicesPathName = Settings.replaceMetaMappings (Settings.get ("system.servicedatapath", "<SYSTEMPATH>/services"));
			            File servicesPath = new File (servicesPathName);
			            // mkdir creates a single level, so the parent of the services path must
			            // already exist.
			            if (!servicesPath.exists()) { servicesPath.mkdir ( ); }
			
			            // Build the service's path and create it.
			            String name = declaration.getHomeDirectory ( ) .getName ( );
			            // The folder is named after the last part of the home directory, so
			            // services with equally named home folders share it.
			            path = new File (servicesPath, name);
			            // Setup runs only when the folder is created on this call. An existing
			            // folder is left untouched.
			            if (!path.exists ( )) {
			            	// initialise the path by helper.
			            	path.mkdir ( );
			            	Message.printDebug ("ServiceDataPath", "Created directory '" + path.getPath ( ) + "'.");
			            	if (setupHelper != null) { setupHelper.setup (declaration, path); }
			            }

	        		} else {
	        			// there's a readonly folder
	        			path = readonly_path;
	        		}
		        	
	        	} else {
	        		// there's a static folder
	        		path = static_path;
	        	}
	        	
        	} finally {
        		// set to be resolved
        		pathResolved = true;
        	}
        }
        return path;
    }

}
