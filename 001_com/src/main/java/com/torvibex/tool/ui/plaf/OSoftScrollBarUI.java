/*
 * Scroll-bar delegate built on SkinnableScrollBarUI that hands the base class a skin chosen by
 * orientation. Each skin takes its size, thumb painter and recess values from
 * OSoftScrollBarUIArtworkUtils, uses a DummyPainter for the arrow art, and is wrapped in
 * ButtonLessScrollBarSkin. installUI marks the bar non-opaque before the base install runs.
 */
package com.torvibex.tool.ui.plaf;

import com.explodingpixels.painter.ButtonStatePainter;
import com.explodingpixels.widgets.plaf.ScrollBarOrientation;
import com.explodingpixels.widgets.plaf.ScrollBarSkin;
import com.explodingpixels.widgets.plaf.ScrollThumbImagePainter;
import com.explodingpixels.widgets.plaf.SkinnableScrollBarUI;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

public class OSoftScrollBarUI extends SkinnableScrollBarUI {

    public OSoftScrollBarUI() {
        // The provider is called with an orientation; HORIZONTAL gets the horizontal skin and any
        // other value gets the vertical one.
        super(new SkinnableScrollBarUI.ScrollBarSkinProvider() {
            public ScrollBarSkin provideSkin(ScrollBarOrientation orientation) {
                return (orientation == ScrollBarOrientation.HORIZONTAL)
                        ? createHorizontalSkin() : createVerticalSkin();
            }
        });
    }

    public static ComponentUI createUI(JComponent c) {
        return new OSoftScrollBarUI();
    }

    @Override
    public void installUI(JComponent c){
        // A non-opaque bar tells Swing to paint whatever lies behind it, so areas the skin leaves
        // unpainted show the parent.
        c.setOpaque(false);
        super.installUI(c);
    }
    
    private static ScrollBarSkin createHorizontalSkin() {
        JPanel component = new JPanel();
        Dimension preferredSize = OSoftScrollBarUIArtworkUtils.getHorizontalScrollBarMinimumSize();
        ButtonStatePainter.DummyPainter arrowImagePainter = new ButtonStatePainter.DummyPainter();
        ScrollThumbImagePainter thumbImagePainter
                = OSoftScrollBarUIArtworkUtils.createHorizontalScrollerThumb();
        int topCapRecess = OSoftScrollBarUIArtworkUtils.getScrollBarTopCapRecess();
        int decrementButtonRecess = OSoftScrollBarUIArtworkUtils.getDecrementButtonRecess();
        // The decrement-button size is 100 wide by 12 high here; the vertical skin swaps it to 12
        // by 100.
        Dimension decrementButtonSize = new Dimension(100, 12);

        return new ButtonLessScrollBarSkin(component, arrowImagePainter,
                thumbImagePainter, topCapRecess, decrementButtonRecess,
                preferredSize, decrementButtonSize);
    }

    /**
     * Mirrors createHorizontalSkin, but uses the vertical minimum size and thumb artwork.
     */
    private static ScrollBarSkin createVerticalSkin() {
        JPanel component = new JPanel();
        Dimension preferredSize = OSoftScrollBarUIArtworkUtils.getVerticalScrollBarMinimumSize();
        ButtonStatePainter.DummyPainter arrowImagePainter = new ButtonStatePainter.DummyPainter();
        ScrollThumbImagePainter thumbImagePainter
                = OSoftScrollBarUIArtworkUtils.createVerticalScrollerThumb();
        int topCapRecess = OSoftScrollBarUIArtworkUtils.getScrollBarTopCapRecess();
        int decrementButtonRecess = OSoftScrollBarUIArtworkUtils.getDecrementButtonRecess();
        Dimension decrementButtonSize = new Dimension(12, 100);

        return new ButtonLessScrollBarSkin(component, arrowImagePainter,
                thumbImagePainter, topCapRecess, decrementButtonRecess,
                preferredSize, decrementButtonSize);
    }
}
