package com.torvibex.tool.ui.plaf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI that paints the shape of a ButtonConfiguration: its fill for the button's state, its
 * border and separator line, and the focus ring, then the icon and text. The button's
 * "JButton.segmentPosition" client property ("first", "middle", "last" or "only") places it in a
 * row of buttons, so that only the outer corners of the row are rounded.
 */
public class OConfiguredButtonUI extends BasicButtonUI {

    private final ButtonConfiguration configuration;

    public OConfiguredButtonUI(ButtonConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // The shape and its outline are painted here, so the rectangle behind it stays clear and
        // the look and feel's border is not drawn over it.
        b.setOpaque(false);
        b.setBorderPainted(false);
        b.setRolloverEnabled(true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton button = (AbstractButton) c;
        ButtonModel model = button.getModel();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Rectangle bounds = new Rectangle(0, 0, c.getWidth() - 1, c.getHeight() - 1);
        ButtonPosition leftRight = getPosition(button);
        Shape shape = configuration.getShape(bounds, ButtonPosition.POS_ONLY, leftRight);

        // A button whose content area is not filled (tool bar buttons) shows its shape only while
        // the mouse is over it, it is pressed or selected.
        if (button.isContentAreaFilled() || model.isRollover() || model.isArmed() || model.isSelected()) {
            g2.setPaint(configuration.getFill(button, bounds));
            g2.fill(shape);
            g2.setPaint(configuration.getBorder(button, bounds));
            g2.setStroke(configuration.getBorderStroke());
            g2.draw(shape);
            Shape separator = configuration.getSeparatorLine(bounds, ButtonPosition.POS_ONLY, leftRight);
            if (separator != null)
                g2.draw(separator);
        }
        if (button.isFocusPainted() && button.hasFocus())
            PlafPaintUtils.paintFocus(g2, shape, 1);
        g2.dispose();

        super.paint(g, c);
    }

    /**
     * Position of the button in its row from its segment position; a button without one stands
     * alone.
     */
    private static ButtonPosition getPosition(AbstractButton button) {
        Object segment = button.getClientProperty("JButton.segmentPosition");
        if ("first".equals(segment))
            return ButtonPosition.POS_LEFT;
        if ("middle".equals(segment))
            return ButtonPosition.POS_MIDDLE;
        if ("last".equals(segment))
            return ButtonPosition.POS_RIGHT;
        return ButtonPosition.POS_ONLY;
    }

}
