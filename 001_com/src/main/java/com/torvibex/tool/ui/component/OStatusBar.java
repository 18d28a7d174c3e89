/*
 * Wraps a macwidgets component status bar so callers can add bordered components at its left,
 * center or right, and can fetch the bar's Swing component to place in a window.
 */
package com.torvibex.tool.ui.component;

import com.explodingpixels.macwidgets.ComponentBottomBar;
import com.explodingpixels.macwidgets.MacWidgetFactory;

import javax.swing.JComponent;

public class OStatusBar {
    private ComponentBottomBar bar;

    public OStatusBar() {
        bar = MacWidgetFactory.createComponentStatusBar();
    }

    public JComponent getComponent(){
        return bar.getComponent();
    }

    public void addLeftBordered(JComponent c){
        bar.addComponentToLeftWithBorder(c);
    }

    public void addCenterBordered(JComponent c){
        bar.addComponentToCenterWithBorder(c);
    }

    public void addRightBordered(JComponent c){
        bar.addComponentToRightWithBorder(c);
    }
}
