/*
 * Paints a table header from its column model, drawing only the columns that meet the clip, in
 * either component orientation. paint skips the dragged column in its main pass. It then fills
 * that column's home slot with the parent's background and paints the cell again, shifted by the
 * drag distance, so it appears on top. Every cell goes through paintHeaderCell. That method uses
 * the column's own header renderer, or the header's default one, and stamps it through the shared
 * renderer pane. The pane is emptied at the end of paint.
 */
package com.torvibex.tool.ui.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header UI.
 *
 */
public class OTableHeaderUI extends BasicTableHeaderUI {
    public static ComponentUI createUI(JComponent c) {
        return new OTableHeaderUI();
    }

    /**
     * Linear search by identity; returns -1 when the column is not in the model.
     */
    private int getColumnIndex(TableColumn column) {
        TableColumnModel columnModel = header.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i) == column) return i;
        }
        return -1;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        TableColumnModel cm = header.getColumnModel();
        if (cm.getColumnCount() <= 0) {
            return;
        }
        // ltr holds isLeftToRight(), so when it is true cMin comes from the clip's left edge and
        // the first loop walks columns upward.
        boolean ltr = header.getComponentOrientation().isLeftToRight();

        Rectangle clip = g.getClipBounds();
        Point left = clip.getLocation();
        // The right point is the last pixel inside the clip, hence the minus 1. With x 0 and width
        // 100 it is x 99, so a column starting at 100 is not included.
        Point right = new Point(clip.x + clip.width - 1, clip.y);
        int cMin = header.columnAtPoint(ltr ? left : right);
        int cMax = header.columnAtPoint(ltr ? right : left);
        // This should never happen.
        if (cMin == -1) {
            cMin = 0;
        }
        // If the table does not have enough columns to fill the view we'll get -1.
        // Replace this with the index of the last column.
        if (cMax == -1) {
            cMax = cm.getColumnCount()-1;
        }

        TableColumn draggedColumn = header.getDraggedColumn();
        // Both orientations start at the leftmost visible cell and add each column width to x.
        // That cell is cMin for left-to-right and cMax for right-to-left, where higher indexes lie
        // further left.
        Rectangle cellRect = header.getHeaderRect(ltr ? cMin : cMax);
        if (ltr) {
            for(int column = cMin; column <= cMax; column++) {
                TableColumn aColumn = cm.getColumn(column);
                int columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth;
                if (aColumn != draggedColumn) {
                    paintHeaderCell(g, cellRect, column);
                }
                cellRect.x += columnWidth;
            }
        } else {
            for(int column = cMax; column >= cMin; column--) {
                TableColumn aColumn = cm.getColumn(column);
                int columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth;
                if (aColumn != draggedColumn) {
                    paintHeaderCell(g, cellRect, column);
                }
                cellRect.x += columnWidth;
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            int draggedColumnIndex = getColumnIndex(draggedColumn);
            Rectangle draggedCellRect = header.getHeaderRect(draggedColumnIndex);
            // Draw a well in place of the moving column.
            g.setColor(header.getParent().getBackground());
            g.fillRect(draggedCellRect.x, draggedCellRect.y,
                    draggedCellRect.width, draggedCellRect.height);

            // The copy moves with the mouse: a slot at x 200 with a distance of -30 is repainted
            // at x 170.
            draggedCellRect.x += header.getDraggedDistance();
            // Fill the background.
            g.setColor(header.getBackground());
            g.fillRect(draggedCellRect.x, draggedCellRect.y,
                    draggedCellRect.width, draggedCellRect.height);

            paintHeaderCell(g, draggedCellRect, draggedColumnIndex);
        }

        // Remove all components in the renderer pane.
        rendererPane.removeAll();
    }

    private void paintHeaderCell(Graphics g, Rectangle cellRect, int columnIndex){
        TableCellRenderer renderer = header.getDefaultRenderer();
        TableColumnModel cm = header.getColumnModel();
        TableColumn aColumn = cm.getColumn(columnIndex);
        if (aColumn.getHeaderRenderer() != null) {
            renderer = aColumn.getHeaderRenderer();
        }
        // Focus is drawn only on screen, never when printing, and only while the header holds
        // keyboard focus.
        boolean hasFocus = !header.isPaintingForPrint() && columnIndex == getFocusedColumn() && header.hasFocus();
        // Header cells are always rendered unselected, with row -1.
        Component component = renderer.getTableCellRendererComponent(
                header.getTable(), aColumn.getHeaderValue(), false, hasFocus,
                -1, columnIndex);
        rendererPane.paintComponent(g, component, header, cellRect.x,
                cellRect.y, cellRect.width, cellRect.height, true);
    }

    private int focusedColumn = 0;
    /**
     * The stored index is clamped to the last column when the model has fewer columns, so 5 with 3
     * columns becomes 2. With 0 columns it is left unchanged.
     */
    private int getFocusedColumn() {
        int max = header.getColumnModel().getColumnCount();
        if (focusedColumn >= max && max > 0){
            focusedColumn = max-1;
        }
        return focusedColumn;
    }
}
