package com.torvibex.tool;

/**
 * This class permits to get the platform name.
 *
 */
public final class Platform {


////////////////////////////////////////////////////////////////////////////////
//CLASS VARIABLES
////////////////////////////////////////////////////////////////////////////////

    private static String platformName = null;


////////////////////////////////////////////////////////////////////////////////
//CONSTRUCTORS
////////////////////////////////////////////////////////////////////////////////

    private Platform() {
       //Empty constructor to prevent instances.
    }


////////////////////////////////////////////////////////////////////////////////
//GETTER METHODS
////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the platform name (os family followed by the architecture).
     * @return String
     */
    static public String getPlatformName() {
        
        // The name is computed on the first call and cached, so later calls return the same string
        // even if system properties change afterwards.
        if(platformName == null) {
            String s = "unknown";
            String tmp, tmp2;
            // Matching is a case-insensitive substring test on os.name, and a missing property
            // counts as empty, which leaves "unknown" with no architecture suffix.
            if ((tmp = System.getProperty("os.name", "").toLowerCase()).indexOf("windows") >= 0) {
                s = "win";
            } else if (tmp.indexOf("mac") >= 0) {
                s = "mac";
            } else if (tmp.indexOf("linux") >= 0) {
                s = "linux"; 
            }
            if (s.equals("win")) {
                // Windows gets "64" only when os.arch is exactly amd64; any other value, including
                // an empty one, gives "win32".
                s = s + (System.getProperty("os.arch", "").toLowerCase().equals("amd64") ? "64" : "32");
            }
            if (s.equals("mac")) {
                // Mac gets a suffix only for ppc, i386 or x86_64, giving "macppc", "mac32" or
                // "mac64"; any other architecture leaves plain "mac".
                if ((tmp2 = System.getProperty("os.arch", "").toLowerCase()).equals("ppc")) {
                    s = s + "ppc";
                }
                if (tmp2.equals("i386")) {
                    s = s + "32";
                }
                if (tmp2.equals("x86_64")) {
                    s = s + "64";
                }
            }  
            platformName = s;
        }
        return platformName;
    }
    
    /**
     * Return true if and only if the OS is MAC OS
     * @return boolean
     */
    public static boolean isOSX(){
    	String osName = System.getProperty("os.name").toLowerCase();
    	return osName.startsWith("mac os x");
    }

}
