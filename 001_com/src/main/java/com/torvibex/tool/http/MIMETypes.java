package com.torvibex.tool.http;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.util.Properties;

/**
 * MIME types.
 */

public final class MIMETypes
  {
  /** MIME types file - initialized on demand */

  private static Properties mimeTypes = null ;

  /** Used to make loading the MIME types lazy and thread-safe */

  private static Object lock = new Object() ;

  /**
   * Prevents from creating a instance.
   */

  private MIMETypes()
    {
    }

  /**
   * Get the MIME type of a file.
   *
   * The MIME types are read from a config file on first call.
   *
   * @param n File name
   * @return MIME type (null if undetermined)
   * @throws Exception In case of a reading error
   */

  public static String getMIMEType(String n) throws Exception
    {
    // Extract the extension (lower case)
    if (n == null) return null ;
    int dot ;
    if ((dot = n.lastIndexOf(".")) < 0) return null ;
    String extension = n.substring(dot).toLowerCase() ;
    // Load the MIME types if necessary
    if (mimeTypes == null)
      synchronized (lock)
        {
        if (mimeTypes == null)
          {
          if ((mimeTypes = Resources.getProperties(Settings.replaceMetaMappings("<SYSTEMPATH>/config/mimetypes.ini"))) == null) mimeTypes = new Properties() ;
          Message.print("MIMETypes","Loaded " + mimeTypes.size() + " MIME properties") ;
          }
        }
    // Return the MIME type
    return mimeTypes.getProperty(extension) ;
    }
  }
