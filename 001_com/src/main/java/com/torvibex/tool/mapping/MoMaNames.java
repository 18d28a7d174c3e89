/*
 * Collects the fixed directory names, file names, file-type labels, property names and one default
 * number for a mapping run, so that code which builds or reads a run uses one shared spelling for
 * each path part. The class is final and holds only public static constants, so nothing is
 * computed or changed at run time. Each value is a compile-time constant, and Java copies it into
 * the classes that use it, so a changed value takes effect there only after those classes are
 * recompiled. Several strings repeat those in ObliqueNames, so changing one may mean changing its
 * match there.
 */
package com.torvibex.tool.mapping;

/**
 * The names used for the directories and files generated in a MoMa run.
 */
public final class MoMaNames
{
  /**
   * EXTENSION must stay equal to "." + EXT, and OMR_FILENAME ends with it, so all three change
   * together.
   */
  public static final String EXTENSION = ".omr";
  public static final String EXT = "omr";
  public static final String DESCRIPTION = "Orbit Mapping Run";

  public static final String DIRECTORY_TRAJECTORY = "trajectory";
  public static final String DIRECTORY_TRAJECTORY_SIMPLIFIED = "trajectory_simplified";
  public static final String DIRECTORY_POINTCLOUD = "pointcloud";
  public static final String DIRECTORY_PANORAMA = "panorama";
  public static final String DIRECTORY_PANORAMA_1 = "panorama1";
  public static final String DIRECTORY_PANORAMA_1_ORTHO = "panorama1_ortho";
  public static final String DIRECTORY_PLANAR = "planar";
  public static final String DIRECTORY_POINTCLOUD_ORTHO = "pointcloud_ortho";
  public static final String DIRECTORY_PROCESSED = "processed";
  public static final String DIRECTORY_ORIGINAL = "original";
  public static final String DIRECTORY_IMPORT = "import";
  public static final String DIRECTORY_ENVELOPE = "envelope";
  public static final String DIRECTORY_IMAGES = "images";
  public static final String DIRECTORY_PANORAMA_PLANARGROUPS = "panorama_planargroups";
  public static final String DIRECTORY_MASKS = "masks";
  public static final String DIRECTORY_PROJECT = "project";
  public static final String DIRECTORY_TEMPLATE = "template";
  public static final String DIRECTORY_PROJECTS = "projects";
  public static final String DIRECTORY_DTM = "dtm";
  public static final String DIRECTORY_METADATA = "metadata";

  public static final String MOMA_FILENAME = ".moma";

