package com.torvibex.tool.ui.plaf;

import com.explodingpixels.macwidgets.ITunesTableHeaderRenderer;

import javax.swing.JTable;

/**
 * Header renderer of OTableUI tables: mac_widgets' source-list style header, which shows the
 * table's sort column.
 */
public class OTableHeaderRenderer extends ITunesTableHeaderRenderer {

    public OTableHeaderRenderer(JTable table) {
        super(table);
    }

}
