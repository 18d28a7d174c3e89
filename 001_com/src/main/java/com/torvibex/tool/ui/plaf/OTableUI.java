package com.torvibex.tool.ui.plaf;

import com.explodingpixels.widgets.WindowUtils;
import com.torvibex.tool.ui.OrbitColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table style
 *
 */
public class OTableUI extends BasicTableUI {

    protected static final Color BACKGROUND = OrbitColor.GRAY_7;

    /** Color of even numbered table row. */
    protected static final Color EVEN_ROW_COLOR = OrbitColor.GRAY_6;

    /** Color of horizontal and vertical grid lines. */
    protected static final Color TABLE_GRID_COLOR = OrbitColor.GRAY_5;

    /** Foreground color of the selected row. */
    protected static final Color SELECTION_ACTIVE_SELECTION_FOREGROUND_COLOR = OrbitColor.WHITE;

    /** Background color of the selected row. */
    protected static final Color SELECTION_ACTIVE_SELECTION_BACKGROUND_COLOR =
            OrbitColor.ORBIT_BLUE_ALT;

    /** Foreground color of the selected row when inactive. */
    protected static final Color SELECTION_INACTIVE_SELECTION_FOREGROUND_COLOR = OrbitColor.GRAY_2;

    /** Background color of the selected row when inactive. */
    protected static final Color SELECTION_INACTIVE_SELECTION_BACKGROUND_COLOR = OrbitColor.GRAY_6;

    /** Color of the bottom border of the selected row when the window is focused. */
    protected static final Color SELECTION_ACTIVE_BOTTOM_BORDER_COLOR = OrbitColor.GRAY_6;

    /** Color of the bottom border of the selected row when the window is not focused. */
    protected static final Color SELECTION_INACTIVE_BOTTOM_BORDER_COLOR = OrbitColor.GRAY_6;

    /**
     * Black with alpha 0, so nothing shows.
     */
    protected static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /**
     * Create the default UI.
     * @param c JComponent
     * @return ComponentUI
     */
    public static ComponentUI createUI(JComponent c) {
        return new OTableUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        // Remove the renderer pane, and create a custom renderer pane that
        // changes the assigned row border on a per-row basis.
        table.remove(rendererPane);
        // The field must hold the new pane, because BasicTableUI paints cells through
        // rendererPane.
        rendererPane = createCustomCellRendererPane();
        table.add(rendererPane);

        // Set up the table.
        table.setOpaque(true);
        table.setBackground(OrbitColor.GRAY_6);
        table.setGridColor(TABLE_GRID_COLOR);
        // Zero spacing lets cell rectangles touch, so the row borders set at paint time meet with
        // no gap.
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // The header renderer is built from this table and replaced on every install.
        table.getTableHeader().setDefaultRenderer(new OTableHeaderRenderer(table));

        table.setShowHorizontalLines(true);

        // Apply the active selection colors.
        if (table != null) {
            // Only the active selection colors are set here.
            table.setSelectionForeground(SELECTION_ACTIVE_SELECTION_FOREGROUND_COLOR);
            table.setSelectionBackground(SELECTION_ACTIVE_SELECTION_BACKGROUND_COLOR);
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();
    }

    /**
     * Unselected cells get 5 pixels of padding left and right. A new border is built on each call.
     */
    protected Border getRowBorder() {
        return BorderFactory.createEmptyBorder(0, 5, 0, 5);
    }

    /**
     * Constructs a selected row border, based on whether or not the enclosing
     * window has focus.
     *
     * @return a selected row border.
     */
    protected Border getSelectedRowBorder() {
        // The 1-pixel top inset balances the 1-pixel bottom line: both borders add 0 vertical
        // space to the content side. The colour is chosen on every call, so it follows window
        // focus at paint time.
        return BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0,
                        WindowUtils.isParentWindowFocused(table) ?
                                SELECTION_ACTIVE_BOTTOM_BORDER_COLOR :
                                SELECTION_INACTIVE_BOTTOM_BORDER_COLOR),
                BorderFactory.createEmptyBorder(1, 5, 0, 5));
    }

    protected CellRendererPane createCustomCellRendererPane() {
        return new CellRendererPane() {
            @Override
            public void paintComponent(Graphics g, Component c, Container p,
                      int x, int y, int w, int h, boolean shouldValidate) {
                // The row comes from the cell's top-left point. rowAtPoint gives -1 outside any
                // row, and isRowSelected(-1) is false, so such cells get the plain border.
                int row = table.rowAtPoint(new Point(x, y));
                boolean selected = table.isRowSelected(row);
                // Renderers that are not JComponents are painted with no border change.
                if (c instanceof JComponent) {
                    ((JComponent) c).setBorder(selected ?
                            getSelectedRowBorder() : getRowBorder());
                }
                // The border is set before painting because one renderer component is reused for
                // every cell and keeps the last border it was given.
                super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
            }
        };
    }
}
