package com.torvibex.tool.application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * One release of a module, found at rootDirectory/name/release. Ordering is by name, then by
 * release, both as case-sensitive strings.
 */
public final class AppModule
	implements Comparable <AppModule>

	{
	private String rootDirectory, name, release;
	private File directory;

	
	public AppModule (String rootDirectory, String name, String releaseName, File dir)
		{
		this.rootDirectory = rootDirectory;
		this.name = name;
		this.release = releaseName;
		this.directory = dir;
		}
	
	
	public String getRootDirectory ()
		{
		return rootDirectory;
		}
	
	
	public String getName ()  {  return name;  }
	public String getRelease ()  {  return release;  }
	
	
	public String getVersion ()
		{
		// Splits at the first '_': "1.2_0045" gives version "1.2". Without '_', the whole release
		// is returned.
		int pos = release.indexOf ('_');
		if (pos < 0)
			return release;
		return release.substring (0, pos);
		}
	
	
	public String getBuild ()
		{
		// Takes the text after the first '_': "1.2_0045" gives "0045". Without '_', the whole
		// release is returned.
		int pos = release.indexOf ('_');
		return release.substring (pos + 1);
		}
	
	
	public boolean isNewerBuild (AppModule base)
		{
		String b1 = getBuild ();
		String b2 = base.getBuild ();
		// Builds compare as strings, character by character, not as numbers.
		return b1.compareTo (b2) > 0;
		}
	
	
	public File getDirectory ()
		{
		return directory;
		}
	
	
	public File getSubDirectory (String name)
		{
		return new File (directory, name);
		}
	
	
	/**
	 * get the directory of native libraries (OS dependent libraries)
	 * for a given OS and buildid
	 * @param suffix a build name and architecture information (such as 'Win32')
	 */
	public File getBinDirectory (String suffix)
		{
		return getSubDirectory ("bin_" + suffix);
		}
	
	
	public File getJarDirectory ()
		{
		return getSubDirectory ("jar");
		}
	

	/**
	 * Find all the jar files and add them to a given array of strings
	 * @param useWildCard set to true to use a directory with a wild card 
	 * instead of each jar
	 * @param jars the list of jars to add.  Jars are added at the end of the array
	 */
	public void addJarFiles (boolean useWildCard, ArrayList <String> jars)
		{
		File dir = getJarDirectory ();
		
		if (! dir.exists ())  return ;
		if (! dir.isDirectory ())  return ;
		
		String [] names = dir.list ();
		if (names == null)  return ;
		
		if (useWildCard)
			{
			String path = (new File (dir, "*")).getPath ();
			jars.add (path);
			}
		else
			{
			Arrays.sort (names);
			
			for (String s: names)
				if (s.toLowerCase().endsWith (".jar"))
					jars.add ((new File (dir, s)).getPath ());
			}
		}
	
	
	public int compareTo (AppModule base)
		{
		int cmp = getName ().compareTo (base.getName ());
		if (cmp != 0)  return cmp;
		
		cmp = getRelease ().compareTo (base.getRelease ());
		if (cmp != 0)
			return cmp;
		
		return 0;
		}
	
	public String toString ()
		{
		return "[AppModule:name='" + name + "',release='" + release + "']";
		}
	
	
	private static AppModule find (ArrayList <AppModule> modules, String name)
		{
		for (AppModule m: modules)
			if (m.getName ().equalsIgnoreCase (name))
				return m;
		
		return null;
		}
	
	
	
	
	/**
	 * No filtering is done: every entry two levels below rootDirectory becomes a module, and a
	 * missing or unreadable root gives an empty array.
	 */
	public static AppModule [] listModules (String rootDirectory)
		{
		//- Step 1 : create all AppModule objects
		ArrayList <AppModule> modules = new ArrayList <AppModule> ();
		File rootFile = new File (rootDirectory);
		String [] names = rootFile.list ();
		if (names == null)  names = new String [0];
		for (String name: names)
			{
			File moduleFile = new File (rootFile, name);
			String [] releases = moduleFile.list ();
			
			if (releases == null)  releases = new String [0];
			for (String release: releases)
				{
				AppModule module = new AppModule (rootDirectory, name, release, 
					new File (moduleFile, release));
				modules.add (module);
				}
			}
		
		Collections.sort (modules);
		return modules.toArray (new AppModule [0]);
		}
	
	
	public static String [] listVersions (AppModule [] modules)
		{
		ArrayList <String> versions = new ArrayList <String> ();
		
		// The versions are distinct and sorted as strings, and every release must contain '_'.
		for (AppModule module: modules)
			if (! versions.contains (module.getVersion ()))
				versions.add (module.getVersion ());
		
		Collections.sort (versions);
		return versions.toArray (new String [0]);
		}
	
	
	public static AppModule [] getLatestBuild (AppModule [] modules, String version)
		{
		ArrayList <AppModule> latest = new ArrayList <AppModule> ();
		
		for (AppModule module: modules)
			if (module.getVersion ().equals (version))
				{
				// Keeps one module per name, ignoring case: the one with the highest build within
				// the requested version.
				AppModule m = find (latest, module.getName ());
				if (m == null)
					latest.add (module);
				else
					if (module.isNewerBuild (m))
						{
						latest.remove (m);
						latest.add (module);
						}
				}
		
		Collections.sort (latest);
		return latest.toArray (new AppModule [0]);
		}
	}
