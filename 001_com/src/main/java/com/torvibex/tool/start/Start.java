package com.torvibex.tool.start;

import com.torvibex.tool.Files;
import com.torvibex.tool.LookAndFeel;
import com.torvibex.tool.Numbers;
import com.torvibex.tool.Platform;
import com.torvibex.tool.Strings;
import com.torvibex.tool.Versions;
import com.torvibex.tool.application.AppConfiguration;
import com.torvibex.tool.application.ToolApplication;
import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.dialog.MemoryMonitor;
import com.torvibex.tool.extension.ExtensionManager;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.message.MessagePrinter;
import com.torvibex.tool.resources.ModuleDescription;
import com.torvibex.tool.resources.ResourceManager;
import com.torvibex.tool.setting.Settings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Class to provide all the work related to starting the application
 */
public final class Start {

    /**
     * Label for the default language
     */
    public static final String LANGUAGENAME = "system.languagename";

    /**
     * Path and filename prefix for the language maps
     */
    public static final String LANGUAGEFILE = "system.languagefile";

    /**
     * The path and filename of the log-file
     */
    public static final String LOGFILE = "system.logfile";

    /**
     * Path for the temporary directory used in the session (this is an application-level directory, not to be confused with the java.io.tmpdir
     * property, which represents a site-level directory)
     */
    public static final String TEMPDIR = "system.tempdir";

    /**
     * Flag specifying that a log-file should be opened
     */
    public static final String LOGALL = "system.logall";

    /**
     * Path to the images
     */
    public static final String IMAGEPATH = "system.imagepath";

    /**
     * Flag specifying that the memory monitor should be shown
     */
    public static final String MEMORYMONITOR = "system.memorymonitor";

    /**
     * The image used for the splash
     */
    public static final String SPLASH = "system.splash";

    /**
     * The file name of the license file
     */
    public static final String LICENSEFILE = "system.licensefile";

    /**
     * The file/property to open when the application is first started
     */
    public static final String OPENDOCUMENT = "system.opendocument";

    /**
     * The path for scanning for application extensions
     */
    public static final String EXTENSION_DIR = "system.extension.dir";

    /**
     * A flag for requesting debug information for the language setup/selection process
     */
    public static final String DEBUG_LANGUAGE_SETTINGS = "debug.language.settings";

    /**
     * Path for user data
     */
    public static final String USERDATAPATH = "system.userdatapath";

    /**
     * Path for system data
     */
    public static final String SYSTEMDATAPATH = "system.systemdatapath";

    /**
     * The file name of the log-in file
     */
    public static final String LOGINFILE = "system.loginfile";

    /**
     * Whether the launched application's windows should be maximized
     */
    public static final String WINDOW_MAXIMIZED = "client.window.maximized";

    /**
     * The branding for the application
     */
    public static final String BRANDING = "system.branding";

    /**
     * Timestamp format for messages
     */
    public static final String MESSAGE_TIMESTAMP_FORMAT = "system.message.timestamp.format";

    private static long startTime = 0;

    private static String logFileName = null;

    private static MessagePrinter logPrinter = null;

    private static boolean applet = false;

    private static boolean server = false;

    private static Arguments arguments = null;

    private static AppConfiguration appConfiguration = null;

    private static ToolApplication application = null;

    static {
        // Comparator by module name (not stored)
        new Comparator<ModuleDescription>() {
            @Override
            public int compare(ModuleDescription description, ModuleDescription otherDescription) {
                return description.getName().compareTo(otherDescription.getName());
            }
        };
    }

    /**
     * Get the time that the application was first started
     *
     * @return start time in milliseconds
     */
    public static long getStartTime() {
        return startTime;
    }

