/*
 * Lays toolbar items out in three horizontal groups, each a panel with a HorizontalLayout, placed
 * at the west, center and east of a BorderLayout. The center group sits inside a VerticalLayout
 * panel that fills the middle region. Every component add method runs styleButton, which reads the
 * current border, fill, UI and width settings at that moment, so later changes to most of those
 * settings leave already added buttons as they were. The inherited add and remove overloads are
 * redirected to the left group, and each change revalidates and repaints the bar.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.ui.plaf.OGradientButtonUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.ButtonUI;

@SuppressWarnings("serial")
public class OToolBar extends JPanel {

    /**
     * Item groups; the public add methods put items into one of these rather than into this panel
     * itself.
     */
    private JPanel leftPanel;
    private JPanel centerPanel;
    private JPanel rightPanel;
    /**
     * Placement and weight given to HorizontalLayout for the groups and for items added without
     * explicit values.
     */
    private int defaultPosition = 0;
    private float defaultWeight = .5f;

    private ButtonUI buttonUI;
    private boolean forceButtonStyle = false;

    private int preferredWidth;

    private boolean borderPainted = false;
    private boolean contentAreaFilled = false;
    private boolean forcePreferredWidth = false;

    public OToolBar() {
        this(0);
    }

    public OToolBar(int defaultPosition) {
        this(defaultPosition, .5f);
    }

    public OToolBar(int defaultPosition, float defaultWeight) {
        // Buttons get an OGradientButtonUI by default; calling setForceButtonStyle(false, ...)
        // later affects only buttons added after that call.
        setForceButtonStyle(true, new OGradientButtonUI());
        this.defaultPosition = defaultPosition;
        this.defaultWeight = defaultWeight;

        leftPanel = OrbitComponents.createPanel(new HorizontalLayout(
                this.defaultPosition, this.defaultWeight));
        centerPanel = OrbitComponents.createPanel(new HorizontalLayout(
                this.defaultPosition, this.defaultWeight));
        rightPanel = OrbitComponents.createPanel(new HorizontalLayout(
                this.defaultPosition, this.defaultWeight));

        // The center group is wrapped in a VerticalLayout panel, and that wrapper, not the group,
        // takes BorderLayout.CENTER, which gets whatever width the west and east groups leave.
        JPanel horizontalPusher = OrbitComponents
                .createPanel(new VerticalLayout());
        horizontalPusher.add(centerPanel,
                VerticalLayout.place(0, .5f, true));

        leftPanel.setOpaque(false);
        centerPanel.setOpaque(false);
        rightPanel.setOpaque(false);

        // The super calls are needed because this class overrides add(Component, Object) to divert
        // into the left group; plain add calls here would nest the regions inside leftPanel
        // instead of placing them in the BorderLayout.
        super.setLayout(new BorderLayout());
        super.setOpaque(false);
        super.add(leftPanel, BorderLayout.WEST);
        super.add(horizontalPusher, BorderLayout.CENTER);
        super.add(rightPanel, BorderLayout.EAST);
    }

    /**
     * The UI is kept only while forcing is on and is cleared to null otherwise; styleButton reads
     * both fields when each button is added.
     */
    public void setForceButtonStyle(boolean forceButtonStyle, ButtonUI buttonUI) {
        this.forceButtonStyle = forceButtonStyle;
        this.buttonUI = null;
        if (forceButtonStyle)
            this.buttonUI = buttonUI;
    }

    /**
     * Turns forcing on with no way shown to turn it off, and applies the width to every current
     * child of the three groups, including separators, which never pass through styleButton. Every
     * child must be a JComponent or the cast fails.
     */
    public void setForcePreferredWidth(int preferredWidth) {
        this.forcePreferredWidth = true;
        this.preferredWidth = preferredWidth;
        if (forcePreferredWidth) {
            for (Component component : leftPanel.getComponents())
                applyPreferredWidth((JComponent) component);
            for (Component component : centerPanel.getComponents())
                applyPreferredWidth((JComponent) component);
            for (Component component : rightPanel.getComponents())
                applyPreferredWidth((JComponent) component);
            revalidate();
            repaint();
        }
    }

    public void setBorderPainted(boolean borderPainted) {
        this.borderPainted = borderPainted;
    }

    public void setContentAreaFilled(boolean contentAreaFilled) {
        this.contentAreaFilled = contentAreaFilled;
    }

    @Override
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * Clears only the children of the three groups, so the region panels stay in place and the bar
     * can be refilled.
     */
    @Override
    public void removeAll() {
        leftPanel.removeAll();
        centerPanel.removeAll();
        rightPanel.removeAll();
        revalidate();
        repaint();
    }

    public void setHeight(int height) {

    }

    /**
     * The inherited add overloads all go to the left group; the constraint object in the
     * two-argument form is ignored.
     */
    public Component add(Component component) {
        addLeft(component);
        return component;
    }

    public void add(Component component, Object object) {
        addLeft(component);
    }

    public void add(JComponent component) {
        addLeft(component);
    }

    /**
     * Removes from the left group only; an item in the center or right group stays where it is.
     */
    public void remove(Component component) {
        removeLeft(component);
    }

    public void addLeft(Component component) {
        addLeft(component, this.defaultPosition, this.defaultWeight);
    }

    /**
     * The component must be a JComponent, since it is cast before styling; position and weight
     * become its HorizontalLayout constraint.
     */
    public void addLeft(Component component, int position, float weight) {
    	styleButton((JComponent)component);
        leftPanel.add(component, HorizontalLayout.place(position, weight));
        revalidate();
        repaint();
    }

    public void removeLeft(Component component) {
        leftPanel.remove(component);
        revalidate();
        repaint();
    }

    public void addCenter(Component component) {
        addCenter(component, this.defaultPosition, this.defaultWeight);
    }

    public void addCenter(Component component, int position, float weight) {
        styleButton((JComponent)component);
        centerPanel.add(component, HorizontalLayout.place(position, weight));
        revalidate();
        repaint();
    }

    public void removeCenter(Component component) {
        centerPanel.remove(component);
        revalidate();
        repaint();
    }

    public void addRight(Component component) {
        addRight(component, this.defaultPosition, this.defaultWeight);
    }

    public void addRight(Component component, int position, float weight) {
    	styleButton((JComponent)component);
        rightPanel.add(component, HorizontalLayout.place(position, weight));
        revalidate();
        repaint();
    }

    public void removeRight(Component component) {
        rightPanel.remove(component);
        revalidate();
        repaint();
    }

    /**
     * Separators go to the left group, are fixed at 5 by 5 and skip styleButton.
     */
    public void addSeparator() {
        addSeparatorLeft();
        revalidate();
        repaint();
    }

    public void addSeparatorLeft() {
        leftPanel.add(new JToolBar.Separator(new Dimension(5, 5)));
        revalidate();
        repaint();
    }

    public void addSeparatorCenter() {
        centerPanel.add(new JToolBar.Separator(new Dimension(5, 5)));
        revalidate();
        repaint();
    }

    public void addSeparatorRight() {
        rightPanel.add(new JToolBar.Separator(new Dimension(5, 5)));
        revalidate();
        repaint();
    }

    /**
     * Every AbstractButton gets the bar's border setting; JButtons always get the fill setting,
     * while toggle buttons get it only when they carry a selected icon. The UI swap applies to any
     * JButton but, among toggle buttons, only to instances whose class is exactly JToggleButton,
     * so a JCheckBox, whose canonical name differs, keeps its own UI.
     */
    private void styleButton(JComponent component) {
        if (component instanceof AbstractButton)
            ((AbstractButton) component).setBorderPainted(borderPainted);

        if (component instanceof JButton)
            ((AbstractButton) component).setContentAreaFilled(contentAreaFilled);
        if (component instanceof JToggleButton) {
            if (((JToggleButton) component).getSelectedIcon() != null)
                ((AbstractButton) component)
                        .setContentAreaFilled(contentAreaFilled);
        }

        if (forceButtonStyle
                && (component instanceof JButton || JToggleButton.class
                .getCanonicalName()
                .equals(component.getClass().getCanonicalName())))
            ((AbstractButton) component).setUI(buttonUI);

        applyPreferredWidth(component);

    }

    /**
     * Does nothing until setForcePreferredWidth has been called.
     */
    private void applyPreferredWidth(JComponent component) {
        if (forcePreferredWidth)
            Components.setPreferredWidth(component, preferredWidth);
    }

}
