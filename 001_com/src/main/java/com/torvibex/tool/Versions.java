package com.torvibex.tool;

/**
 * This class holds the current version
 *
 */
public final class Versions {

////////////////////////////////////////////////////////////////////////////////
// STATIC VARIABLES
////////////////////////////////////////////////////////////////////////////////

    /** Current version */
    public static String CURRENT_VERSION = "20.0.1 - DEV";
    
    /** Date of the current version */
    public static String CURRENT_VERSION_DATE = "2019.11.26";
    
    
////////////////////////////////////////////////////////////////////////////////
// FUNCTIONS
////////////////////////////////////////////////////////////////////////////////
/**
 * Return true if and only if the version of java is at least 1.6.
 * @return boolean
 */
public static boolean isJava6() {
  String sv = System.getProperty("java.version");
  String[] tab = Strings.split(sv, ".");
  // For example, "1.8.0_201" gives major 1 and minor 8, which is true. "11.0.2" or "17" returns on
  // the major number alone, so tab[1] is never read.
  int major = Integer.parseInt(tab[0]);
  if (major > 1) {
    return true;
  }
  int minor = Integer.parseInt(tab[1]);
  if (minor >= 6) {
    return true;
  } else {
    return false;
  }
}
/**
 * Return true if and only if the version of java is at least 1.7.
 * @return boolean
 */
public static boolean isJava7() {
  String sv = System.getProperty("java.version");
  String[] tab = Strings.split(sv, ".");
  // This is the same parsing as isJava6 with a minor threshold of 7; for example, "1.6.0" gives
  // false.
  int major = Integer.parseInt(tab[0]);
  if (major > 1) {
    return true;
  }
  int minor = Integer.parseInt(tab[1]);
  if (minor >= 7) {
    return true;
  } else {
    return false;
  }
}
    
////////////////////////////////////////////////////////////////////////////////
// CONSTRUCTORS
////////////////////////////////////////////////////////////////////////////////

    /**
     * Private constructor to prevent instantiation.
     */
    private Versions() {

    }

}
