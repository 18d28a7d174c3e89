/*
 * Starts a Java program whose main class is named on the command line, loading it through a class
 * loader built from directories and jar folders given as -name:value options. main checks that
 * there are arguments and hands them to the constructor, which reads options with findArgument,
 * resolves paths against the system path with getFile, and collects class directories and jars in
 * listClassLocations. createNewClassLoader turns those into URLs, class directories first, and
 * chains a URLClassLoader to the launcher's own loader. The main class is then loaded and started
 * either through the JavaFX runtime's Entry.start, when its direct superclass is FXBase, or
 * through its own static main. Each failure prints a message and ends the process with one of the
 * EXIT_ codes.
 */
package com.torvibex.tool.launch;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Launch an application based on a 'main' Java class.
 * 
 * This 'main' class is specified through an argument of the command line.
 * 
 */
public final class Launcher
	{
	private static final String VERSION = "Version 4.4 February 2010";
	
	/**
	 * Option names, each matched as "-name:" at the start of an argument, so "-jars:/opt/lib"
	 * supplies "/opt/lib" for ARGUMENT_JARS.
	 */
	public static final String ARGUMENT_MAIN_CLASS_NAME = "main";
	public static final String ARGUMENT_CLASSES = "classes";
	public static final String ARGUMENT_JARS = "jars";
	public static final String ARGUMENT_JAR_PATCHES = "jarpatches";
	public static final String ARGUMENT_EXT = "ext";
	public static final String ARGUMENT_EXT_PATH = "extpath";
	public static final String ARGUMENT_SYSTEM_PATH = "systempath";
	/**
	 * Defaults begin with the <SYSTEMPATH> marker, which getFile replaces by the system path: with
	 * "-systempath:/opt/app", DEFAULT_JAR resolves to /opt/app/jar.
	 */
	public static final String DEFAULT_JAR = "<SYSTEMPATH>/jar";
	public static final String DEFAULT_JAR_PATCH = "<SYSTEMPATH>/jar_patch";
	public static final String DEFAULT_EXT = "<SYSTEMPATH>/ext";
	public static final String DEFAULT_SYSTEMPATH = ".";
	
	/**
	 * Process exit codes used by main and the constructor when a step fails.
	 */
	public static final int EXIT_ERROR = -1;
	public static final int EXIT_NO_CLASS_NAME = -2;
	public static final int EXIT_NO_JAR_DIR = -3;
	public static final int EXIT_CLASS_NOT_FOUND = -4;
	public static final int EXIT_MAIN_NOT_FOUND = -5;
	public static final int EXIT_ERROR_IN_MAIN = -6;
	
	
	public static void main (String [] args)
		{
		try
			{
			System.out.println ("Examplesoft application launcher " + 
				"(" + VERSION + ")");
			
			// No arguments at all means no main class, so the syntax is printed and the process
			// exits with status 1 rather than an EXIT_ code.
			if (args.length == 0)
				{  printSyntax ();  System.exit (1);  }
			
			printArguments (args);
			// The constructor does all the work; any exception it lets through, such as one raised
			// while building the class loader, lands in the catch below and ends with EXIT_ERROR.
			new Launcher (args);
			}
		catch (Exception e)
			{
			e.printStackTrace ();
			System.exit (EXIT_ERROR);
			}
		}
	
	
	private static void printSyntax ()
		{
		System.out.println ("Argument syntax :");
		System.out.println (" -" + ARGUMENT_MAIN_CLASS_NAME + 
			":[CLASSNAME] : the name of the main class to start");
		System.out.println ("                   : this is the only required argument");
		System.out.println (" -" + ARGUMENT_CLASSES + 
			":[DIR]    : the names of the directories that contains classes");
		System.out.println ("                   : classes take precedence over jars");
		System.out.println (" -" + ARGUMENT_JARS + 
			":[DIR]       : the name of a directory that contains jars");
		System.out.println ("                   : the default is '" + DEFAULT_JAR + "'");
		System.out.println (" -" + ARGUMENT_JAR_PATCHES + 
			":[DIR] : the name of a directory that contains jar patches");
		System.out.println ("                   : the default is '" + DEFAULT_JAR_PATCH + "'");
		System.out.println (" -" + ARGUMENT_SYSTEM_PATH + 
			":[DIR] : the name of the directory of the system path");
		System.out.println ("                   : the default system path is '" + DEFAULT_SYSTEMPATH + 
			"' (the current directory)");
		}
	
	
	private static void printArguments (String [] args)
		{
		System.out.println ("Argument count is " + args.length);
		for (int i = 0; i < args.length; i++)
			System.out.println ("Argument " + i + " is '" + args [i] + "'");
		}
	
	
	
	
	
	public Launcher (String [] args)
		throws Exception
		{
		//-- Get the path to the main class to start
		// Option names match without regard to case, and the first matching argument wins:
		// "-Main:com.x.App" gives "com.x.App".
		String mainClassName = findArgument (args, ARGUMENT_MAIN_CLASS_NAME);
		// System.exit does not return, so the code below never runs with a null class name.
		if (mainClassName == null)
			{
			System.out.println ("ERROR : Missing argument '" + 
				ARGUMENT_MAIN_CLASS_NAME + "'");
			printSyntax ();
			System.exit (EXIT_NO_CLASS_NAME);
			}
		
		//- Get the name of the system path
		String systemPath = findArgument (args, ARGUMENT_SYSTEM_PATH);
		if (systemPath == null)
			systemPath = DEFAULT_SYSTEMPATH;
		
		//- Print out the system path
		System.out.println ("System path is '" + systemPath + "'");
		
		//-- Prepare a class loader
		ClassLoader cl = createNewClassLoader (new File (systemPath), args);

        //- Find the main class (load it)
		Class mainClass = null;
        Object mainClassInstance = null;
        try
        	{
        	// Passing false loads the class without running its static initializers; they run
        	// later, when the class is first actively used, for example when its main is invoked.
        	mainClass = Class.forName (mainClassName, false, cl);
        	}
        catch (ClassNotFoundException exception)
        	{
        	System.out.println ("Main class not found '" + mainClassName + "'");
            System.exit (EXIT_CLASS_NOT_FOUND);
        	}
        
        String fxBaseClassName = "com.sun.javafx.runtime.FXBase";
        String fxEntryClassName = "com.sun.javafx.runtime.Entry";
        
        //- Test if the main class is a JavaFX class
        Class fxBaseClass;
        // FXBase is looked up through the same loader; if it cannot be found there, fxBaseClass
        // stays null and the program takes the plain Java branch.
        try  
        	{fxBaseClass = Class.forName (fxBaseClassName, false, cl);}
        catch (ClassNotFoundException cnfe)
        	{fxBaseClass = null;}
        // Only the direct superclass is compared, so a class that extends FXBase through an
        // intermediate class takes the Java branch.
        boolean isFxScript = (fxBaseClass != null) && (mainClass.getSuperclass () == fxBaseClass);
        
        Method meth;
        if (isFxScript)  //- FX
        	{
            System.out.println ("Main class is a JavaFX-based class.");
            
            //- Get the 'Entry' class
            Class fxEntryClass = null;
            try  {fxEntryClass = cl.loadClass (fxEntryClassName);}
            catch (ClassNotFoundException exception)
            	{
            	System.out.println ("JavaFX '" + fxEntryClassName + "' " + 
            		"class not found.  Is javafxrt.jar loaded?");
            	System.exit (EXIT_CLASS_NOT_FOUND);
            	}
            
            //- Get the 'Entry.start' method
            Method m = null;
            try
	            {
	            // Class.class.getClass() evaluates to Class.class, so this asks for a start(Class,
	            // String[]) declared in Entry itself.
	            m = fxEntryClass.getDeclaredMethod ("start", 
	            	new Class [] {Class.class.getClass(), args.getClass ()});
	            }
            catch (NoSuchMethodException exception2)
	            {
	            System.out.println ("JavaFX '" + fxEntryClassName + "' " + 
	            	"class does not have a standard 'start' method.");
	            System.exit (EXIT_CLASS_NOT_FOUND);
	            }
	        
	        //- Start the main class within the 'Entry.start' method
			try
				{
				System.out.println ("Invoking JavaFX application '" + mainClassName + "'");
				// The null receiver invokes start as a static method; the loaded main class and
				// the unchanged argument array, launcher options included, are passed on.
				m.invoke (null, new Object [] {mainClass, args});
				}
			catch (Exception exception2)
				{
				//- Exception in the 'main' method
				exception2.printStackTrace ();
				System.out.println ("Error while calling the 'main' method");
				System.exit (EXIT_ERROR_IN_MAIN);
				}
	        }
        else  //- Java
        	{
        	//-- Find the 'main' method
	        meth = null;
	        // getDeclaredMethod finds only a main(String[]) declared in the main class itself, not
	        // one inherited from a superclass.
	        try
	        	{meth = mainClass.getDeclaredMethod ("main", new Class [] {args.getClass ()});}
	        catch (NoSuchMethodException exception2)
	        	{
	        	System.out.println ("The main class '" + mainClassName + "' " + 
	        		"does not have a standard 'main' method.");
	        	System.exit (EXIT_MAIN_NOT_FOUND);
	        	}
	        
	        //- Call the 'main' method from the JVM
			try
				{
				System.out.println ("Invoking Java application '" + mainClassName + "'");
				// The full argument array, launcher options included, goes to the program's main;
				// an exception thrown inside it arrives at the catch below wrapped in
				// InvocationTargetException.
				meth.invoke (null, new Object [] {args});
				}
			catch (Exception exception2)
				{
				//- Exception in the 'main' method
				exception2.printStackTrace ();
				System.out.println ("Error while calling the 'main' method");
				System.exit (EXIT_ERROR_IN_MAIN);
				}
        	}
		}
	
	
	
	/**
	 * Scans args in order and returns the text after the first matching prefix, which may be
	 * empty: "-jars:" gives "" rather than null. A null array counts as empty, and only null means
	 * the option is absent.
	 */
	private static String findArgument (String [] args, String nameOfArgument)
		{
		int length = (args == null) ? 0 : args.length;
		String start = "-" + nameOfArgument + ":";
		
		for (int i = 0; i < length; i++)
			{
			String s = args [i];
			String sLower = s.toLowerCase ();
			String startLower = start.toLowerCase ();
			if (sLower.startsWith (startLower))
				return s.substring (start.length ());
			}
		
		return null;
		}
	
	
	/**
	 * Drops one trailing '/' or '\', so "/home/u/" becomes "/home/u"; null stays null.
	 */
	private static String trimDirectoryName (String s)
		{
		if (s == null)
			return null;
		else if (s.endsWith ("/"))
			return s.substring (0, s.length () - 1);
		else if (s.endsWith ("\\"))
			return s.substring (0, s.length () - 1);
		else
			return s;
		}
	
	
	
	private static File getFile (String s, File systemPath)
		{
		// A value starting with <SYSTEMPATH> loses the prefix and one following separator, if any,
		// and the rest is resolved against systemPath: "<SYSTEMPATH>/jar"
		// with systemPath "." gives "./jar". "~" is resolved against user.dir, the working
		// directory.
		if (s.startsWith ("<SYSTEMPATH>"))
			{
			String rest = s.substring ("<SYSTEMPATH>".length ());
			if (rest.startsWith ("/") || rest.startsWith ("\\"))
				rest = rest.substring (1);
			return new File (systemPath, rest);
			}
		else
		if (s.startsWith ("~"))
			{
			String userDir = trimDirectoryName (System.getProperty ("user.dir"));
			return new File (userDir, s.substring (1));
			}
		else
			return new File (s);
		}
	
	
	/**
	 * Splits s at File.pathSeparator (';' on Windows, ':' elsewhere) and adds each resolved
	 * directory to paths whether or not it exists. On Unix, "<SYSTEMPATH>/classes:~/bin" yields
	 * two entries: the system path's classes directory and the bin directory under user.dir.
	 */
	private static void addClasses (String s, ArrayList <String> paths, 
		File systemPath, boolean printStatus)
		{
		StringTokenizer tkn = new StringTokenizer (s, File.pathSeparator);
		while (tkn.hasMoreTokens ())
			{
			String dirName = tkn.nextToken ();
			File dirFile = getFile (dirName, systemPath);
			paths.add (dirFile.getPath ());
			String status = dirFile.exists () ? "exists" : "does not exist";
			System.out.println ("Adding a directory with classes '" + dirName + "' " + 
				"(" + status + ")");
			}
		}
	
	
	/**
	 * Adds each file in jarDir whose name ends in ".jar", ignoring case, except one named
	 * launcher.jar. The order follows File.list and is not sorted here; a missing directory adds
	 * nothing.
	 */
	private static void addJars (File jarDir, ArrayList <String> paths, boolean printStatus)
		{
		if (! jarDir.exists ())
			return ;
		
		String [] files = jarDir.list ();
		int length = (files == null) ? 0 : files.length;
		
		if (printStatus)
			System.out.println ("Found " + length + " files in '" + jarDir + "'");
		
		for (int i = 0; i < length; i++)
			{
			String file = files [i];
			String fileLower = file.toLowerCase ();
			if (fileLower.endsWith (".jar") && (! fileLower.equals ("launcher.jar")))
				{
				File f = new File (jarDir, file);
				paths.add (f.getPath ());
				if (printStatus)
					System.out.println ("Added '" + file + "'");
				}			
			}
		}
	
	/**
	 * Treats each entry of extDir as an extension and adds the jars in its "jar" subdirectory;
	 * entries without one, including plain files, are skipped. For example, ext/foo/jar/a.jar is
	 * added but ext/a.jar is not.
	 */
	private static void addExtensionJars (File extDir, ArrayList <String> paths, boolean printStatus)
		{
		if ((extDir == null) || (! extDir.exists ()))
			return ;
		
		File [] files = extDir.listFiles ();
		if (files == null)
			return ;
		
		if (printStatus)
			System.out.println ("Found " + files.length + " files in '" + extDir + "'");
		
		for (int i = 0; i < files.length; i++)
			{
			File subDir = files [i];
			File jarDir = new File (subDir, "jar");
			if (jarDir.exists ())
				addJars (jarDir, paths, printStatus);
			}
		}
	
	
	
	/**
	 * Puts class directories in paths, and puts jars in jarPaths in a fixed order: jar patches,
	 * then the jar directory, then the ext directory, then each extpath entry.
	 * createNewClassLoader keeps this order, so patch jars are searched before the regular jars. A
	 * missing directory is skipped, with a message only when printMessages is true.
	 */
	public static void listClassLocations (String [] args, File systemPath, 
		ArrayList <String> paths, ArrayList <String> jarPaths, boolean printMessages)
		{
		//-- Step 1 : add all classes found in the arguments
		String classPaths = findArgument (args, ARGUMENT_CLASSES);
		if (classPaths != null)
			addClasses (classPaths, paths, systemPath, printMessages);
		
		//-- Step 1.5 : add all jar patch files
		
		String jarPatchDirName = findArgument (args, ARGUMENT_JAR_PATCHES);
		if (jarPatchDirName == null)
			jarPatchDirName = DEFAULT_JAR_PATCH;
		
		File jarPatchDir = getFile (jarPatchDirName, systemPath);
		
		if (jarPatchDir.exists ())
			{
			if (printMessages)
				System.out.println ("Adding all jar patch files ...");
			addJars (jarPatchDir, jarPaths, printMessages);
			}
		else
			{
			if (printMessages)
				System.out.println ("No jar patches found");
			}
		
		//-- Step 2 : add all jar files found in the default or specified jar directory
		String jarDirName = findArgument (args, ARGUMENT_JARS);
		if (jarDirName == null)
			jarDirName = DEFAULT_JAR;
		
		File jarDir = getFile (jarDirName, systemPath);

		if (jarDir.exists () && jarDir.isDirectory ())
			{
			if (printMessages)
				System.out.println ("Adding all jar files ...");
			addJars (jarDir, jarPaths, printMessages);
			}
		else
			{
			if (printMessages)
				System.out.println ("ERROR : Cannot find the jar directory '" + jarDir + "'");
			}
		
		//-- Step 3 : add extension jars from the default extension directory and from the specified one
				
		String extDirName = findArgument (args, ARGUMENT_EXT);
		if (extDirName == null)
			extDirName = DEFAULT_EXT;
		
		File extDir = getFile (extDirName, systemPath);
		
		if (extDir.exists ())
			{
			if (printMessages)
				System.out.println ("Adding all extension jar files ...");
			addExtensionJars (extDir, jarPaths, printMessages);
			}
		else
			{
			if (printMessages)
				System.out.println ("Extension directory not found.");
			}
		
		// Unlike ext, extpath may list several extension directories separated by
		// File.pathSeparator, each handled like the ext directory.
		extDirName = findArgument (args, ARGUMENT_EXT_PATH);
		if (extDirName != null)
			{
			StringTokenizer tkn = new StringTokenizer (extDirName, File.pathSeparator);
			while (tkn.hasMoreTokens ())
				{
				String path = tkn.nextToken ();
				extDir = getFile (path, systemPath);
				if (extDir.exists ())
					{
					if (printMessages)
						System.out.println ("Adding all extension jar files (" + extDir + ") ...");
					addExtensionJars (extDir, jarPaths, printMessages);
					}
				else
					{
					if (printMessages)
						System.out.println ("Extension directory not found : '" + extDir + "'");
					}
				}
			}
		}
	
	
	
	/**
	 * replace every space by "%20"
	 */
	private static URL removeSpaces (URL url)
		throws Exception
		{
		// Only the space character is rewritten, and a URL without spaces is returned as the same
		// object. For example, "file:/C:/My Apps/a.jar" becomes "file:/C:/My%20Apps/a.jar".
		String urlName = url.toExternalForm ();
		
		if (urlName.indexOf (" ") < 0)
			return url;
		
		StringBuffer sb = new StringBuffer ();
		for (int i = 0; i < urlName.length (); i++)
			{
			char c = urlName.charAt (i);
			if (c == ' ')
				sb.append ("%20");
			else
				sb.append (c);
			}
		
		return new URL (sb.toString ());
		}
	
	
	
	
	/**
	 * Builds file URLs for class directories first and jars after, so a class found in both comes
	 * from the directory; passing false suppresses the messages of listClassLocations. The
	 * URLClassLoader asks the launcher's own loader first, so classes visible there take
	 * precedence over these locations.
	 */
	private ClassLoader createNewClassLoader (File systemPath, String [] args)
		throws Exception
		{
		ClassLoader parentClassLoader = getClass ().getClassLoader ();
		
		ArrayList <String> classPaths = new ArrayList <String> ();
		ArrayList <String> jarPaths = new ArrayList <String> ();
		listClassLocations (args, systemPath, classPaths, jarPaths, false);
		
		ArrayList <URL> urls = new ArrayList <URL> ();
		
		for (int i = 0; i < classPaths.size (); i++)
			{
			String path = classPaths.get (i);
			urls.add (removeSpaces (new File (path).toURI ().toURL ()));
			}
		
		for (int i = 0; i < jarPaths.size (); i++)
			{
			String path = jarPaths.get (i);
			urls.add (removeSpaces (new File (path).toURI ().toURL ()));
			}
		
		// With no locations at all, the launcher's own loader is returned, and the main class must
		// then be on the launcher's own class path.
		if (urls.size () == 0)
			return parentClassLoader;
		
		URL [] nUrl = urls.toArray (new URL [0]);
		return new URLClassLoader (nUrl, parentClassLoader);
		}
	
	
	
	}
