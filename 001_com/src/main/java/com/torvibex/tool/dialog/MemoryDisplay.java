/*
 * Draws a memory gauge from byte counts passed in through setMemory: total, free and used
 * megabytes as text, plus a bar of thin lines coloured by region, laid out vertically or
 * horizontally. setMemory stores the counts under a lock and requests a repaint. paintComponent
 * copies them under the same lock, converts them to megabytes and picks a power-of-two scale at
 * least as large as the total. When the total is under one megabyte, it shows a no-data label
 * instead of bars.
 */
package com.torvibex.tool.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Display a component that keeps track of the JVM memory usage
 */
public final class MemoryDisplay
        extends JComponent {
    private boolean vertical;
    /**
     * Guards the three byte fields, which setMemory may write from a thread other than the one
     * painting.
     */
    private Object lock = new Object();
    private long freeBytes;
    private long totalBytes;
    private long maxBytes;
    private int freeMb;
    private int totalMb;
    private int scaleMb;

    /*
    * Contruct a MemoryDisplay. When vertical, it will be more tall
    * that large, and will be more wide than tall if vertical is false.
    */
    public MemoryDisplay(boolean vertical) {
        this.vertical = vertical;

        setBackground(Color.black);
        setOpaque(true);

        if (vertical) {
            setPreferredSize(new Dimension(85, 300));
        } else {
            setPreferredSize(new Dimension(300, 85));
        }
    }

    public final void setMemory(long free, long total, long max) {
        synchronized (lock) {
            freeBytes = free;
            totalBytes = total;
            maxBytes = max;
        }

        // Called after the lock is released. Swing then schedules paintComponent, which reads the
        // new values.
        repaint();
    }

    /**
     * Paints stacked horizontal lines showing unallocated, free and used memory
     * relative to the scale.
     */
    private void drawVerticalBars(Graphics g, int width, int height) {
        int y = 18;
        // Lines are 2 pixels apart starting at y 18, leaving room below for the three label rows.
        int count = (height - 55) / 2;
        int usedMb = totalMb - freeMb;
        int w = Math.min(width - 10, 100);

        int free = count * (scaleMb - totalMb) / scaleMb;
        int taken = count * (scaleMb - usedMb) / scaleMb;

        g.setColor(Color.green.darker());

        for (int i = 0; i < count; i++) {
            g.drawLine(5, y, 5 + w - 1, y);
            y += 2;

            if (i == free) {
                g.setColor(Color.green);
            }

            if (i == taken) {
                g.setColor(Color.yellow);
            }
        }
    }

    private void drawHorizontalBars(Graphics g, int width, int height) {
        int x = 5;
        int count = (width - 10) / 2;

        int taken = count * totalMb / scaleMb;
        int free = count * (totalMb - freeMb) / scaleMb;

        g.setColor(Color.yellow);

        for (int i = 0; i < count; i++) {
            g.drawLine(x, 16, x, height - 37);
            x += 2;

            if (i == free) {
                g.setColor(Color.green);
            }

            if (i == taken) {
                g.setColor(Color.green.darker());
            }
        }
    }

    protected final void paintComponent(Graphics g) {
        try {
            super.paintComponent(g);

            synchronized (lock) {
                freeMb = (int) (freeBytes / (1024 * 1024));
                totalMb = (int) (totalBytes / (1024 * 1024));
            }

            // The smallest power of two not below the total, used as the full bar length. For
            // example, a total of 300 gives 512.
            scaleMb = 1;

            while (scaleMb < totalMb) {
                scaleMb <<= 1;
            }

            // A zero scale is never used for division, because the no-data path returns before the
            // bars are drawn.
            if (totalMb == 0) {
                scaleMb = 0;
            }

            Insets in = getInsets();
            int width = getWidth() - in.left - in.right;
            int height = getHeight() - in.top - in.bottom;

            if ((width <= 0) || (height <= 0)) {
                return;
            }

            // Drawing happens on a copy, so translation, font and colour changes do not reach the
            // caller's Graphics. The copy is disposed before each normal return.
            Graphics graphics = g.create();

            graphics.translate(in.left, in.top);

            if (isOpaque()) {
                graphics.setColor(getBackground());
                graphics.fillRect(0, 0, width, height);
            }

            graphics.setFont(new Font("Dialog", Font.PLAIN, 10));
            graphics.setColor(Color.green);

            if (totalMb == 0) {
                graphics.drawString("NO DATA", 5, 12);
            } else {
                graphics.drawString(scaleMb + " MB", 5, 12);
                graphics.drawString("TOTAL : " + totalMb + " MB", 5, height - 25);
                graphics.drawString("FREE : " + freeMb + " MB", 5, height - 15);
                graphics.drawString("USED : " + (totalMb - freeMb) + " MB", 5, height - 5);
            }

            if (totalMb == 0) {
                graphics.dispose();
                return;
            }

            if (vertical) {
                drawVerticalBars(graphics, width, height);
            } else {
                drawHorizontalBars(graphics, width, height);
            }

            graphics.dispose();
        } catch (Exception e) {
        }
    }
}
