/*
 * Basic panel delegate that, after the standard setup, makes every panel it is installed on
 * transparent so whatever lies behind shows through.
 */
package com.torvibex.tool.ui.plaf;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * UI to change the non opaque Panel in panelUI
 */
public class OPanelUI extends BasicPanelUI{

    public static ComponentUI createUI(JComponent c) {
        return new OPanelUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The cast throws ClassCastException for components that are not a JPanel.
        JPanel panel = (JPanel) c;
        panel.setOpaque(false);
    }


}
