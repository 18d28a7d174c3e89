package com.torvibex.tool.palette;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Files;
import com.torvibex.tool.XMLDocuments;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Static class for loading and serving palettes. Palettes must come in .xml
 * files that conform to the following structure:
 * 
 * <pre>
 *  &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;
 *  &lt;PaletteSet&gt;
 *     &lt;Palette name=&quot;Default&quot;&gt;
 *         &lt;Color&gt;
 *                 #FF0000
 *         &lt;/Color&gt;
 *         &lt;Color&gt;
 *                 #BF0040
 *         &lt;/Color&gt;
 *     &lt;/Palette&gt;
 *     &lt;Palette name=&quot;Some other palette&quot;&gt;
 *         &lt;Color&gt;
 *                 #FF0000
 *         &lt;/Color&gt;
 *         &lt;Color&gt;
 *                 #BF0040
 *         &lt;/Color&gt;
 *     &lt;/Palette&gt;
 *     ...
 *  &lt;/PaletteSet&gt;
 * </pre>
 */
public final class PaletteManager {

    /**
     * Both fields are rebuilt together by loadPalettes. allPalettes being null is the signal that
     * a load is needed.
     */
    private static Map<String, PaletteSet> setsByName;
    private static PaletteSet allPalettes;

    /**
     * Constructor.
     */
    private PaletteManager() {
    }

    /**
     * Clear all palettes from memory. They will be re-read from disk the next
     * time that they are requested.
     */
    public static void clear() {
        // Resetting this field alone is enough. Every getter checks it, and loadPalettes also
        // replaces setsByName.
        allPalettes = null;
    }

    /**
     * Return the list of all known palettes.
     */
    public static PaletteSet getAllPalettes() {
        if (allPalettes == null) {
            loadPalettes();
        }
        return allPalettes;
    }

    /**
     * Find a given palette set by its name, or return null if not found.
     * 
     * @param setName The name of the set.
     */
    public static PaletteSet getSetByName(
        String setName
    ) {
        if (allPalettes == null) {
            loadPalettes();
        }

        // Each name maps to the first set loaded with it. Later sets with the same name are not
        // reachable here.
        return setsByName.get(setName);
    }

    /**
     * Find a given palette set by its name, or return null if not found.
     * Convenience method; uses the getSetByName function.
     * 
     * @param setName The name of the set.
     */
    public static PaletteSet find(
        String setName
    ) {
        return getSetByName(setName);
    }

    /**
     * Return an array containing the names of the palette sets currently
     * loaded.
     */
    public static String[] getSetNames() {
        if (allPalettes == null) {
            loadPalettes();
        }

        return setsByName.keySet().toArray(new String[0]);
    }

    /**
     * Return a list of directories to search for palette sets.
     */
    private static String[] getPaletteDirectories() {
        // Look for palettes in the system path first, then in the library path:
        ArrayList<String> directories = new ArrayList<String>();
        // The system directory is read first, so its sets win name clashes with same-named sets
        // from the library directory.
        directories
            .add(Settings.replaceMetaMappings("<SYSTEMPATH>/symbols/palettes"));

        // Add the library palette directory:
        String userPaletteDir =
            Settings.replaceMetaMappings("<LIBPATH>/symbols/palettes");

        // Avoid duplicates:
        if (!directories.contains(userPaletteDir)) {
            // Both meta paths can resolve to the same directory. Without this check every file
            // would load twice and each set would be reported as a name conflict.
            directories.add(userPaletteDir);
        }

        // Return as an array:
        return directories.toArray(new String[0]);
    }

    /**
     * Load all available palettes from file(s).
     */
    private static void loadPalettes() {
        // Initialize the palettes:
        allPalettes = new PaletteSet("All Palettes");
        setsByName = new HashMap<String, PaletteSet>();

        String[] dirs = getPaletteDirectories();
        for (String dir : dirs) {
            // Attempt to load the palettes:
            try {
                // Load palette files from the given directory:
                Message.print("PaletteManager", "Loading palettes in " + dir);
                for (String fileName : Resources.list(Settings
                    .replaceMetaMappings(dir))) {
                    try {
                        // Load the palette set from XML:
                        PaletteSet newSet;
                        // A null result means the file was skipped and already reported.
                        if ((newSet = loadPaletteSet(fileName)) != null) {
                            // Add all the psets to master palette set:
                            allPalettes.addPalettes(newSet);

                            // Report a name conflict:
                            if (setsByName.get(newSet.getName()) != null) {
                                // The clashing set's palettes were already added to allPalettes
                                // above, so they still appear in getAllPalettes even though the
                                // set is absent from the name table.
                                Message.printError("PaletteManager",
                                    "PaletteSet '" + newSet.getName()
                                        + "' couldn't be loaded because a "
                                        + "palette by the same name already "
                                        + "exists!");
                            }

                            // Otherwise, add set to the name->set table:
                            else {
                                setsByName.put(newSet.getName(), newSet);
                            }
                        }
                    }
                    catch (Exception e) {
                        // One bad file is reported here and the rest of the directory still loads.
                        Message.printError("PaletteManager", e,
                            "Exception while loading palettes from file: "
                                + fileName);
                    }
                }
            }
            catch (Exception e) {
                // Covers failures listing the directory itself. The remaining directories are
                // still tried.
                Message.printError("PaletteManager", e,
                    "Exception while loading palettes from directory: " + dir);
            }
        }
    }

