/*
 * Button delegate for buttons that show text centered beneath an icon, with no gap between them
 * and an empty border. The icon is drawn into an offscreen image so a translucent tint covers only
 * its own pixels when the button is disabled or pressed. Text is antialiased, black when enabled
 * and gray when disabled. Preferred height is kept at 25 pixels or more.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.ui.OrbitColor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class OImageButtonUI extends BasicButtonUI {

    /**
     * Half-transparent black laid over the icon while the model is armed, that is, pressed with
     * the pointer still over the button.
     */
    private final static Color armedColor = new Color(0, 0, 0, 128);
    private final static Color disabledColor = OrbitColor.GRAY_5;

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setIconTextGap(0);
        b.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        b.setOpaque(false);
        // Starts from the look-and-feel button font and derives an 11-point bold version of it.
        b.setFont(UIManager.getFont("Button.font").deriveFont(11.0f).deriveFont(Font.BOLD));
    }

    @Override
    protected void uninstallDefaults(AbstractButton b) {
        super.uninstallDefaults(b);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension dim = super.getPreferredSize(c);
        // Keeps the computed width and raises the height to at least 25, so a computed 18x20
        // becomes 18x25 while 18x30 stays as it is.
        return new Dimension(dim.width, Math.max(25, dim.height));
    }

    @Override
    protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        Icon icon = b.getIcon();
        if(icon == null) {
            return;
        }
        // The ARGB image the size of the icon area starts fully transparent, so the tint below can
        // be limited to pixels the icon actually draws.
        BufferedImage image = new BufferedImage(iconRect.width, iconRect.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imageGraphics = (Graphics2D) image.getGraphics();

        icon.paintIcon(c, imageGraphics, 0, 0);

        // SrcAtop blends the fill only where the image already has alpha, so the full-size
        // rectangle below tints the icon's shape and leaves its transparent surround untouched.
        imageGraphics.setComposite(AlphaComposite.SrcAtop);

        if (!model.isEnabled()) {
            imageGraphics.setColor(disabledColor);
        } else if (model.isArmed()) {
            imageGraphics.setColor(armedColor);
        } else {
            // An enabled button that is not armed gets a fully transparent fill, which leaves the
            // icon unchanged.
            imageGraphics.setColor(new Color(0, 0, 0, 0));
        }
        imageGraphics.fillRect(0, 0, iconRect.width, iconRect.height);
        imageGraphics.dispose();

        g.drawImage(image, iconRect.x, iconRect.y, null);
    }

    @Override
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        Graphics2D g2d = (Graphics2D) g.create();
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        FontMetrics metrics = c.getFontMetrics(c.getFont());

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(model.isEnabled() ? OrbitColor.BLACK : OrbitColor.GRAY_4);

        // Index -1 means no character is underlined, and the baseline is the top of the text
        // rectangle plus the font ascent.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, text, -1, textRect.x, textRect.y + metrics.getAscent());

        g2d.dispose();
    }
}