  /**
   * The three full trajectory files share the .ovf suffix, but the simplified one uses .ovt, so
   * its name can't be built by changing only the base name.
   */
  public static final String TRAJECTORY_1_FILENAME = "trajectory1.ovf";
  public static final String TRAJECTORY_FILENAME = "trajectory.ovf";
  public static final String TRAJECTORY_CONSOLIDATED_FILENAME = "trajectory_consolidated.ovf";
  public static final String TRAJECTORY_SIMPLIFIED_FILENAME = "trajectory_simplified.ovt";
  public static final String LOCATIONS_OVF_FILENAME = "locations.ovf";
  public static final String LOCATIONS_OVT_FILENAME = "locations.ovt";
  public static final String LOCATIONS_ORD_FILENAME = "locations.ord";
  public static final String LOCATIONS_OLG_FILENAME = "locations.olg";
  public static final String IMPORT_LOCATIONS_ORD_FILENAME = "import_locations.ord";
  public static final String IMPORT_LOCATIONS_OVF_FILENAME = "import_locations.ovf";
  /**
   * Each model name is the CSV name with a suffix added: IMPORT_LOCATIONS_CSV_FILENAME plus
   * ".import.ini" gives this value, and plus ".model.ovf" gives the next one. The trajectory
   * import names below follow the same pattern, so renaming a CSV constant means renaming its two
   * companions.
   */
  public static final String IMPORT_LOCATIONS_MODEL_INI_FILENAME = "import_locations.csv.import.ini";
  public static final String IMPORT_LOCATIONS_MODEL_OVF_FILENAME = "import_locations.csv.model.ovf";
  public static final String IMPORT_LOCATIONS_CSV_FILENAME = "import_locations.csv";
  public static final String IMPORT_TRAJECTORY_ORD_FILENAME = "import_trajectory.ord";
  public static final String IMPORT_TRAJECTORY_CSV_FILENAME = "import_trajectory.csv";
  public static final String IMPORT_TRAJECTORY_INI_FILENAME = "import_trajectory.csv.import.ini";
  public static final String IMPORT_TRAJECTORY_OVF_FILENAME = "import_trajectory.csv.model.ovf";
  /**
   * These two values are the same strings as the like-named constants in ObliqueNames.
   */
  public static final String IMPORT_POINTCLOUD_INI_FILENAME = "import.ini";
  public static final String IMPORT_POINTCLOUD_TEXT_FILENAME = "text_import.ini";
  public static final String POINTCLOUD_ORD_FILENAME = "point_cloud.ord";
  public static final String POINTCLOUD_OLG_FILENAME = "point_cloud.olg";
  public static final String POINTCLOUD_OCP_FILENAME = "point_cloud.ocp";
  public static final String POINTCLOUD_OPC_FILENAME = "point_cloud.opc";
  public static final String POINTCLOUD_COLORIZED_OPC_FILENAME = "point_cloud.colorized.opc";
  public static final String POINTCLOUD_COLORIZED_OPA_FILENAME = "point_cloud.colorized.opa";
  public static final String POINTCLOUD_GROUP_OPC_FILENAME = "point_cloud_group.opc";
  public static final String POINTCLOUD_ORTHO_RGB_FILENAME = "point_cloud_rgb.omi";
  public static final String POINTCLOUD_ORTHO_INTENSITY_FILENAME = "point_cloud_intensity.omi";
  public static final String POINTCLOUD_ORTHO_HEIGHT_FILENAME = "point_cloud_height.omi";
  public static final String POINTCLOUD_ORTHO_FIXED_FILENAME = "point_cloud_fixed.omi";

  public static final String ENVELOPE_FILENAME = "envelope.ovf";
  public static final String DISPLAY_ENVELOPE_FILENAME = "display_envelope.ovf";

  public static final String JPEG_COMMENT_FILENAME = "jpeg_comment_import.ini";
  public static final String PANORAMA_FILENAME = "panorama.ini";
  public static final String PROJECT_FILENAME = "project.ini";

  /**
   * CONFIGURATION_FILENAME and CONFIG_FILE share the base name configuration but have different
   * extensions, .ini and .xml, so they name two separate files.
   */
  public static final String CONFIGURATION_FILENAME = "configuration.ini";
  public static final String OMR_FILENAME = "orbit_mm_run.omr";
  public static final String PANO_POSITIONS_OVF_FILENAME = "panorama_positions.ovf";
  public static final String PANO_POSITIONS_OVT_FILENAME = "panorama_positions.ovt";

  public static final String CONFIG_FILE = "configuration.xml";

  /**
   * This is the same string as ObliqueNames.ORTHO_FILENAME_OMI, even though the constant has a
   * different name.
   */
  public static final String PANORAMAS_ORTHO_FILENAME = "ortho.omi";

  public static final String METADATA_FILENAME = "metadata.xml";

  public static final String ACCESSLOG_FILE = "accesslog.xml";

  public static final String DTM_FILENAME_DEM = "dtm.dem";


// Property names.

  public static final String PROPERTY_RUNLIST = "RunList";
  public static final String PROPERTY_USERLIST = "UserList";

  /**
   * This is the only constant that is not a string, a default camera height, and the code gives no
   * unit for it.
   */
  public static final double DEFAULT_VALUE_CAMERA_HEIGHT = 2.2;
}
