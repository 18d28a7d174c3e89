package com.torvibex.tool.application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * AppConfiguration enables you to find the different modules.
 * 
 * How to find a module : 
 * $SystemPath$/software/moduleName/version_buildId/
 * 
 */
public final class AppConfiguration
	{
	private Properties properties;
	private AppModule [] modules;


	/**
	 * Constructor.
	 * Build the list of all the active modules.
	 * @param properties configuration properties
	 */
	public AppConfiguration (Properties properties)
		{
		this.properties = properties;
		// Active modules are found once, here, keeping only the last release of each module, so
		// later changes on disk are not seen by listActiveModules, findNativeLibrary,
		// getLibraryPath or listJarFiles.
		modules = findModules (true);
		}
	
	
	/**
	 * @return the application properties
	 */
	public Properties getProperties ()
		{
		return properties;
		}
	
	
	private String getSoftwareDirectory ()
		{
		// Without SystemPath the parent of the working directory is used: SystemPath "/opt/app"
		// gives "/opt/app/software", and no SystemPath gives "../software".
		String systemPath = properties.getProperty ("SystemPath", "..");
		return (systemPath + "/software");
		}
	
	
	/**
	 * list all active modules
	 * @return an array of AppModule objects
	 */
	public AppModule [] listActiveModules ()
		{
		return modules;
		}
	
	
	/**
	 * list all modules
	 * @return an array of AppModule objects
	 */
	public AppModule [] listAllModules ()
		{
		// Rescans the disk on every call and returns every release of every module, not only the
		// latest.
		return findModules (false);
		}
	
	
	
	/**
	 * find the full name of a native library
	 * @param buildid the build id
	 * @param libraryName an OS-dependent library name (such as ose81.dll)
	 * @return the full path of the library in the modules, 
	 * or null if it is not found locally
	 */
	public File findNativeLibrary (String buildid, String libraryName)
		{
		// The first module holding the file wins, and module order follows File.list, which
		// guarantees no order.
		for (AppModule m: modules)
			{
			File file = new File (m.getBinDirectory (buildid), libraryName);
			if (file.exists ())
				return file;
			}
		return null;
		}
	
	
	/**
	 * Get the library path.
	 * This is a list of all the non-empty directories of the active modules 
	 * where native libraries can be found.
	 * @param buildid the build id of the native libraries
	 * @return the path of the libraries
	 */
	public File [] getLibraryPath (String buildid)
		{
		ArrayList <File> dirs = new ArrayList <File> ();
		for (AppModule m: modules)
			{
			File path = m.getBinDirectory (buildid);
			if (path.exists ())
				if (path.isDirectory ())
					//- Only add non-empty directories
					{
					// listFiles returns null when the directory cannot be read, and such a
					// directory is skipped like an empty one.
					File [] files = path.listFiles ();
					if (files != null)
						if (files.length != 0)
							dirs.add (path);
					}
			}
		return dirs.toArray (new File [0]);
		}
	
	
	/**
	 * List all jar files , ie all java components.
	 * @param useWildCard set to true to use a directory with a wild card 
	 * instead of each jar
	 * @return a list of jar files
	 */
	public String [] listJarFiles (boolean useWildCard)
		{
		ArrayList <String> jars = new ArrayList <String> ();
		for (AppModule m: modules)
			m.addJarFiles (useWildCard, jars);
		return jars.toArray (new String [0]);
		}
	
	
	/**
	 * List all jar files , ie all java components.
	 * @return a list of jar files
	 */
	public String [] listJarFiles ()
		{
		return listJarFiles (false);
		}
	
	
	
	
	
	
	
	
	
	private static void addModule (String root, String name, String releaseName, File dir, ArrayList <AppModule> mod)
		{
		if (! dir.exists ())
			return ;
		
		mod.add (new AppModule (root, name, releaseName, dir));
		}
	
	
	private static void addModules (String root, String name, File dir, ArrayList <AppModule> mod, boolean useLatest)
		{
		if (! dir.exists ())
			return ;  //- No modules at this point
		
		//- Find all the modules
		String [] releases = dir.list ();
		
		// list returns null for a non-directory or on an I/O error, and both count as no releases.
		if (releases == null)  releases = new String [0];
		if (releases.length == 0)
			return ;  //- No modules at this point (no releases)
		
		// Sorting is by string, so the last entry is the highest string: of "1.2_0045" and
		// "1.3_0001", "1.3_0001" is kept.
		Arrays.sort (releases);
		
		if (useLatest == true)
			{
			String s = releases [releases.length - 1];
			releases = new String [] { s };
			}
		
		for (String r: releases)
			addModule (root, name, r, new File (dir, r), mod);
		}
	
	
	
	private static void addModules (String path, ArrayList <AppModule> mod, boolean useLatest)
		{
		File rootFile = new File (path);
		if (! rootFile.exists ())
			return ;  //- No modules at this point
		
		//- Find all the modules
		String [] names = rootFile.list ();
		
		if (names == null)  names = new String [0];
		if (names.length == 0)
			return ;  //- No modules at this point (no names)
		
		for (String name: names)
			//- Search the directory 'name' for all releases of this module
			addModules (path, name, new File (rootFile, name), mod, useLatest);
		}
	
	
	
	
	
	private AppModule [] findModules (boolean useLatest)
		{
		//- Find all modules in the software directory
		ArrayList <AppModule> mod = new ArrayList <AppModule> ();
		// Each entry of the software directory is a module name, and each entry below that is a
		// release, as in software/moduleName/version_buildId.
		addModules (getSoftwareDirectory (), mod, useLatest);
		return mod.toArray (new AppModule [0]);
		}
	
	
	/**
	 * Find all AppModule in a given directory.
	 * Once you have found some modules, you can use the method
	 * AppModule.getJarDirectory to find the jar directory of a given 
	 * module.
	 * @param directory the directory to search
	 * @param useLatest true to keep only the last release (in sorted order) 
	 * of each module, false to get all available modules
	 * @return an array of AppModule
	 */
	public static AppModule [] findModules (File directory, boolean useLatest)
		{
		ArrayList <AppModule> mod = new ArrayList <AppModule> ();
		addModules (directory.getPath (), mod, useLatest);
		return mod.toArray (new AppModule [0]);
		}
	}
