/*
 * Button delegate that hands a gradient button configuration to its parent class for painting
 * setup, then turns off border painting once the inherited defaults are in place.
 */
package com.torvibex.tool.ui.plaf;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Ui that define the gradient button
 */
public class OGradientButtonUI  extends OConfiguredButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new OGradientButtonUI();
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // Runs after super so the inherited defaults cannot turn border painting back on.
        b.setBorderPainted(false);
    }

    public OGradientButtonUI() {
        super(new ButtonConfigurationGradient());
    }
}
