package com.torvibex.tool.http;

/**
 * HTTP version.
 */

public final class HTTPVersion
  {
  /** HTTP version 1.1 */

  public static final HTTPVersion V1_1 = new HTTPVersion(1,1) ;

  /** Major version */

  private int major;

  /** Minor version */

  private int minor ;

  /**
   * Create an HTTP version.
   */

  public HTTPVersion(String version)
    {
    if (!version.startsWith("HTTP/")) throw new IllegalArgumentException("HTTPVersion : Incorrect HTTP version '" + version + "' (no 'HTTP/' prefix)") ;
    String remainder ;
    int dot ;
    if ((dot = (remainder = version.substring(5)).indexOf('.')) < 0) throw new IllegalArgumentException("HTTPVersion : Incorrect HTTP version '" + version + "' (no '.' character)") ;
    major = Integer.parseInt(remainder.substring(0,dot)) ;
    minor = Integer.parseInt(remainder.substring(dot + 1)) ;
    }

  /**
   * Create an HTTP version.
   */

  public HTTPVersion(int major,int minor)
    {
    this.major = major ;
    this.minor = minor ;
    }

  /**
   * Returns the major version.
   */

  public final int getMajor()
    {
    return major ;
    }

  /**
   * Returns the minor version.
   */

  public final int getMinor()
    {
    return minor ;
    }

  /**
   * Returns the version as a string.
   *
   * @return HTTP version as a string
   */

  public final String getVersionString()
    {
    return "HTTP/" + major + '.' + minor ;
    }

  /**
   * Returns whether the HTTP version is at least a given version.
   *
   * @param a_major Test Major
   * @param a_minor Test Minor
   * @return True if this HTTP version is greater than or equal to the argument version
   */

  public final boolean isAtLeast(int a_major,int a_minor)
    {
    if (major < a_major) return false ;
    if (major > a_major) return true ;
    return minor >= a_minor ;
    }

  @Override
  public final String toString()
    {
    return getVersionString() ;
    }

  }
