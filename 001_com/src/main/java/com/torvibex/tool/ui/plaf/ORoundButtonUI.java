/*
 * Button delegate that gives OConfiguredButtonUI a ButtonConfigurationRound and turns off border
 * painting when installed; each createUI call returns a new instance.
 */
package com.torvibex.tool.ui.plaf;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * A ButtonUI delegate for a round button.
 */
public class ORoundButtonUI extends OConfiguredButtonUI {
    public ORoundButtonUI() {
        super(new ButtonConfigurationRound());
    }
    
    @Override
    protected void installDefaults(AbstractButton button) {
        super.installDefaults(button);
        button.setBorderPainted(false);
    }
    
    public static ComponentUI createUI(JComponent component) {
        return new ORoundButtonUI();
    }
}
