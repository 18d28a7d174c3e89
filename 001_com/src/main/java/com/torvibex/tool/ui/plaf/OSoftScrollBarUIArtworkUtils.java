/*
 * Hands OSoftScrollBarUI the thumb painters and size figures of mac_widgets' iApp scroll bar
 * artwork. Every method is a static pass-through to IAppScrollBarArtworkUtils and keeps no state,
 * so the sizes and artwork can only change by changing the delegate calls here.
 */
package com.torvibex.tool.ui.plaf;

import com.explodingpixels.macwidgets.plaf.IAppScrollBarArtworkUtils;
import com.explodingpixels.widgets.plaf.ScrollThumbImagePainter;

import java.awt.Dimension;

/**
 * Sizes and thumb artwork of OSoftScrollBarUI: the thumbs of mac_widgets' iApp scroll bar.
 */
class OSoftScrollBarUIArtworkUtils {

    static ScrollThumbImagePainter createHorizontalScrollerThumb() {
        return IAppScrollBarArtworkUtils.createHorizontalScrollerThumb();
    }

    static ScrollThumbImagePainter createVerticalScrollerThumb() {
        return IAppScrollBarArtworkUtils.createVerticalScrollerThumb();
    }

    static Dimension getHorizontalScrollBarMinimumSize() {
        return IAppScrollBarArtworkUtils.getHorizontalScrollBarMinimumSize();
    }

    static Dimension getVerticalScrollBarMinimumSize() {
        return IAppScrollBarArtworkUtils.getVerticalScrollBarMinimumSize();
    }

    /**
     * Both recess values come back from the delegate unchanged; this class adds no offset of its
     * own.
     */
    static int getScrollBarTopCapRecess() {
        return IAppScrollBarArtworkUtils.getScrollBarTopCapRecess();
    }

    static int getDecrementButtonRecess() {
        return IAppScrollBarArtworkUtils.getDecrementButtonRecess();
    }

}
