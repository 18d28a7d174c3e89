/*
 * Panel delegate that draws a rounded gradient border inside the panel's insets on every paint.
 * One border object is built in the constructor with two palette grays as its inner colors and is
 * reused for every paint.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.border.GradientRoundBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

public class OGradientPanelUI extends PanelUI{
    private GradientRoundBorder border;

    public OGradientPanelUI() {
        Color colorInternBasic = OrbitColor.GRAY_3;
        Color colorInternBottom = OrbitColor.GRAY_2;
        Color colorExternBasic = OrbitColor.GRAY_6;
        Color colorExternBottom = OrbitColor.GRAY_4;
        // The two outer color slots are passed as null, so only the inner pair is given.
        this.border = new GradientRoundBorder(0,colorInternBasic,colorInternBottom,null,null);
    }

    public void paint(Graphics g,JComponent c) {

          super.paint(g,c);

        Insets b = c.getInsets();
        Rectangle r = c.getBounds();

        int x = b.left;
        int y = b.top;
        // The area excludes the insets, so a 100x40 panel with insets of 5 on each side gets a
        // 90x30 area starting at (5,5).
        int w = c.getWidth() - b.left - b.right;
        int h = c.getHeight() - b.top - b.bottom;


          border.paintBorder(c,g,x,y,w,h);
    }
}
