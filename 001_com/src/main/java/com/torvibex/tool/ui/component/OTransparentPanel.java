/*
 * Paints a non-opaque panel and all its children through an alpha composite, so the whole subtree
 * appears translucent. setAlpha also installs RepaintManagerX as the current repaint manager,
 * which moves each new dirty region up to the outermost translucent OTransparentPanel ancestor,
 * because repainting a child on its own would skip that ancestor's paint and so its composite.
 */
package com.torvibex.tool.ui.component;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

@SuppressWarnings("serial")
public class OTransparentPanel extends JPanel {

    /**
     * Opacity from 0 to 1 used by paint; setAlpha rejects values outside that range.
     */
    private float alpha = 0.7f;

    class RepaintManagerX extends RepaintManager {

        private OTransparentPanel owner;

        RepaintManagerX() {
            super();
            owner = OTransparentPanel.this;
        }

        @Override
        public void addDirtyRegion(JComponent component, int x, int y, int width,
                int height) {
            // Redirect the dirty region to the outermost translucent ancestor
            int dx, dy;
            dx = dy = 0;
            Rectangle rect = getDirtyRegion(component);
            // Only a component with no pending dirty region is redirected; one that already has a
            // region is merged by the base manager as usual.
            if (rect.width == 0 && rect.height == 0) {
                dx = component.getX();
                dy = component.getY();
                Container p = component.getParent();
                while (p instanceof JComponent) {
                    // If any ancestor is hidden or not displayable, the request is dropped, since
                    // nothing on screen would change.
                    if (!p.isVisible() || !p.isDisplayable())
                        return;
                    if (p instanceof OTransparentPanel) {
                        OTransparentPanel tcContainer = (OTransparentPanel) p;
                        // dx and dy hold the component's offset inside p, so the region is shifted
                        // into p's coordinates: for a child at (10, 20), a dirty rect at (0, 0)
                        // becomes (10, 20) in the panel. The loop goes on, so an outer qualifying
                        // ancestor replaces an inner one.
                        if (tcContainer.getAlpha() < 1f || !p.isOpaque()) {
                            x += dx;
                            y += dy;
                            dx = dy = 0;
                            component = (JComponent) p;
                        }
                    }
                    dx += p.getX();
                    dy += p.getY();
                    p = p.getParent();
                }
            }
            super.addDirtyRegion(component, x, y, width, height);
        }

    }

    public OTransparentPanel() {
        setOpaque(false);
    }

    public OTransparentPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    /**
     * Out-of-range values, including NaN, are ignored and leave alpha unchanged.
     */
    public void setAlpha(float alpha) {
        if (!(alpha >= 0f && alpha <= 1f))
            return;
        this.alpha = alpha;

        RepaintManager currentManager = RepaintManager
                .currentManager(OTransparentPanel.this);
        // The manager is installed globally and only once; later calls find it already in place.
        if (!(currentManager instanceof RepaintManagerX))
            RepaintManager.setCurrentManager(new RepaintManagerX());

        repaint();
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The old composite is restored so that painting which continues on the same Graphics is
        // not dimmed.
        Composite oldComp = g2d.getComposite();
        AlphaComposite newComp = AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, alpha);
        g2d.setComposite(newComp);
        super.paint(g2d);
        g2d.setComposite(oldComp);
    }

}
