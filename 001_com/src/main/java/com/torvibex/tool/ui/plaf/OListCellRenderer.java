/*
 * Renders list cells by reusing this one label for every cell. Each call takes colors from the
 * list according to selection, shows an Icon value as the image with no text, shows any other
 * value as its string, and returns itself. Unselected cells stay transparent so the list
 * background shows through.
 */
package com.torvibex.tool.ui.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class OListCellRenderer extends JLabel implements Serializable, ListCellRenderer {

    /**
     * No focus border
     */
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    public OListCellRenderer(){
        super();
        setOpaque(false);
        setBorder(System.getSecurityManager() != null ? emptyBorder : noFocusBorder);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size;
        // An empty label would measure with no text height, so a single space is set, measured and
        // then removed. Empty cells therefore get the height of one line of text.
        if ((getText() == null) || (getText().equals(""))) {
            setText(" ");
            size = super.getPreferredSize();
            setText("");
        } else {
            size = super.getPreferredSize();
        }
        return size;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int selIndex, boolean cellSelected, boolean hasFocus) {

        if (cellSelected) {
            // Only selected cells fill their own background, using the list's selection color.
            setOpaque(true);
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setOpaque(false);
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setFont(list.getFont());
        if(value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
        } else {
            setIcon(null);
            // A null value shows as an empty cell rather than the text "null".
            setText((value == null) ? "" : value.toString());

        }
        return this;
    }
}
