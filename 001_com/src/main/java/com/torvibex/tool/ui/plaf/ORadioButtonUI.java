/*
 * Radio button delegate that swaps the standard indicator for a 13-pixel icon whose background
 * OPaintingUtils paints, with a small centered dot when selected, and paints with anti-aliasing
 * on. One lazily created instance serves every radio button, so each installDefaults call replaces
 * the icon all of them share.
 */
package com.torvibex.tool.ui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicRadioButtonUI;

public class ORadioButtonUI extends BasicRadioButtonUI {
        private static ORadioButtonUI sharedInstance = null;

        /**
         * All radio buttons get this one delegate, so it must not hold per-button state.
         */
        public static ComponentUI createUI(JComponent b) {
            if (sharedInstance == null) {
                sharedInstance = new ORadioButtonUI();
            }
            return sharedInstance;
        }

        @Override
        protected void installDefaults(AbstractButton b) {
            super.installDefaults(b);
            b.setIconTextGap(5);
            icon = new DotIcon();
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            // Assumes g is a Graphics2D; the hints are restored after super.paint so they do not
            // outlive this button's painting.
            Graphics2D g2d = (Graphics2D) g;
            RenderingHints oldRenderHints = g2d.getRenderingHints();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
            // Called before super.paint so whatever it sets on g2d is in effect while the icon and
            // text are drawn.
            OPaintingUtils.updateGraphicsToPaintDisabledControlIfNecessary(g2d,c);
            super.paint(g, c);
            
            g2d.setRenderingHints(oldRenderHints);
        } 



        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            // Text always uses the button's foreground color with the mnemonic character
            // underlined; the baseline is textRect's top plus the font ascent, and both
            // coordinates move by getTextShiftOffset.
            FontMetrics fm = g.getFontMetrics(b.getFont());
            int mnemIndex = b.getDisplayedMnemonicIndex();
            g.setColor(b.getForeground());
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex,
                    textRect.x + getTextShiftOffset(),
                    textRect.y + fm.getAscent() + getTextShiftOffset());
        }

  
        private static class DotIcon implements Icon {

            private final int iconSize = 13;
            private final float dotSize = 4.25f;

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // The cast limits this icon to AbstractButton components.
                final AbstractButton b = (AbstractButton) c;
                // Works on a copy of g, so dispose discards the translate and color changes before
                // they reach the caller.
                final Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(x, y);

                final OPaintingUtils.Roundedness roundedness = OPaintingUtils.Roundedness.RADIO;
                OPaintingUtils.paintHudControlBackground(g2, b, iconSize, iconSize, roundedness);

                final ButtonModel model = b.getModel();
                if (model.isSelected()) {
                    final Color color = model.isPressed() ? OPaintingUtils.PRESSED_MARK_COLOR : OPaintingUtils.FONT_COLOR;
                    g2.setColor(color);
                    // Centers the dot: (13 - 4.25) / 2 = 4.375, so it spans 4.375 to 8.625 on both
                    // axes.
                    final float offset = (getIconWidth() - dotSize) / 2.0f;
                    final Shape shape = new Ellipse2D.Float(offset, offset, dotSize, dotSize);
                    g2.fill(shape);
                }
                g2.dispose();
            }

            @Override
            public int getIconWidth() {
                return iconSize;
            }

            @Override
            public int getIconHeight() {
                return iconSize;
            }
        }
}
