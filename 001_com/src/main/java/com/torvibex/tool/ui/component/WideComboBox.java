/*
 * Reports from getSize at least the preferred width, capped at the screen width, except while
 * laying itself out. Its own layout therefore uses the real size, while other readers, such as
 * Swing's basic popup, can make the list wider than the box.
 */
package com.torvibex.tool.ui.component;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class WideComboBox<T> extends JComboBox<T> {
    public WideComboBox() {
    }

    public WideComboBox(final T items[]) {
        super(items);
    }

    public WideComboBox(Vector<T> items) {
        super(items);
    }

    public WideComboBox(ComboBoxModel<T> aModel) {
        super(aModel);
    }

    private boolean layingOut = false;

    /**
     * The finally block resets the flag even if layout throws.
     */
    public void doLayout() {
        try {
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            // With width 80 and preferred 200 it returns 200; with preferred 3000 on a 1920-wide
            // screen it returns 1920.
            size.width = Math.max(size.width, getPreferredSize().width);
            size.width = Math.min(size.width, Toolkit.getDefaultToolkit()
                    .getScreenSize().width);
        }
        return size;
    }
}