    /**
     * Get the time that the application has been running, i.e. the time since it was first started
     *
     * @return up time in milliseconds
     */
    public static long getUpTime() {
        // Before init runs, startTime is 0, so this returns milliseconds since the epoch.
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Return a timestamp string formatted in the style yyyy.MM.dd.HH.mm.ss
     *
     * @return Timestamp string
     */
    public static String getTimeStamp() {
        // A new SimpleDateFormat is built per call because instances are not thread-safe. The
        // field order, largest unit first, makes these strings sort in time order.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Utility method to get a system property.
     *
     * @param name Name of the property.
     * @return the requested property or "<UNKNOWN>" if the property cannot be obtained (for example due to an unavailable security manager)
     */
    private static String getSystemProperty(String name) {
        try {
            // SecurityException is a RuntimeException, so a blocked read returns "<UNKNOWN>". A
            // property that simply does not exist still returns null.
            return System.getProperty(name);
        } catch (RuntimeException e) {
            return "<UNKNOWN>";
        }
    }

    /**
     * Check to see if the current JVM is running as an applet
     *
     * @return true if running as an applet
     */
    public static boolean isApplet() {
        return applet;
    }

    /**
     * Set the applet flag
     *
     * @param applet True if running as an applet
     */
    public static void setApplet(boolean applet) {
        // Read during init for the "Applet?" log line, so set it before init.
        Start.applet = applet;
    }

    /**
     * Check to see if the current JVM is running in server mode
     *
     * @return true if running in server mode
     */
    public static boolean isServer() {
        return server;
    }

    /**
     * Set the server flag
     *
     * @param server True if running in server mode
     */
    public static void setServer(boolean server) {
        // Read during init to skip directory creation and the look-and-feel, so set it before
        // init.
        Start.server = server;
    }

    /**
     * Initialize the application, setting timer, logging, and basic window settings. If enabled, a log-file is opened and directed by
     * default to the path <TEMPDIR>/application.log.
     */
    public static void init() {
        // Set the command-line arguments so that other utility methods work as expected...
        init(new Arguments());
    }

    /**
     * Initialize the application using the main() method command-line parameters, setting timer, logging, and basic window settings.
     * 
     * @param args the main() command-line parameters.
     */
    public static void init(String[] args) {
        init(new Arguments(args));
    }

    /**
     * Initialize the application using the specified command-line arguments, setting timer, logging, and basic window settings.
     * 
     * @param arguments the startup command-line arguments.
     */
    public static void init(Arguments arguments) {
        init(arguments, null, null);
    }

    /**
     * Initialize the application using the specified command-line arguments, setting timer, logging, and basic window settings.
     * 
     * @param arguments the startup command-line arguments.
     * @param systemProperties the system properties use to override the application settings (null for no overrides).
     * @param languageProperties the locale properties use to override the language settings (null for no overrides).
     */
    public static void init(Arguments arguments, Properties systemProperties, Properties languageProperties) {
        // Reset on every init call, so getUpTime() measures from the most recent init.
        startTime = System.currentTimeMillis();

        String routine = "Start";

        Message.print(routine, "Initializing application");

        // Stored before anything else because getArguments() is read later in this method for the
        // libpath and automated arguments.
        Start.arguments = arguments;

        // First set up the base path for the system.

        String rawSystemPath = arguments.getValue("systempath", ".");

        // Set meta mapping for the system path.

        Settings.setMetaMapping("<SYSTEMPATH>", rawSystemPath);

        // Also read the libpath if specified.

        String libpath = null;
        // Only the log message below uses this local; the <LIBPATH> mapping further down reads the
        // argument again.
        if ((libpath = arguments.getValue("libpath")) != null) {
            // But if the libpath is the same as the rawSystemPath then don't bother using it since it will be double processed.
            if (libpath.equals(rawSystemPath)) {
                libpath = null;
            }
        }

        // Prints null when no libpath argument was given or when it equals the system path.
        Message.print(routine, "Adding library path '" + libpath + "' to application configuration");

        // Initialize the application configuration.

        Properties configurationProperties = new Properties();
        configurationProperties.setProperty("SystemPath", rawSystemPath);
        appConfiguration = new AppConfiguration(configurationProperties);

        // Initialize the resources from the arguments.

        ResourceManager.initialize(arguments);
       
        // If override properties are provided, add them to the runtime properties.
        if (systemProperties != null) {
            // The overrides are applied before any of the Settings lookups below, so the timestamp
            // format, paths and flags read later come after them.
            ResourceManager.add(ResourceManager.getRuntimeProperties(), systemProperties);
        }
        if (languageProperties != null) {
            ResourceManager.add(ResourceManager.getRuntimeLanguageProperties(), languageProperties);
        }
       
        Message.print(routine, "Runtime Properties : ");
        for (String key : ResourceManager.getRuntimeProperties().stringPropertyNames()) {
            Message.print(routine, key + " = " + ResourceManager.getRuntimeProperties().getProperty(key));
        }   
       
        // Set the timestamp format - do this as early as possible so that messages print with the desired timestamp.
        final int timestampFormat = Numbers.getInteger(Settings.get(Start.MESSAGE_TIMESTAMP_FORMAT), 0);
        if (timestampFormat != 0) {
            Message.setTimestampFormat(timestampFormat);
        }

        Message.print(routine, "Initializing (" + getTimeStamp() + ")");
        Message.print(routine, "Version " + Versions.CURRENT_VERSION + " dated " + Versions.CURRENT_VERSION_DATE);
        String untrimmedProperty, trimmedProperty;

        // Make sure that all paths are trimmed so that the File class behaves as desired.

        // User home after trimming (remove trailing slash)
        try {
            // Each mapping is read in its own try block, so one failing property leaves only that
            // mapping unset and startup continues.
            untrimmedProperty = System.getProperty("user.home");
            trimmedProperty = Files.trimDirectoryName(untrimmedProperty);
            Settings.setMetaMapping("<USERHOME>", trimmedProperty);
        } catch (RuntimeException e) {
            Message.printWarning(routine, "Unable to get user home directory property");
        }

        // User directory after trimming fo the current directory (not the same as user home directory)
        try {
            untrimmedProperty = System.getProperty("user.dir");
            trimmedProperty = Files.trimDirectoryName(untrimmedProperty);
            Settings.setMetaMapping("<USERDIR>", trimmedProperty);
        } catch (RuntimeException e) {
            Message.printWarning(routine, "Unable to get user directory property");
        }

        // Login name
        try {
            // The user name is needed before the user data path below, whose default contains
            // <USERNAME>.
            trimmedProperty = System.getProperty("user.name");
            Settings.setMetaMapping("<USERNAME>", trimmedProperty);
        } catch (RuntimeException e) {
            Message.printWarning(routine, "Unable to get user name property");
        }

        // Temp directory after trimming (remove trailing slash).
        // Use the application-level setting, falling back to the site-level java.io.tmpdir.
        try {
            // The application-level setting wins, and it may itself contain mappings such as
            // <USERHOME>, so those must be set before this block.
            trimmedProperty = Settings.get(TEMPDIR);
            if (trimmedProperty == null) {
                trimmedProperty = System.getProperty("java.io.tmpdir");
            }
            trimmedProperty = Settings.replaceMetaMappings(trimmedProperty);
            trimmedProperty = Files.trimDirectoryName(trimmedProperty);
            Settings.setMetaMapping("<TEMPDIR>", trimmedProperty);
        } catch (RuntimeException e) {
            Message.printWarning(routine, "Unable to get temporary directory");
        }

        /*
         * Host name and IP address.
         */

        try {
            // getLocalHost can throw a checked UnknownHostException, hence the broad catch. If it
            // fails, both host mappings stay unset.
            InetAddress hostInfo = InetAddress.getLocalHost();
            Settings.setMetaMapping("<HOSTIP>", hostInfo.getHostAddress());
            Settings.setMetaMapping("<HOSTNAME>", hostInfo.getHostName());
        } catch (Exception e) {
            Message.printWarning(routine, "Unable to get host IP and address");
        }

        // Path for user data
        String userDataPathString = Settings.get(USERDATAPATH, "<SYSTEMPATH>/users/<USERNAME>/");
        userDataPathString = Settings.replaceMetaMappings(userDataPathString);
        Settings.setMetaMapping("<USERDATAPATH>", userDataPathString);
        // Directories are created only outside server mode, so setServer must be called before
        // init to take effect. The mkdirs result is ignored.
        if (!server && !new File(userDataPathString).exists()) {
            new File(userDataPathString).mkdirs();
        }

        // Get system data path, which may refer to <ALLUSERSPROFILE>.
        String rawSystemDataPathString = Settings.replaceMetaMappings(Settings.get(Start.SYSTEMDATAPATH,
            "<SYSTEMPATH>/system/"));
        // System.getenv returns null when the variable is not defined, which is normal outside
        // Windows.
        String systemDataPathString = Settings.replaceMetaMapping(rawSystemDataPathString, "<ALLUSERSPROFILE>", System
            .getenv("ALLUSERSPROFILE"));

        Settings.setMetaMapping("<SYSTEMDATAPATH>", systemDataPathString);
        if (!server && !(new File(systemDataPathString)).exists()) {
            // Create the system data directory if it does not exist and make it writable for all users.
            final File systemDataPathFile = new File(systemDataPathString);
            // The system data directory is shared by all users, so it is made writable for
            // everyone. The mkdirs result is not checked, and a permission failure is only logged.
            systemDataPathFile.mkdirs();
            try {
                Files.setGlobalWritable(systemDataPathFile);
            } catch (Exception e) {
                Message.printError(routine, "Failed to make <SYSTEMDATAPATH> world writable.");
            }
        }

        /*
         * Log files.
         */

        boolean isLog = (Settings.get(LOGALL, "false")).equalsIgnoreCase("true");
        // Reset on every init so getLogFileName() returns null when logging is off.
        logFileName = null;
        if (isLog) {
            // The default refers to <TEMPDIR>, so the temp directory mapping above must already
            // exist when this is resolved.
            logFileName = Settings.get(LOGFILE, "<TEMPDIR>/application.log");
            try {
                logFileName = Settings.replaceMetaMappings(logFileName);
                // <TIMESTAMP> is resolved only here, after the other mappings, so a log file name
                // containing it gets a fresh name on each start, in the yyyy.MM.dd.HH.mm.ss form
                // of getTimeStamp().
                logFileName = Settings.replaceMetaMapping(logFileName, "<TIMESTAMP>", getTimeStamp());

                // Open the log file
                int logFilePageCount = Numbers.getInteger(Settings.get("system.logfile.pagecount"), 0);
                // A negative page count is clamped to 0, the same value used when the setting is
                // absent.
                if (logFilePageCount < 0) {
                    logFilePageCount = 0;
                }
                int logFilePageSizeMB = Numbers.getInteger(Settings.get("system.logfile.pagesize"), 16);
                // A zero or negative page size becomes 1 MB, not the 16 MB default used when the
                // setting is absent or unparsable.
                if (logFilePageSizeMB <= 0) {
                    logFilePageSizeMB = 1;
                }
                Message.print(routine, "Logging to file '" + logFileName + "'");
                // The page size is configured in megabytes and shifted left by 10 twice to get
                // bytes: the default 16 becomes 16 << 20 = 16,777,216 bytes.
                logPrinter = new MessagePrinter(new File(logFileName), logFilePageCount, (logFilePageSizeMB << 10) << 10, true);
                // The printer only reports a file it cannot open, so the file is checked here.
                if (!new File(logFileName).canWrite()) throw new IOException("Cannot open log file '" + logFileName + "'");
                // Once the printer is a listener, later messages also reach the file, so the start
                // and version lines are printed again to get them into the log.
                Message.addListener(logPrinter);
                Message.print(routine, "Initializing log (" + getTimeStamp() + ")");
                Message.print(routine, "Version " + Versions.CURRENT_VERSION + " dated " + Versions.CURRENT_VERSION_DATE);
                // Print setting here so both the console and log file will show it.
                Message.print(routine, "Runtime settings: " + ResourceManager.getRuntimeProperties());
            } catch (Exception e) {
                // If this happens there is a serious problem
                e.printStackTrace();
                logFileName = null;
                isLog = false;
            }
        }

        // Get system information.

        String os = "unknown";

        try {
            os = System.getProperty("os.name") + " - " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
        } catch (RuntimeException e) {
            Message.printError(routine, e, "Unable to get the operating system properties");
        }

        // Check that the canonical path of the system path can be determined.

        String systemPath = Settings.replaceMetaMappings("<SYSTEMPATH>");
        // The canonical path is discarded; the call only detects a system path that cannot be
        // resolved and logs an error.
        if (systemPath != null) {
            try {
                File f = new File(systemPath);
                f.getCanonicalPath();
            } catch (IOException e) {
                Message.printError(routine, e, "Cannot get canonical path of '" + systemPath + "'");
            }
        }

        // Set the <LIBPATH> mapping.

        if (getArguments().has("libpath")) {
            String libPath = getArguments().getValue("libpath");
            String canonicalLibPath = null;

            if (libPath != null) {
                try {
                    File f = new File(libPath);
                    // Resolved to a canonical path so <LIBPATH> is absolute regardless of the
                    // current directory.
                    canonicalLibPath = f.getCanonicalPath();
                } catch (IOException e) {
                    Message.printError(routine, e, "Cannot get canonical path of '" + libPath + "'");
                    canonicalLibPath = new File(libPath).getAbsolutePath();
                }
            }

            Settings.setMetaMapping("<LIBPATH>", canonicalLibPath);
            File libPathFile = new File(canonicalLibPath);

            // Create the library directory if it does not exist.

            if (!libPathFile.exists()) {
                boolean success = libPathFile.mkdirs();
                if (!success) {
                    Message.printWarning(routine, "Failed to create library directory");
                }
            }
        } else {
            // Without a libpath argument, <LIBPATH> is the resolved system path.
            Settings.setMetaMapping("<LIBPATH>", systemPath);
        }

        // Read after the path mappings are set, so the flag is in place before the language is
        // logged below.
        Settings.setDebugLanguageSettings((Settings.get(DEBUG_LANGUAGE_SETTINGS, "false")).equalsIgnoreCase("true"));

        Message.print(routine, "Operating system : " + os);
        Message.print(routine, "Platform : " + Platform.getPlatformName());
        Message.print(routine, "Java " + getSystemProperty("java.runtime.version") + " (home is '" + getSystemProperty("java.home") + "')");
        Message.print(routine, "Data model size is " + getSystemProperty("sun.arch.data.model") + " bit");

        Runtime runtime = Runtime.getRuntime();

        Message.print(routine, "Current memory : " + Strings.bytesToString(runtime.totalMemory()));
        Message.print(routine, "Maximum memory : " + Strings.bytesToString(runtime.maxMemory()) + " (" + runtime.maxMemory() + ")");
        Message.print(routine, "Available processors : " + runtime.availableProcessors());
        Message.print(routine, "Applet? " + isApplet());
        Message.print(routine, "The language is '" + ResourceManager.getLanguage() + "'");
        Message.print(routine, "Debugging language settings? " + Settings.getDebugLanguageSettings());

        if (isLog) {
            Message.print(routine, "Opened log-file : " + logFileName);
        }

        // Show the system path mapping in the message log
        String systemPathTrim = Settings.getMetaMapping("<SYSTEMPATH>");
        Message.print(routine, "<SYSTEMPATH> is '" + systemPathTrim + "'");

        // Show path to library resources
        Message.print(routine, "<LIBPATH> is '" + Settings.getMetaMapping("<LIBPATH>") + "'");

        // Show path to system data.
        Message.print(routine, "<SYSTEMDATAPATH> is '" + Settings.getMetaMapping("<SYSTEMDATAPATH>") + "'");

        // Show path to user data.
        Message.print(routine, "<USERDATAPATH> is '" + Settings.getMetaMapping("<USERDATAPATH>") + "'");
        
        // Show the directories again because they are important for configuration.

        Message.print(routine, "<TEMPDIR> is '" + Settings.getMetaMapping("<TEMPDIR>") + "'");
        Message.print(routine, "<USERDIR> is '" + Settings.getMetaMapping("<USERDIR>") + "' (current dir)");
        Message.print(routine, "<USERNAME> is '" + Settings.getMetaMapping("<USERNAME>") + "'");
        Message.print(routine, "<USERHOME> is '" + Settings.getMetaMapping("<USERHOME>") + "'");
        Message.print(routine, "<HOSTNAME> is '" + Settings.getMetaMapping("<HOSTNAME>") + "'");
        Message.print(routine, "<HOSTIP> is '" + Settings.getMetaMapping("<HOSTIP>") + "'");

        // Set decorated Look&Feels
        try {
            // No look-and-feel is installed when the automated argument is present or in server
            // mode.
            boolean automate = getArguments().has("automated");

            if (!automate && !server) {
                // Set the look and feel for the UI
                String lookAndFeel = "com.torvibex.app.torvibex.theme.OrbitLookAndFeel";

                LookAndFeel.setLookAndFeel(lookAndFeel);
            }
        } catch (Exception e) {
            Message.printError(routine, e, "Error while setting look-and-feel");
        }

        // Show a window for realtime memory use and help with trouble shooting out of memory.

        try {
            String s = Settings.get(MEMORYMONITOR, "false");
           
            if (s.equalsIgnoreCase("true")) {
                // Constructing the monitor is enough; no reference to it is kept.
                new MemoryMonitor();
            }
        } catch (Exception e) {
            Message.printError(routine, e, "Error while showing memory monitor");
        }
        try {
           // Extensions are initialized late, after every path mapping and the look-and-feel are
           // in place. A failure is logged and startup still completes.
           ExtensionManager.initialize();
        } catch (Exception e) {
            Message.printError(routine, e, "Error while initializing extensions");
        }

        // Create the exit handler

        new ExitListener();
    }

    /**
     * Return the command-line arguments passed to the application.
     * 
     * @return the command-line arguments passed to the application.
     */
    public static Arguments getArguments() {
        return arguments;
    }

    /**
     * Set the command-line arguments passed to the application to a modified set.
     * 
     * @param arguments The new arguments to set
     */
    public static void setArguments(Arguments arguments) {
        Start.arguments = arguments;
    }

    /**
     * Get the application configuration that was initialized when the application was started.
     * 
     * @return the application configuration.
     */
    public static AppConfiguration getAppConfiguration() {
        // Throws until init has run, because only init creates the configuration.
        if (appConfiguration == null) {
            throw new RuntimeException("Start : The application configuration has not been set");
        }
        return appConfiguration;

    }

    /**
     * Get the application object that was set when the application was started.
     * 
     * @return the application object.
     */
    public static ToolApplication getApplication() {
        return application;
    }

    /**
     *
     * Method to set the application. Null or the already set application are ignored.
     *
     * @param application the application.
     */
    public static void setApplication(ToolApplication application) {
        // Because null is ignored, an application can never be cleared once set.
        if (application == null) {
            return;
        }

        // check if the application was already set
        if (application == Start.application) {
            return;
        }

        Start.application = application;
    }

    /**
     * Exit (terminate) the program. This method provides one central location to set a break point, ensure that logs are closed, etc.
     *
     * @param exitCode The exit code to pass to System.exit(exitCode) when the JVM exits.
     */
    public static void exit(int exitCode) {
        try {
            Message.print("Start", "Application exit (code " + exitCode + ")");
            // Sizes are reported in kilobytes and cast to int.
            int allocated = (int) (Runtime.getRuntime().totalMemory() / 1024);
            int free = (int) (Runtime.getRuntime().freeMemory() / 1024);
            int used = allocated - free;
            Message.print("Start", "Allocated memory : " + allocated + "K, free " + free + "K, used " + used + "K, max "
                + (int) (Runtime.getRuntime().maxMemory() / 1024) + "K");
            // The log is closed here because System.exit follows immediately.
            if (logPrinter != null) {
                // Close the file
                logPrinter.close();
            }
        } catch (Exception e) {
            // This means something is wrong...
            e.printStackTrace();
        }
        // Reached even if the logging above throws, so the exit code is always delivered.
        System.exit(exitCode);
    }

    /**
     * Get the name of the open log-file.
     *
     * @return the path of the currently open log-file, or null if the log-file is not open.
     */
    public static String getLogFileName() {
        return logFileName;
    }

    /**
     * Print the system environment variables, sorted by name. This can be useful for debugging.
     */
    public static void printEnvironmentVariables() {
        Map<String, String> env = System.getenv();
        if (env == null) {
            return;
        }
        List<String> keyList = new ArrayList<String>();
        keyList.addAll(env.keySet());
        // Case-insensitive, so names that differ only in case sort next to each other.
        Collections.sort(keyList, String.CASE_INSENSITIVE_ORDER);
        Message.print("Start", "Printing the " + keyList.size() + " system environment variables:");
        for (String key : keyList) {
            Message.print("Start", key + "=" + env.get(key));
        }
    }

    /**
     * Returns the raw branding setting, or the default branding when unset. Callers compare it
     * ignoring case.
     */
    public static String isBrandingOrbit()
    {
        return Settings.get(BRANDING, "orbit");      
    }
    
    public static String getFrameIcon()
    {    
        String brand = isBrandingOrbit();
        // Only the one alternate branding value selects the alternate image; any other value,
        // including unknown ones, gets the default.
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "app_logoframe_trimble.png";
        }
        else
        {
            return "app_logoframe.png";
        }
    }
    
    public static String getToolbarIcon()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "toolbar_trimble.png";
        }
        else
        {
            return "toolbar_orbit.png";
        }
    }
    
    public static String getSmallToolbarIcon()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "toolbar_trimble_small.png";
        }
        else
        {
            return "toolbar_orbit_small.png";
        }
    }
    
    public static String getPoweredByIcon()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "poweredby_trimble.png";
        }
        else
        {
            return "poweredby.png";
        }
    }
    
    public static String getWebsiteFrontpage()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            // The alternate branding takes its front page from a setting and gets an empty string
            // when unset; the default branding uses a fixed address.
            return Settings.get("website.frontpage","");
        }
        else
        {
            return "http://www.mapping-vendor.example";
        }
    }
    
    public static String getWatermarkDemo()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "Watermark-Demo-Trimble.png";
        }
        else
        {
            return "Watermark-Demo.png";
        }
    }
    
    public static String getWatermarkTrial()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "Watermark-Trial-Trimble.png";
        }
        else
        {
            return "Watermark-Trial.png";
        }
    }
    
    public static String getWatermarkAcademic()
    {    
        String brand = isBrandingOrbit();
        if (brand.equalsIgnoreCase("trimble"))
        {
            return "Watermark-Academic-Trimble.png";
        }
        else
        {
            return "Watermark-Academic.png";
        }
    }
    
    private Start() {
    }

}
