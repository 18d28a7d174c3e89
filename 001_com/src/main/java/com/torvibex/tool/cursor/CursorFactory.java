package com.torvibex.tool.cursor;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Utility class to get mouse cursors
 */
public final class CursorFactory {
    private CursorFactory() {
    }

    /**
     * Create cursor based on name
     *
     * Create a cursor based on the information of the Settings IDs :
     * <p/>
     * <pre class="box">
     * name.image - Optional file id of image for cursor
     * name.hotspot.x - hotspot of cursor (x)
     * name.hotspot.y - hotspot of cursor (y)
     * name.description - description for the cursor
     * </pre>
     *
     * @param name cursor name
     * @return new cursor or null
     */
    public static Cursor create(final String name) {
        return create(name, null);
    }

    /**
     * Create cursor based on name
     *
     * Create a cursor based on the information of the Settings IDs :
     * <p/>
     * <pre class="box">
     * name.image - Optional file id of image for cursor
     * name.hotspot.x - hotspot of cursor (x)
     * name.hotspot.y - hotspot of cursor (y)
     * name.description - description for the cursor
     * </pre>
     *
     * @param name          cursor name
     * @param defaultCursor default cursor
     * @return new cursor or the default cursor
     */
    public static Cursor create(final String name, final Cursor defaultCursor) {
        // Any exception from the settings lookup, number parsing or cursor creation is logged in
        // the catch below, and the default cursor is returned.
        try {

            // load cursor if possible

            String imgname = Settings.getLanguage(name + ".image");
            Image img = Resources.getImage(imgname);

            // With no image id configured this falls back without logging; an error is logged only
            // when an id is set but its image cannot be loaded.
            if (img == null) {
                if (imgname != null) {
                    Message.printError("CursorFactory", "Cursor image '" + imgname + "' not found");
                }
                return defaultCursor;
            }

            // get data => hotspot and description

            int x = Numbers.getInteger(Settings.getLanguage(name + ".hotspot.x").trim(), 10);
            int y = Numbers.getInteger(Settings.getLanguage(name + ".hotspot.y").trim(), 10);
            // Without a description setting the cursor is named "cursor".
            String description = Settings.getLanguage(name + ".description", "cursor");

            // create cursor

            Cursor res = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(x, y), description);

            // return

            return res == null ? defaultCursor : res;
        } catch (Exception e) {
            // The default cursor (possibly null) is still returned after logging, so callers
            // always get the fallback on failure.
            Message.printError("CursorFactory", e, "Error while loading cursor '" + name + "'");
        }

        // no cursor produced

        return defaultCursor;
    }
}
