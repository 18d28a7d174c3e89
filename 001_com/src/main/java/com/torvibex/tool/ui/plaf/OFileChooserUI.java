/*
 * Extends the Metal file chooser look so that, after the standard setup, the chooser fills its own
 * background with a gray from the palette.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.ui.OrbitColor;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class OFileChooserUI extends MetalFileChooserUI {

    public OFileChooserUI(JFileChooser b) {
        super(b);
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The cast throws ClassCastException if this delegate is installed on anything other than
        // a JFileChooser.
        JFileChooser chooser = (JFileChooser) c;
        // Opaque is turned on so Swing fills the background color set below instead of letting the
        // parent show through.
        chooser.setOpaque(true);
        chooser.setBackground(OrbitColor.GRAY_7);
    }

    public static ComponentUI createUI(JComponent c) {
        return new OFileChooserUI((JFileChooser) c);
    }
}
