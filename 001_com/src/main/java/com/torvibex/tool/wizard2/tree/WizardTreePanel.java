package com.torvibex.tool.wizard2.tree;

import com.torvibex.tool.ui.OrbitComponents;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class wraps the WizardTree into a scroll pane.
 */
public final class WizardTreePanel {
    /** Parent tree */
    private WizardTree tree;

    /** Panel including the tree */
    private JPanel panel;

    /**
     * The one and only WizardTreePanel constructor.
     * The wizard tree is wrapped by a scroll pane.
     * @param tree Wizard tree to wrap.
     */
    public WizardTreePanel(WizardTree tree) {
        this.tree  = tree;

        JScrollPane scroll = OrbitComponents.createScrollPane(this.tree.getComponent());
        // An empty border removes the scroll pane's frame.
        scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.panel = OrbitComponents.createPanel(new BorderLayout());
        // Pixel sizes; they apply only under layouts that honor minimum and preferred sizes.
        this.panel.setMinimumSize(new Dimension(120, 270));
        this.panel.setPreferredSize(new Dimension(210, 295));
        this.panel.add(scroll, BorderLayout.CENTER);
    }

    /**
     * Gets the swing component.
     * @return Wizard tree component.
     */
    public final JComponent getComponent() {
        return this.panel;
    }

    /**
     * Gets the WizardTree contained in this component.
     * @return WizardTree implementation object.
     */
    public final WizardTree getTree() {
        return this.tree;
    }

    /**
     * Repaint the tree.
     * The panel is revalidated and repainted.
     */
    public final void repaintTree() {
        // Revalidate queues a new layout pass, and repaint redraws the current content.
        this.panel.revalidate();
        this.panel.repaint();
    }
}
