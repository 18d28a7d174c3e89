/*
 * Basic list delegate that, after the standard defaults, makes the list opaque with a gray palette
 * background.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.ui.OrbitColor;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * Actually this is jus configuration it's not a new implementation
 */
public class OListUI extends BasicListUI {

    public static ComponentUI createUI(JComponent list) {
        return new OListUI();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Running after super means these values replace the ones the basic defaults just set.
        list.setOpaque(true);
        list.setBackground(OrbitColor.GRAY_6);
    }
}
