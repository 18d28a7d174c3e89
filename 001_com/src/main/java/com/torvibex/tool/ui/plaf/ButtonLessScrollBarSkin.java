package com.torvibex.tool.ui.plaf;

import com.explodingpixels.painter.Painter;
import com.explodingpixels.swingx.EPPanel;
import com.explodingpixels.widgets.plaf.ScrollBarOrientation;
import com.explodingpixels.widgets.plaf.ScrollBarSkin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Scroll bar skin without arrow buttons: the track covers the whole bar and the thumb moves over
 * all of it, so the cap and button recesses of the skins with buttons do not apply here.
 */
public class ButtonLessScrollBarSkin implements ScrollBarSkin {

    private final JComponent thumbContainer;
    private final EPPanel track = new EPPanel();
    private final EPPanel thumb = new EPPanel();
    private final Dimension minimumThumbSize;
    private final Dimension preferredSize;
    /**
     * True while all the content is visible: the bar then shows no thumb.
     */
    private boolean trackOnly;

    /**
     * @param thumbContainer Component laid over the track that holds the thumb.
     * @param trackPainter Paints the track.
     * @param thumbPainter Paints the thumb.
     * @param capRecess Unused: this skin has no cap.
     * @param buttonRecess Unused: this skin has no buttons.
     * @param minimumThumbSize Smallest thumb.
     * @param preferredSize Preferred size of the scroll bar.
     */
    public ButtonLessScrollBarSkin(JComponent thumbContainer, Painter<Component> trackPainter,
            Painter<Component> thumbPainter, int capRecess, int buttonRecess,
            Dimension minimumThumbSize, Dimension preferredSize) {
        this.thumbContainer = thumbContainer;
        this.minimumThumbSize = minimumThumbSize;
        this.preferredSize = preferredSize;
        track.setBackgroundPainter(trackPainter);
        thumb.setBackgroundPainter(thumbPainter);
        thumb.setOpaque(false);
        thumbContainer.setOpaque(false);
        thumbContainer.setLayout(null);
    }

    public void installComponents(JScrollBar scrollBar) {
        // The thumb container is added first, so it lies above the track.
        scrollBar.add(thumbContainer);
        scrollBar.add(track);
        thumbContainer.add(thumb);
    }

    public void installMouseListenersOnButtons(MouseListener decrementButtonListener,
            MouseListener incrementButtonListener) {
        // No buttons.
    }

    public void layoutTrackOnly(JScrollBar scrollBar, ScrollBarOrientation orientation) {
        trackOnly = true;
        thumbContainer.setBounds(0, 0, 0, 0);
        track.setBounds(0, 0, scrollBar.getWidth(), scrollBar.getHeight());
    }

    public void layoutEverything(JScrollBar scrollBar, ScrollBarOrientation orientation) {
        trackOnly = false;
        thumbContainer.setBounds(0, 0, scrollBar.getWidth(), scrollBar.getHeight());
        track.setBounds(0, 0, scrollBar.getWidth(), scrollBar.getHeight());
    }

    public Dimension getMinimumThumbSize() {
        return minimumThumbSize;
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    public Rectangle getScrollThumbBounds() {
        return thumb.getBounds();
    }

    public void setScrollThumbBounds(Rectangle bounds) {
        // The track is see-through, so an empty thumb keeps the scroll bar from painting one
        // under it.
        thumb.setBounds(trackOnly ? new Rectangle() : bounds);
    }

    public Rectangle getTrackBounds() {
        return thumbContainer.getBounds();
    }

}
