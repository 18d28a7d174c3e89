package com.torvibex.tool.launch;

import com.torvibex.tool.application.AppConfiguration;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The entry point of an TorviBex application.
 */
public final class Launcher2
{
   /**
    * The version of this launcher
    */
   private static final String VERSION = "Version 6.0 September 2010";

   /**
    * Indicates that the main class to launch is identified on the command line
    */
   public static final String ARGUMENT_MAIN_CLASS_NAME = "main";

   /**
    * Indicates that the directories with the classes to add to the classpath
    * are identified on the command line
    */
   public static final String ARGUMENT_CLASSES = "classes";

   /**
    * Indicates the directory of the application to which the 'classes' entries
    * may be relative
    */
   public static final String ARGUMENT_SYSTEM_PATH = "systempath";

   /**
    * The default system path if the system path is not specified. The system path is the
    * main directory of the project directory
    */
   public static final String DEFAULT_SYSTEMPATH = "..";

   /**
    * The error code when an error occurs
    */
   public static final int EXIT_ERROR = -1;

   /**
    * The error code when a main class could not be found
    */
   public static final int EXIT_CLASS_NOT_FOUND = -4;

   /**
    * The error code when a main method could not be found
    */
   public static final int EXIT_MAIN_NOT_FOUND = -5;

   /**
    * The error code when the main method throws an exception
    */
   public static final int EXIT_ERROR_IN_MAIN = -6;

   /**
    * Denied instances
    */
   private Launcher2()
   {
   }

   /**
    * Returns the value of the command line argument with the given name.
    *
    * @param  args                      The command line
    * @param  name                      The name
    * @return   The value, or <code>null</code> if the argument is not present
    */
   private static String findArgument( String [] args, String name)
   {
      //
      // Variables
      //

      String prefix;
      int              a;
      int              count;

      //
      // Get the command from the name
      //

      prefix = "-" + name.toLowerCase() + ":";
      // A null command line is treated as having no arguments.
      count = args == null ? 0 : args.length;
      // The name match ignores case, but the value keeps its case, and the first match wins. For
      // example, "-Main:app.Start" gives "app.Start".
      for (a = 0; a < count; a++)
         if (args [a].toLowerCase().startsWith( prefix))
            return args [a].substring( prefix.length());
      return null;
   }

   /**
    * Strips a slash or back-slash from a directory name, if any
    *
    * @param   directory   The directory
    * @return   The stripped directory
    */
   private static String trimDirectoryName( String directory)
   {
      // Only one trailing separator is removed, so "dir//" becomes "dir/".
      if (directory == null)
         return null;
      else if (directory.endsWith( "/"))
         return directory.substring( 0, directory.length() - 1);
      else if (directory.endsWith( "\\"))
         return directory.substring( 0, directory.length() - 1);
      else
         return directory;
   }

   /**
    * Removes all spaces that are present in a URL by replacing them with %20.
    *
    * @param   url      The URL
    * @return   The URL without spaces in it
    */
   private static URL removeSpaces( URL url) throws Exception
   {
      //
      // Variables
      //

      String      ext;

      //
      // Skip if we are not making any changes
      //

      ext = url.toExternalForm();
      // The URL is returned unchanged when it contains no spaces.
      if (ext.indexOf( " ") < 0)
         return url;
      else {

         //
         // Variables
         //

         StringBuffer   sb;
         char              c;
         int               i;

         //
         // Create a copy with replacements
         //

         sb = new StringBuffer();
         for (i = 0; i < ext.length(); i++) {
            c = ext.charAt( i);
            if (c == ' ')
               sb.append( "%20");
            else
               sb.append( c);
         }
         // Only spaces are encoded; every other character is copied as is.
         return new URL( sb.toString());
      }
   }

   /**
    * Creates a file from a name and the system path
    *
    * @param  name                      The name
    * @param  systemPath                The system path
    * @return   The file
    */
   private static File getFile( String name, File systemPath)
   {
      // Skips the marker and one following separator, if any
      if (name.startsWith( "<SYSTEMPATH>")) {
         String rest = name.substring( "<SYSTEMPATH>".length());
         if (rest.startsWith( "/") || rest.startsWith( "\\"))
            rest = rest.substring( 1);
         return new File( systemPath, rest);
      }
      else if (name.startsWith( "~")) {

         //
         // Variables
         //

         String      dir;

         //
         // Refer to the JVM running directory
         //

         dir = trimDirectoryName( System.getProperty( "user.dir"));
         // The remainder after "~" becomes a child of the working directory. For example, "~/lib"
         // resolves under user.dir.
         return new File( dir, name.substring( "~".length()));
      }
      else
         return new File( name);
   }

