/*
 * Builds a macwidgets unified toolbar tied to the given window, and adds buttons or plain
 * components at its left, center or right. Buttons first go through prepare, which restyles them;
 * plain components are added unchanged.
 */
package com.torvibex.tool.ui.component;

import com.explodingpixels.macwidgets.MacButtonFactory;
import com.explodingpixels.macwidgets.UnifiedToolBar;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Creates a top toolbar for the specified
 * window. All buttons and toggle buttons will be
 * styled to match a "Mac OS X like" flat theme.
 */
public class OTopToolBar {
    private UnifiedToolBar bar;

    public OTopToolBar(Window window) {
        this.bar = new UnifiedToolBar();
        bar.installWindowDraggerOnWindow(window);
    }

    public JComponent getComponent() {
        return bar.getComponent();
    }

    public void addLeft(AbstractButton button) {
        bar.addComponentToLeft(prepare(button));
    }

    public void addCenter(AbstractButton button) {
        bar.addComponentToCenter(prepare(button));
    }

    public void addRight(AbstractButton button) {
        bar.addComponentToRight(prepare(button));
    }

    private JComponent prepare(AbstractButton button) {
        JComponent component = button;
        // This test comes before the general AbstractButton case because a JToggleButton is also
        // an AbstractButton; swapping the order would give toggles the toolbar style instead of
        // the preferences-tab style.
        if(button instanceof JToggleButton) {
            component = MacButtonFactory.makePreferencesTabBarButton(button);
        } else if(button instanceof AbstractButton) {
            component = MacButtonFactory.makeUnifiedToolBarButton(button);
        }
        return component;
    }

    /**
     * Overloads are picked by static type, so an argument declared as AbstractButton goes to the
     * styling overloads above, not here.
     */
    public void addLeft(JComponent component) {
        bar.addComponentToLeft(component);
    }

    public void addCenter(JComponent component) {
        bar.addComponentToCenter(component);
    }

    public void addRight(JComponent component) {
        bar.addComponentToRight(component);
    }
}
