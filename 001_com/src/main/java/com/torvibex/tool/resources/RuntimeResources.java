package com.torvibex.tool.resources;

import com.torvibex.tool.resource.Resources;

import java.awt.Image;
import java.util.Properties;

/**
 ** Class used internally by the resource manager to contain the 
 ** the environment resources (runtime properties, language properties,
 ** image path, etc).
 **/

final class RuntimeResources
  {
  //////////////////////////////////////////////////////////////
  // constants and definitions
  //////////////////////////////////////////////////////////////

  /** Module name string used in debug messages. */
  private static final String MODULE = "RuntimeResources";

  //////////////////////////////////////////////////////////////
  // class members
  //////////////////////////////////////////////////////////////

  /** Runtime properties. */
  private Properties properties;

  /** Runtime language. */
  private String language;

  /** Runtime language properties. */
  private Properties languageProperties;

  /** Image paths. */
  private String[] imagePaths;

  //////////////////////////////////////////////////////////////
  // constructors
  //////////////////////////////////////////////////////////////

  /**
   ** Creates a new resource set with the specified properties.
   **
   ** @param properties General properties.
   ** @param language Runtime language.
   ** @param languageProperties Run-time language-specific properties.
   ** @param imagePaths List of directories in which app image
   **        resoures can be located.
   **/

  RuntimeResources(Properties properties,
    String language, Properties languageProperties,
    String[] imagePaths)
    {
    // The given references are stored as they are. Later changes to these Properties objects or
    // the array are visible through the getters.
    this.properties = properties;
    this.language = language;
    this.languageProperties = languageProperties;
    this.imagePaths = imagePaths;
    }

  //////////////////////////////////////////////////////////////
  // external interface
  //////////////////////////////////////////////////////////////

  /**
   ** Returns the general properties.
   **
   ** @return Properties, or null if there is none.
   **/

  Properties getSettingsProperties() { return properties; }

  /**
   ** Returns the runtime language.
   **
   ** @return Language, or null if there is none.
   **/

  String getLanguage() { return language; }

  /**
   ** Returns the run-time language-specific properties.
   **
   ** @return Properties, or null if there is none.
   **/

  Properties getLanguageProperties() { return languageProperties; }

  /**
   ** Returns a list of directories in which app image resoures can 
   ** be located.
   **
   ** @return List of paths, or null if there are none.
   **/

  String[] getImagePaths() { return imagePaths; }

  /**
   ** Returns a system image from the image path given by the <tt>
   ** system.imagepath</tt> property.  If the image path was not 
   ** specified, then the default path is <tt>&lt;SYSTEMPATH&gt;/image
   ** </tt>.
   **
   ** @param name Image name.
   **
   ** @return The requested image, or null if the image cannot be found.
   **/

  Image getImage(String name) 
    {
    // The search uses the stored image paths. These are the parsed system.imagepath value, or the
    // default path when the runtime properties did not set one.
    return Resources.getSystemImage(name,imagePaths);
    }
  }
