/*
 * Wraps a component in a panel that lays a small arrow button over it, plus an optional red-dot
 * notification button, and opens a given popup menu below the component when either button is
 * pressed. A private layout sizes the component to fill the panel and places the buttons at a
 * fractional alignment plus a pixel offset inside the component's area. When the component is a
 * button with an icon, that area shrinks to the icon's box. Changing the alignment, the offset or
 * the notification flag revalidates the panel so the layout runs again.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.Strings;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 *
 * This component represents a component wrapped with a pop-up button. This button works with the association of a JPopupMenu
 * instance containing the list of actions to handle.
 *
 * @param <T> type of the wrapped component
 */
public class OPopupWrapper<T extends JComponent> implements ActionListener {

    private T childComponent;
    private JButton arrowButton;
    private JButton notificationButton;

    private JPanel panel;
    private JPopupMenu popupMenu;

    /**
     * Alignment fractions of 1.0 put the arrow at the bottom-right corner of the area; 0.0 would
     * put it at the top-left.
     */
    private float alignmentX = 1.0f;
    private float alignmentY = 1.0f;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * The notification button is created here but is only placed in the panel by
     * setNotification(true).
     */
    public OPopupWrapper(T childComponent, JPopupMenu popupMenu) {
        this.childComponent = childComponent;
        this.popupMenu = popupMenu;

        ImageIcon arrowIcon = Resources.getImageIcon("arrow_down_small_shadow.png");
        arrowButton = OrbitComponents.createButton(OrbitComponents.ButtonStyle.Image, arrowIcon, null);
        arrowButton.setMargin(new Insets(0, 0, 0, 0));

        ImageIcon dotIcon = Resources.getImageIcon("ogx_dot8_red.png");
        notificationButton = OrbitComponents.createButton(OrbitComponents.ButtonStyle.Image, dotIcon, null);
        notificationButton.setMargin(new Insets(0, 0, 0, 0));

        arrowButton.addActionListener(this);
        notificationButton.addActionListener(this);

        panel = OrbitComponents.createPanel();
        // The layout reads the child, buttons, alignment and offset from this wrapper on every
        // pass.
        panel.setLayout(new PrivateLayout<T>(this));
        panel.add(arrowButton);
        panel.add(childComponent);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public void setEnabled(boolean enabled) {
        arrowButton.setEnabled(enabled);
        notificationButton.setEnabled(enabled);
        childComponent.setEnabled(enabled);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setAlignment(float alignmentX, float alignmentY) {
        this.alignmentX = alignmentX;
        this.alignmentY = alignmentY;
        panel.revalidate();
        panel.repaint();
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        panel.revalidate();
        panel.repaint();
    }

    public void showPopup() {
        // The popup opens at the child's left edge, just below it.
        popupMenu.show(childComponent, 0, childComponent.getHeight());
    }

    public T getChildComponent() {
        return childComponent;
    }

    /**Shows or hides the notification button**/
    public void setNotification(boolean notification) {
        // The children are re-added in this order because Swing paints the lowest index on top, so
        // the arrow and dot stay drawn over the wrapped component.
        panel.removeAll();
        panel.add(arrowButton);
        if( notification ){
            panel.add(notificationButton);
        }
        panel.add(childComponent);
        panel.revalidate();
        panel.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The arrow and the notification dot act alike: either one opens the popup below the
        // child.
        popupMenu.show(childComponent, 0, childComponent.getHeight());
    }


    /**
     * Ignores the add and remove calls and always lays out the wrapper's own three components,
     * whether or not they are in the panel.
     */
    class PrivateLayout<T extends JComponent> implements LayoutManager2 {
        /**
         * With the constructor above, owner and wrapper point to the same wrapper; alignment and
         * offset are read through owner, the components through wrapper.
         */
        private OPopupWrapper owner;
        private OPopupWrapper<T> wrapper;

        public PrivateLayout(OPopupWrapper<T> wrapper) {
            owner = OPopupWrapper.this;
            this.wrapper = wrapper;
        }

        @Override
        public void addLayoutComponent(Component component, Object obj) {
            // Empty
        }

        @Override
        public void addLayoutComponent(String string, Component component) {
            // Empty
        }

        @Override
        public void removeLayoutComponent(Component component) {
            // Empty
        }

        @Override
        public float getLayoutAlignmentX(Container container) {
            return 0.5f;
        }

        @Override
        public float getLayoutAlignmentY(Container container) {
            return 0.5f;
        }

        @Override
        public void invalidateLayout(Container container) {
            // Empty
        }

        @Override
        public Dimension maximumLayoutSize(Container container) {
            return new Dimension(500, 500);
        }

        @Override
        public Dimension preferredLayoutSize(Container container) {
            // The panel asks for exactly the child's size; the arrow and dot add nothing to it.
            return wrapper.childComponent.getPreferredSize();
        }

        @Override
        public void layoutContainer(Container container) {

            Insets insets = container.getInsets();

            int x = insets.left;
            int y = insets.top;
            int width = container.getWidth() - (insets.left + insets.right);
            int height = container.getHeight() - (insets.top + insets.bottom);

            wrapper.childComponent.setLocation(x, y);
            wrapper.childComponent.setSize(width, height);

            if (wrapper.childComponent instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) wrapper.childComponent;
                boolean hasText = (button.getText() != null && Strings.trim(button.getText()).length() > 0);

                Icon icon = button.getIcon();

                int margin = button.getIconTextGap();
                FontMetrics fontMetrics = button.getFontMetrics(button.getFont());
                int textHeight = fontMetrics.getHeight();

                // Align the buttons on the icon rather than on the whole component
                if (icon != null) {
                    x = (width - icon.getIconWidth()) / 2;
                    // Assumes the icon is centered with any text below it. For a 64x80 child, a
                    // 32x32 icon, a gap of 4 and text 16 high, x is 16, y is (80-32-20)/2 = 14,
                    // and the box is 32x32.
                    y = (height - icon.getIconHeight() - (hasText ? margin + textHeight : 0)) / 2;
                    width = icon.getIconWidth();
                    height = icon.getIconHeight();
                }
            }

            // The arrow's image is taken to have 7 pixels of padding on each side; the inner part
            // is aligned while the padding may spill past the area.
            int subMrg = 7;
            int arrowWidth = wrapper.arrowButton.getPreferredSize().width - subMrg - subMrg;
            int arrowHeight = wrapper.arrowButton.getPreferredSize().height - subMrg - subMrg;

            // For a 48x48 area, a 30x30 arrow, alignment 1 and offset 0, the inner width is 16 and
            // arrowX is 48-16-7 = 25, so the inner part ends exactly at the right edge.
            int arrowX = (int) (owner.alignmentX * (width - arrowWidth)) + owner.offsetX - subMrg;
            int arrowY = (int) (owner.alignmentY * (height - arrowHeight)) + owner.offsetY - subMrg;

            wrapper.arrowButton.setLocation(x + arrowX, y + arrowY);
            wrapper.arrowButton.setSize(arrowWidth + subMrg + subMrg, arrowHeight + subMrg + subMrg);

            //position the notification button
            int dotWidth = wrapper.notificationButton.getPreferredSize().width;
            int dotHeight = wrapper.notificationButton.getPreferredSize().height;

            int dotX = (int) (owner.alignmentX * (width - dotWidth)) + owner.offsetX;
            int dotY = (int) (owner.alignmentY * (height - dotHeight)) + owner.offsetY;

            // The dot is shifted half its width right and half its height up from its aligned
            // spot, so at alignment (1,1) it straddles the area's right edge rather than sitting
            // inside it.
            wrapper.notificationButton.setLocation(x + dotX + dotWidth / 2, y + dotY - dotHeight / 2);
            wrapper.notificationButton.setSize(dotWidth, dotHeight);

        }

        @Override
        public Dimension minimumLayoutSize(Container container) {
            return wrapper.childComponent.getMinimumSize();
        }
    }
}