   /**
    * Analyzes a list of class directories delimited by the platform path separator
    * and adds them to the class locations. Entries in the list may
    * be starting with &lt;SYSTEMPATH&gt; or with ~ which are removed and replaced
    * with the systempath and with the JVM running directory respectively.
    *
    * @param  list                      The list
    * @param  classLocations            The list of classes to update
    * @param  systemPath                The system path
    * @param  verbose                   Not used; every added directory is printed
    */
   private static void addClasses( String list, ArrayList<String> classLocations, File systemPath, boolean verbose)
   {
      //
      // Variables
      //

      StringTokenizer tokenizer;
      String          directory;
      File            file;
      String          status;

      //
      // Get directories objects
      //

      tokenizer = new StringTokenizer( list, File.pathSeparator);
      // The separator is the platform one (';' on Windows, ':' elsewhere). Empty entries produce
      // no token.
      while (tokenizer.hasMoreTokens()) {
         directory = tokenizer.nextToken();

         //
         // The classpath is expected to represent directories
         //

         file = getFile( directory, systemPath);
         // The path is added whether or not it exists; existence is only logged.
         classLocations.add( file.getPath());

         //
         // Log the action
         //

         status = file.exists() ? "exists" : "does not exist";
         // This is printed regardless of 'verbose'.
         System.out.println( "Adding a directory with classes '" + directory + "' (" + status + ")");
      }
   }

   /**
    * Lists the class directories specified via the command line argument 'classes'
    * and the jar files of the application configuration.
    *
    * @param   args                      The JVM command line
    * @param  systemPath                The system path
    * @param classLocations A list of locations from which TorviBex classes are retrieved
    * @param jarLocations A list of locations from which TorviBex jars are retrieved
    * @param  verbose                   <code>true</code> to print the jar files
    *                                   added to the list, <code>false</code> otherwise
    */
   private static void listClassLocations( String [] args, File systemPath, ArrayList<String> classLocations,
      ArrayList<String> jarLocations, boolean verbose)
   {
      //
      // Variables
      //

      AppConfiguration  configuration;
      String            list;

      //
      // Add the classes from the command line
      //

      list = findArgument( args, Launcher2.ARGUMENT_CLASSES);
      if (list != null)
         addClasses( list, classLocations, systemPath, verbose);

      // The configuration finds the modules in <system path>/software.
      configuration = createConfiguration( systemPath);

      //
      // Add the libraries to the classpath list
      //

      for (String jarFile : configuration.listJarFiles( false)) {

         //
         // Keep the library
         //

         jarLocations.add( jarFile);
         if (verbose)
            System.out.println( "Added '" + jarFile + "'");
      }
   }

   /**
    * Creates the application configuration of a system path
    *
    * @param  systemPath                The system path
    * @return   The configuration, whose modules are in the 'software' directory of the system path
    */
   private static AppConfiguration createConfiguration( File systemPath)
   {
      Properties properties = new Properties();
      properties.setProperty( "SystemPath", systemPath.getPath());
      return new AppConfiguration( properties);
   }

   /**
    * Creates a class loader over the class directories and the jar files of the application.
    * The class directories must be specified via the command line argument 'classes'. Native
    * libraries of the classes it loads are found in the library paths of the configuration.
    *
    * @param   args                      The JVM command line
    * @param  systemPath                The system path
    * @return   The class loader, whose parent is the loader of the launcher
    */
   private static ClassLoader createClassLoader( String[] args, File systemPath) throws Exception
   {
      //
      // Variables
      //

      ArrayList         classLocations;
      ArrayList         jarLocations;
      ArrayList         urls;
      URL               url;
      final File []     libraryPath;

      //
      // List the URLs of the class and jar files to make visible to the application
      //

      classLocations = new ArrayList();
      jarLocations = new ArrayList();
      // With verbose false, the jar files are added without being printed.
      listClassLocations( args, systemPath, classLocations, jarLocations, false);

      //
      // Create a list of URLs
      //

      urls = new ArrayList();
      for (int i = 0; i < classLocations.size(); i++) {
         // Class directories are added before jars, so among the added URLs they are searched
         // first.
         url = (new File( (String) classLocations.get( i))).toURI().toURL();
         urls.add( removeSpaces( url));
      }
      for (int i = 0; i < jarLocations.size(); i++) {
         url = (new File( (String) jarLocations.get( i))).toURI().toURL();
         urls.add( removeSpaces( url));
      }

      //
      // Create the class loader
      //

      System.out.println( "Adding " + urls.size() + " URLs to the application classloader");
      for (URL u : (ArrayList<URL>) urls)
         System.out.println( "Added URL '" + u + "'");
      libraryPath = getLibraryPath( systemPath);
      // The system class loader cannot take new URLs since Java 9, so a URLClassLoader over them
      // loads the application. It asks the launcher's loader first, so classes already visible
      // there are not replaced by these URLs.
      return new URLClassLoader( (URL[]) urls.toArray( new URL[0]), Launcher2.class.getClassLoader()) {
         @Override
         protected String findLibrary( String name)
         {
            // System.loadLibrary in a class of this loader looks in the library paths, in order.
            for (File directory : libraryPath) {
               File file = new File( directory, System.mapLibraryName( name));
               if (file.exists())
                  return file.getAbsolutePath();
            }
            return null;
         }
      };
   }

