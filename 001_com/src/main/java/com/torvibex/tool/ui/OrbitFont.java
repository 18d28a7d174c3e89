/*
 * Loads the bundled TrueType faces for the four valid style combinations and falls back to the
 * look-and-feel label font when loading fails. It also lazily caches one shared bold 11-point
 * Dialog font for sub-headers.
 */
package com.torvibex.tool.ui;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;

import java.awt.Font;
import java.io.InputStream;

import javax.swing.UIManager;

public class OrbitFont {
    
    private static Font subHeaderFont;
    
    private OrbitFont() {
    }
    
    public static Font create() {
        return create(Font.PLAIN);
    }
    
    public static Font create(int style) {
        // Only PLAIN, BOLD, ITALIC and BOLD|ITALIC (0 to 3) pass; any other bit mix, such as 4,
        // throws before any resource is read.
        if (style != Font.PLAIN && style != Font.BOLD && style != Font.ITALIC
                && style != (Font.BOLD | Font.ITALIC)) {
            throw new RuntimeException("Invalid font style : " + style);
        }
        String path = "CODE:/resources_core_tool/font/";
        // Declared outside the try so the error message can name the file that failed.
        String file = "";
        try {
            if (style == Font.PLAIN) {
                file = "DINOT___.TTF";
                return readFont(path + file);
            } else if (style == Font.BOLD) {
                file = "DINOT-BO.TTF";
                return readFont(path + file);
            } else if (style == (Font.BOLD | Font.ITALIC)) {
                file = "DINOT-BI.TTF";
                return readFont(path + file);
            } else if (style == Font.ITALIC) {
                file = "DINOT-IT.TTF";
                return readFont(path + file);
            }
        } catch (Exception e) {
            Message.printError("OrbitFont", e, "Error reading " + file
                    + ". Falling back to standard dialog font.");
        }
        // Every valid style returns inside the try, so this line runs only after a read error.
        return UIManager.getFont("Label.font");
    }
    
    private static Font readFont(String resource) throws Exception {
        // Font.createFont yields a 1-point font, so callers must derive a usable size;
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = Resources.create(resource).getInputStream()) {
            return Font.createFont(Font.TRUETYPE_FONT, in);
        }
    }
    
    public static Font getSubHeaderFont() {
        if (subHeaderFont == null) {
            subHeaderFont = new Font("Dialog", Font.BOLD, 11);
        }
        return subHeaderFont;
    }
}
