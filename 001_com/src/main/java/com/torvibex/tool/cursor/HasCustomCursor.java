package com.torvibex.tool.cursor;

import java.awt.Cursor;

/**
 * Interface to expose that an object can return a custom mouse cursor
 */
public interface HasCustomCursor {
    /**
     * Get custom cursor for the object
     *
     * @return custom cursor or null
     */
    Cursor getCustomCursor();
}
