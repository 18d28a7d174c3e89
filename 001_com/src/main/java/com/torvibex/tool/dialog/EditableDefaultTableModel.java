/*
 * Table model whose cells are either all editable or all read-only, decided by one flag set in the
 * constructor and changeable later through setEditable.
 */
package com.torvibex.tool.dialog;

import javax.swing.table.DefaultTableModel;

/**
 * A default table model in which cells can be editable or not.
 */
public final class EditableDefaultTableModel
        extends DefaultTableModel {
    private boolean editable;

    public EditableDefaultTableModel(Object[] acolumns, int rows, boolean editable) {
        super(acolumns, rows);
        this.editable = editable;
    }

    public EditableDefaultTableModel(Object[][] adata, Object[] acolumns, boolean editable) {
        super(adata, acolumns);
        this.editable = editable;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Row and column are ignored, so changing the flag switches editability for every cell of the
     * table at once.
     */
    public final boolean isCellEditable(int row, int column) {
        return editable;
    }
}
