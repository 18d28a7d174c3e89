package com.torvibex.tool.ui.plaf;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Special UI for tabs (no borders)
 *
 */
public class OTabButtonUI extends OConfiguredButtonUI {

    /**
     * Create the default UI.
     * @param b JComponent
     * @return ComponentUI
     */
    public static ComponentUI createUI(JComponent b) {
        return new OTabButtonUI();
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        // This runs after the parent defaults, so border painting stays off even if they turn it
        // on.
        super.installDefaults(b);
        b.setBorderPainted(false);
    }

    /**
     * Main constructor
     */
    public OTabButtonUI() {
        // ButtonConfigurationTab supplies the tab look; the border is turned off in
        // installDefaults.
        super(new ButtonConfigurationTab());
    }

}
