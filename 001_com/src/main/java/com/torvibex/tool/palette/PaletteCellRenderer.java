/*
 * Draws each palette in a list or combo box as a row of six color patches followed by a text
 * label. One panel is reused for every cell. getListCellRendererComponent resets its colors, font,
 * border, palette and label for the row it is given and returns itself, so each of these must be
 * set on every call. The border for unfocused cells is a static field that the constructor
 * assigns.
 */
package com.torvibex.tool.palette;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class provides a default palette renderer for list and combo boxes.
 */
@SuppressWarnings("serial")
public final class PaletteCellRenderer extends JPanel implements
    ListCellRenderer<Palette> {

    private final String name = "PaletteCellRenderer";

    private JLabel label;
    private PaletteComponent component;

    /**
     * Constructor.
     */
    public PaletteCellRenderer() {
        // Define border to be used for the component when not in focus:
        noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        // Create the component:
        setOpaque(true);
        // The 1-pixel empty border assigned just above is the same border that unfocused cells get
        // later.
        setBorder(noFocusBorder);
        component = new PaletteComponent(PaletteComponent.MODE_ROW);
        component.setNumberOfPatches(6);

        // Create the accompanying text label:
        label = OrbitComponents.createLabel();

        // Lay out the UI elements horizontally:
        setLayout(new HorizontalLayout(0, 0.5f));
        add(component);
        add(label, HorizontalLayout.place(3));
    }

    @Override
    public final Component getListCellRendererComponent(
        JList<? extends Palette> list,
        Palette palette,
        int index,
        boolean isSelected,
        boolean hasFocus
    ) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setFont(list.getFont());

        setBorder((hasFocus) ? (UIManager
            .getBorder("List.focusCellHighlightBorder")) : noFocusBorder);

        // PaletteComponent skips recomputing its size when it is handed the palette it already
        // holds. A null palette paints nothing.
        component.setPalette(palette);
        setToolTipText((palette == null) ? null : palette.getName());

        // A palette named Warm with 5 colors reads "Warm (5 colours)" when the language lookup
        // yields "colours". A null palette gives an empty label.
        label.setText((palette == null) ? "" : palette.getName()
            + " ("
            + palette.getColorCount()
            + " "
            + Settings.getLanguage("uif.palette.colorcount.label", "colours")
            + ")");

        return this;
    }

    @Override
    public final void setEnabled(
        boolean enabled
    ) {
        // Only the two child components are switched, not the panel itself, so that the patches
        // and label draw in their disabled look.
        Components.setEnabled(component, enabled);
        Components.setEnabled(label, enabled);
    }

    protected static Border noFocusBorder;
}
