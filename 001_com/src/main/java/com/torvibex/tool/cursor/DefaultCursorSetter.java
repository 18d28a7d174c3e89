package com.torvibex.tool.cursor;

import java.awt.Cursor;
import java.awt.Window;

/**
 * Default cursor setter which can be used in java.awt.Windows
 */
public final class DefaultCursorSetter implements CursorManager.I_CursorSetter {
    // variables
    private Window window;

    // constructors

    public DefaultCursorSetter(final Window window) {
        // A null window is accepted; both cursor methods then do nothing.
        this.window = window;
    }

    // busy cursor set methods

    @Override
    public final void setBusyCursor() {
        if (window != null) {
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    @Override
    public final void clearBusyCursor() {
        if (window != null) {
            // Restores the platform default cursor, not the cursor the window had before
            // setBusyCursor.
            window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
