/*
 * Builds a toggle button that opens a popup menu below itself when the mouse is pressed on it. The
 * button's icon is drawn into a new image that holds a small down arrow, either alone or to the
 * right of a given icon; when there is a title, the arrow follows the text. Drags and releases are
 * passed to Swing's MenuSelectionManager so an item can be picked by press, drag and release. When
 * the popup hides, the toggle is deselected. Menu entries come from ToolAction objects, using
 * flags set by setMenuItemDefaults, or from plain menu items.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuSelectionManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A toggle button with a default JPopupMenu.
 */

public class OMenuButton {
    private static final String MODULE = "OMenuButton";
    private JToggleButton button;
    private JPopupMenu popupMenu = new JPopupMenu();
    private boolean showIcon = true;
    private boolean showLabel = true;
    private boolean showTooltip = true;
    private int iconGap = 2;
    private String text;
    private Icon icon;

    /**
     * Down-arrow image painted into every icon this button shows.
     */
    ImageIcon arrow = Resources.getImageIcon("arrow_down_small.png");

    public OMenuButton(String title) {
        this(null, title);
    }

    public  OMenuButton(Icon icon) {
        this(null, icon);
    }

    public OMenuButton(OrbitComponents.ButtonStyle style, String title) {
        createButton(style, title, null);
    }

    public OMenuButton( OrbitComponents.ButtonStyle style, Icon icon) {
       createButton(style, null, icon);
    }

    /**
     * A null style gives the default toggle button; both constructors taking one argument end here
     * with a null style.
     */
    private void createButton(OrbitComponents.ButtonStyle style, String text, Icon icon) {
        this.text =  text;
        this.icon = icon;

        if (style != null) {
            button = OrbitComponents.createToggleButton(style);
        }
        else {
            button = OrbitComponents.createToggleButton();
        }
        button.setAlignmentX(0.5f);
        button.setAlignmentY(0.5f);

        // Text sits left of the icon, so the arrow image appears after the title.
        button.setHorizontalTextPosition(JToggleButton.LEFT);
        button.setIconTextGap(iconGap);

        setupTextAndIcon();

        initialize();
    }

    private void setupTextAndIcon() {
        /*
         * Depending on the settings, we setup the display mode (either text or icon
         * or both...)
         */
        if (text != null) {
            button.setText(text);
            setArrowIcon();
        }
        else {
            button.setText(null);
            if (icon != null) {
                setMergedIcon();
            }
            else {
                setArrowIcon();
            }
        }
    }

    private void setArrowIcon() {
        int w = arrow.getIconWidth();
        // Height is at least the font size so the arrow lines up with the text. For example, an
        // 8-high arrow with a 12-point font gives h = 12 and draws at y = 6 - 4 = 2.
        int h = Math.max(arrow.getIconHeight(), button.getFont().getSize());

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)img.getGraphics();

        arrow.paintIcon(button, g2, 0, h / 2 - arrow.getIconHeight() / 2);

        g2.dispose();

        button.setIcon(new ImageIcon(img));
    }

    private void setMergedIcon() {
        // For example, a 16x16 icon, an 8x8 arrow and a gap of 2 give 26x16. The icon is drawn at
        // y = 0 and the arrow at x = 18, y = 4, with the 12-point font not raising the height.
        int w = icon.getIconWidth() + arrow.getIconWidth() + iconGap;
        int h = Math.max(Math.max(icon.getIconHeight(), arrow.getIconHeight()), button.getFont().getSize());

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)img.getGraphics();

        icon.paintIcon(button, g2, 0, h / 2 - icon.getIconHeight() / 2);
        arrow.paintIcon(button, g2, icon.getIconWidth() + iconGap, h / 2 - arrow.getIconHeight() / 2);

        g2.dispose();

        button.setIcon(new ImageIcon(img));
    }

    /**
     * Affects only later add(ToolAction) calls, not items already in the menu.
     */
    public void setMenuItemDefaults(boolean withLabel, boolean withTooltip, boolean withIcon) {
        showLabel = withLabel;
        showTooltip = withTooltip;
        showIcon = withIcon;
    }

    private void initialize() {
        button.addMouseListener(createToggleButtonMouseListener());
        button.addMouseMotionListener(createToggleButtonMouseMotionListener());

        popupMenu.addPopupMenuListener(createPopupMenuListener());

        JComboBox comboBox = new JComboBox();
        // Swing's popup handling leaves an open popup alone on a press over a component carrying
        // the value a JComboBox uses. This lets the button's own listeners decide when to close
        // it.
        Object doNotCancelPopup = comboBox.getClientProperty("doNotCancelPopup");
        button.putClientProperty("doNotCancelPopup", doNotCancelPopup);
    }

    /**
     * Set a predefined JPopupMenu to this button
     * @param pop -  a JPopupMenu
     */
    public void setPopupMenu(JPopupMenu pop) {
        popupMenu = pop;
    }

    public void add(ToolAction action) {
        add(action, showLabel, showIcon, showTooltip);
    }

    public void add(ToolAction action, boolean withLabel, boolean withIcon, boolean withTooltip) {
        createPopup();
        action.addTo(popupMenu, withLabel, withIcon, withTooltip);
    }

    public void add(JMenuItem menuItem) {
        createPopup();
        popupMenu.add(menuItem);
    }

    public void addSeparator() {
        popupMenu.addSeparator();
    }

    public void removeAll() {
        popupMenu.removeAll();
    }

    public JComponent getComponent() {
        return button;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setPressedIcon( Icon icon) {
        button.setPressedIcon(icon);
    }

    /**
     * Keeps the current menu; a new one is made only when the field is null, for example after
     * setPopupMenu(null).
     */
    private void createPopup() {
        if (popupMenu != null) {
            return;
        }
        popupMenu = OrbitComponents.createPopupMenu();
    }

    private void showPopupMenu() {
        popupMenu.pack();
        // Placed at the button's bottom-left corner, just below it.
        popupMenu.show(button, 0, button.getHeight());
    }

    private void hidePopupMenu() {
        popupMenu.setVisible(false);
        button.setSelected(false);
    }

    private MouseListener createToggleButtonMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // When this click left the toggle unselected, the popup is closed and the toggle
                // stays off.
                if (!button.isSelected()) {
                    hidePopupMenu();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showPopupMenu();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Forwarding the release lets a press on the button, dragged onto a menu item,
                // select that item.
                MenuSelectionManager.defaultManager().processMouseEvent(e);
            }
        };
    }

    private MouseMotionListener createToggleButtonMouseMotionListener() {
        return new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Forwarding drags lets menu items highlight while the mouse is still held down
                // from the button press.
                MenuSelectionManager.defaultManager().processMouseEvent(e);
            }
        };
    }

    private PopupMenuListener createPopupMenuListener() {
        return new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                createPopup();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Clears the toggle whenever the menu closes, whether by choosing an item or
                // clicking elsewhere.
                button.setSelected(false);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {

            }
        };
    }

    public void setBorder(Border border) {
        button.setBorder(border);
    }
}
