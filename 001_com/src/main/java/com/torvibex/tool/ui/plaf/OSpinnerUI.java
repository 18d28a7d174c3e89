/*
 * Gives a spinner a transparent body, a narrower padded text editor, and small round arrow
 * buttons. Swing calls createUI to build the UI. BasicSpinnerUI then calls the three factory
 * methods below. Each button is wired with the base class's next or previous listeners, so the
 * increment and decrement behaviour is inherited unchanged.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.Components;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * Spinner UI
 *
 */
public class OSpinnerUI extends BasicSpinnerUI {

    /**
     * Create a UI
     * @param c JComponent
     * @return ComponentUI
     */
    public static ComponentUI createUI(JComponent c) {
        // Opacity is cleared on the spinner itself, so the parent's background shows through
        // around the editor and buttons.
        c.setOpaque(false);
        return new OSpinnerUI();
    }

    @Override
    protected JComponent createEditor() {
        JComponent editor = super.createEditor();
        // The editor keeps its default content, but its preferred width becomes 40 pixels. A
        // 3-pixel empty right inset keeps its text clear of the buttons.
        Components.setPreferredWidth(editor, 40);
        Components.addBorder(editor, new EmptyBorder(0, 0, 0, 3));
        return editor;
    }

    @Override
    protected Component createNextButton() {
        JButton ab = OrbitComponents.createButton(
                OrbitComponents.ButtonStyle.Round,
                Resources.getImageIcon("arrow_up_small.png"), null);
        ab.putClientProperty("JButton.segmentVerticalPosition", "top");
        // Both buttons are fixed at 16 by 16, so the stacked pair forms a column 16 pixels wide
        // beside the editor.
        ab.setPreferredSize(new Dimension(16,16));
        ab.setName("Spinner.previousButton");
        // The inherited next-button listeners make a held press increment the value repeatedly.
        installNextButtonListeners(ab);
        return ab;
    }

    @Override
    protected Component createPreviousButton() {
        JButton ab = OrbitComponents.createButton(OrbitComponents.ButtonStyle.Round,
                Resources.getImageIcon("arrow_down_small.png"), null);
        ab.putClientProperty("JButton.segmentVerticalPosition", "bottom");
        ab.setPreferredSize(new Dimension(16,16));
        ab.setName("Spinner.nextButton");
        installPreviousButtonListeners(ab);
        return ab;
    }
}
