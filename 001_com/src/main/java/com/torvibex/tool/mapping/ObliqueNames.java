/*
 * Lists the directory names, file names and file-type labels for an oblique project as public
 * static string constants with no behavior. EXTENSION must stay equal to "." + EXT, and
 * OOP_FILENAME ends with it. Many values are the same strings as in MoMaNames, such as planar,
 * processed, import, configuration.xml, metadata.xml and dtm.dem. Renaming one here leaves the
 * matching constant in the other class unchanged.
 */
package com.torvibex.tool.mapping;

/**
 * The names used for the files and directories associated with an Oblique
 * Project.
 */
public final class ObliqueNames
{
  public static final String EXTENSION = ".oop";
  public static final String EXT = "oop";
  public static final String DESCRIPTION = "Orbit Oblique Project";

  public static final String DIRECTORY_PLANAR = "planar";
  public static final String DIRECTORY_PROCESSED = "processed";
  public static final String DIRECTORY_ORIGINAL = "original";
  public static final String DIRECTORY_IMPORT = "import";
  public static final String DIRECTORY_ENVELOPE = "envelope";
  public static final String DIRECTORY_REFERENCE_DATA = "reference_data";
  public static final String DIRECTORY_FOOTPRINTS = "footprints";
  public static final String DIRECTORY_POINTCLOUD = "pointcloud";
  public static final String DIRECTORY_ORTHO = "ortho";
  public static final String DIRECTORY_PROJECT = "project";
  public static final String DIRECTORY_TEMPLATE = "template";
  public static final String DIRECTORY_PROJECTS = "projects";
  public static final String DIRECTORY_DTM = "dtm";
  public static final String DIRECTORY_METADATA = "metadata";

  public static final String ENVELOPE_FILENAME = "envelope.ovf";
  public static final String FOOTPRINTS_FILENAME = "footprints.ovt";
  public static final String PROPERTIES_FILENAME = "properties.ini";
  public static final String IMPORT_LOCATIONS_ORD_FILENAME = "import_locations.ord";
  /**
   * Both the imported and the plain locations have a CSV name here, while MoMaNames defines a CSV
   * name only for the imported locations.
   */
  public static final String IMPORT_LOCATIONS_CSV_FILENAME = "import_locations.csv";
  public static final String LOCATIONS_OVT_FILENAME = "locations.ovt";
  public static final String LOCATIONS_OVF_FILENAME = "locations.ovf";
  public static final String LOCATIONS_CSV_FILENAME = "locations.csv";

  public static final String CONFIG_FILE = "configuration.xml";
  public static final String OOP_FILENAME = "orbit_oblique.oop";
  public static final String IMPORT_POINTCLOUD_INI_FILENAME = "import.ini";
  public static final String IMPORT_POINTCLOUD_TEXT_FILENAME = "text_import.ini";
  public static final String POINTCLOUD_ORD_FILENAME = "point_cloud.ord";
  public static final String POINTCLOUD_OPC_FILENAME = "point_cloud.opc";
  /**
   * This is the same string as MoMaNames.PANORAMAS_ORTHO_FILENAME, though the constant has a
   * different name.
   */
  public static final String ORTHO_FILENAME_OMI = "ortho.omi";

  public static final String METADATA_FILENAME = "metadata.xml";

  public static final String ACCESSLOG_FILE = "accesslog.xml";

  public static final String DTM_FILENAME_DEM = "dtm.dem";
}