    /**
     * Load palette data from a given XML file, and return it as a palette set.
     */
    private static PaletteSet loadPaletteSet(
        String fileName
    ) throws Exception {
        // Get the name of the file:
        String name = Resources.getName(fileName);

        // Skip dot-files and non-XML files:
        if (name.startsWith(".")) {
            Message.printError("PaletteManager", "File '" + fileName
                + "' skipped : dot-files are invalid.");
            return null;
        }
        // The extension check ignores case, so .XML files load as well.
        if (!fileName.toLowerCase().endsWith(".xml")) {
            Message.printError("PaletteManager", "File '" + fileName
                + "' skipped : no .xml extension.");
            return null;
        }

        Document doc = Resources.getDocument(fileName);
        if (doc == null) {
            Message.printError("PaletteManager", "File '" + fileName
                + "' could not be read.");
            return null;
        }

        // Look for a valid palette node:
        Node paletteSetNodes[] = XMLDocuments.getChildren(doc, "PaletteSet");
        if (paletteSetNodes.length == 0) {
            Message.printError("PaletteManager", "No PaletteSet nodes found in "
                + "file. ");
            return null;
        }

        // Grab the palette name (or, otherwise, use the file name), create the
        // palette, and parse the sub-nodes:
        String newPSName;
        // Only the first PaletteSet element is read. Any further ones are ignored.
        Node paletteSetNode = paletteSetNodes[0];
        if ((newPSName =
            XMLDocuments.getAttributeValue(paletteSetNode, "name", null)) == null) {
            // Grab name from the file name:
            newPSName = Files.trimExtension((new File(fileName)).getName());
        }

        // Create the palette set:
        int paletteCount = 0;
        PaletteSet newPaletteSet = new PaletteSet(newPSName);

        // Parse list of palette descriptions:
        Node[] paletteNodes =
            XMLDocuments.getChildren(paletteSetNode, "Palette");
        // paletteCount counts every Palette node, including ones dropped later, so a third unnamed
        // node is called Unnamed Palette 3 whatever happened to the first two.
        for (int i = 0; i < paletteNodes.length; i++) {
            // Count the palette:
            paletteCount++;

            // Obtain palette properties:
            String paletteName =
                XMLDocuments.getAttributeValue(paletteNodes[i], "name",
                    "Unnamed Palette " + paletteCount);

            // Create the palette from attribute values:
            Palette newPalette = new Palette(newPaletteSet, paletteName);

            // Parse color nodes:
            Node[] colorNodes = XMLDocuments.getChildren(paletteNodes[i], "Color");
            for (int n = 0; n < colorNodes.length; n++) {
                try {
                    // For an empty Color element item(0) is null, so getNodeValue throws. The
                    // catch below reports it and only that color is skipped.
                    String colorText =
                        colorNodes[n].getChildNodes().item(0).getNodeValue();
                    Color newColor = null;

                    // Parse the color:
                    if ((newColor = Colors.parseColor(colorText, null)) == null) {
                        Message.printWarning("PaletteManager", "Skipping "
                            + "invalid palette color (color:"
                            + colorText + ").");
                    }

                    else {
                        newPalette.addColor(newColor);
                    }
                }
                catch (Exception e) {
                    Message.printError("PaletteManager", e,
                        "Exception while parsing palette '" + paletteName
                            + "' : " + e.getMessage());
                }
            }

            // Finally, add the palette to the list of known palettes:
            if (newPalette.getColorCount() > 0) {
                // Keeping only non-empty palettes means every loaded palette has at least one
                // color, which getRandomColor and getColor rely on.
                newPaletteSet.addPalette(newPalette);
            }

            else {
                Message.printWarning("PaletteManager", "Dropped palette "
                    + "because it contains no colours.");
            }
        }

        // Print info to message viewer:
        Message.print("PaletteManager", "Read "
            + newPaletteSet.getPaletteCount() + " palettes from '" + fileName
            + "' (" + newPaletteSet.getName() + ") into palletset '" + newPSName
            + "'");

        return newPaletteSet;
    }
}