   /**
    * Returns the name of the current Java platform.
    *
    * @return "win32", "win64", "mac", "linux" or "unknown"
    */
   private static String getPlatformName()
   {
      //
      // Variables
      //

      String   name;
      String   os;
      String   arch;

      //
      // Get platform
      //

      name = "unknown";
      // A missing property gives "", which leaves the name "unknown".
      os = System.getProperty( "os.name", "").toLowerCase();
      if (os.indexOf( "windows") >= 0) {
         name = "win";
      }
      else if (os.indexOf( "mac") >= 0) {
         name = "mac";
      }
      else if (os.indexOf( "linux") >= 0) {
         name = "linux";
      }
      if (name.equals( "win")) {

         //
         // Add to name
         //

         arch = System.getProperty( "os.arch", "").toLowerCase();
         // Only "amd64" counts as 64-bit; for example, "x86" yields "win32".
         name = name + (arch.equals( "amd64") ? "64" : "32");
      }
      return name;
   }

   /**
    * Returns all platform-specific library paths that are defined in the configuration
    *
    * @param  systemPath                The system path
    * @return   The library paths
    */
   private static File [] getLibraryPath( File systemPath)
   {
      //
      // Variables
      //
      AppConfiguration cfg = createConfiguration( systemPath);
		// The platform name selects which library paths of the configuration apply.
		File[] path = cfg.getLibraryPath( getPlatformName());

      System.out.println( "Adding " + path.length + " library paths");
      for (int i = 0; i < path.length; i++) {
         System.out.println( "Added library path '" + path [i].getPath() + "'");
      }
      return path;
   }

   /**
    * Launches TorviBex with the provided classpath and the main method
    */
   private static void launch( String[] args) throws Exception
   {
      //
      // Variables
      //

      String   mainClassName;
      ClassLoader classLoader;
      Class    mainClass;
      Method   method;
      String   systemPath;

      //
      // Get the system path
      //

      systemPath = findArgument( args, Launcher2.ARGUMENT_SYSTEM_PATH);
      // The default ".." is resolved against the working directory.
      if (systemPath == null)
         systemPath = Launcher2.DEFAULT_SYSTEMPATH;
      System.out.println( "System path is '" + systemPath + "'");

      //
      // Create the class loader that finds the application classes and their native libraries;
      // it is also the context class loader, through which the library finds the modules'
      // resource loaders, extensions and services
      //

      classLoader = createClassLoader( args, new File( systemPath));
      Thread.currentThread().setContextClassLoader( classLoader);

      //
      // Create and call the main method (in the application class loader)
      //

      mainClassName = findArgument( args, Launcher2.ARGUMENT_MAIN_CLASS_NAME);
      mainClass = null;
      try {
         System.out.println( "Loading main class '" + mainClassName + "'");
         mainClass = Class.forName( mainClassName, true, classLoader);
      }
      catch (ClassNotFoundException e) {
         System.out.println( "Main class not found '" + mainClassName + "'");
         // exit does not return, so mainClass is non-null past this block.
         System.exit( Launcher2.EXIT_CLASS_NOT_FOUND);
      }

      method = null;
      try {
         System.out.println( "Getting the 'main' method");
         // Only a main(String[]) declared in the class itself is found, not an inherited one.
         method = mainClass.getDeclaredMethod( "main", new Class [] {args.getClass()});
      }
      catch (NoSuchMethodException e) {
         System.out.println( "The main class '" + mainClassName + "' does not have a standard 'main' method.");
         System.exit( Launcher2.EXIT_MAIN_NOT_FOUND);
      }

      try {
         System.out.println( "Calling the 'main' method");
         // The null target calls main statically. The full command line, including the launcher's
         // own arguments, is passed on.
         method.invoke( null, new Object [] {args});
      }
      catch (Exception e) {
         // Exceptions thrown by main arrive wrapped, and the printed trace shows the original as
         // its cause.
         e.printStackTrace();
         System.out.println( "Error while calling the 'main' method");
         System.exit( Launcher2.EXIT_ERROR_IN_MAIN);
      }
   }

   /**
    * The application's main method
    *
    * @param   args   The command line
   */
   public static void main( String [] args)
   {
      //
      // Initialize
      //

      try {
         System.out.println( "Application launcher (" + VERSION + ")");
         System.out.println( "Argument count is " + args.length);
         for (int i = 0; i < args.length; i++)
            System.out.println( "Argument " + i + " is '" + args [i] + "'");

         //
         // Launch
         //

         launch( args);
      }
      catch (Exception e) {
         e.printStackTrace();
         System.exit( Launcher2.EXIT_ERROR);
      }
   }
}
