/*
 * Opens its own frame showing the JVM's heap total, free and used megabytes with a vertical bar,
 * refreshed from a background thread. The constructor samples memory once, shows the frame and
 * starts the thread. run then sleeps two seconds, samples again through Runtime and repaints, for
 * as long as the frame stays visible. Sampling and painting synchronize on the monitor, so the
 * component reads the three values as a consistent set.
 */
package com.torvibex.tool.dialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Display the JVM memory usage
 */
public final class MemoryMonitor
        implements Runnable {
    private int totalMb;
    private int freeMb;
    private int scaleMb;
    private JFrame frame;
    private MemoryComponent component;

    public MemoryMonitor() {
        updateMemory();

        frame = MessageDialog.createFrame("MemoryMonitor");
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        component = new MemoryComponent();

        frame.getContentPane().add(component);
        frame.setSize(100, 300);
        frame.setVisible(true);

        Thread thread = new Thread(this, "MemoryMonitor");
        thread.start();
    }

    /**
     * Synchronized on the monitor, the same lock the component takes while reading. scaleMb is the
     * smallest power of two not below the total, for example 512 for 300, and never less than 1.
     */
    private synchronized void updateMemory() {
        try {
            Runtime r = Runtime.getRuntime();
            long total = r.totalMemory();
            long free = r.freeMemory();

            totalMb = (int) (total / (1024 * 1024));
            freeMb = (int) (free / (1024 * 1024));

            scaleMb = 1;

            while (scaleMb < totalMb) {
                scaleMb <<= 1;
            }
        } catch (RuntimeException e) {
        }
    }

    public final void run() {
        // Closing the frame only hides it, so the loop ends at the next check, within about two
        // seconds, and the thread exits.
        while (frame.isVisible()) {
            try {
                Thread.sleep(2000);
                updateMemory();
                frame.repaint();
            } catch (Exception e) {
                ;
            }
        }
    }

    private class MemoryComponent extends JComponent {
        private MemoryMonitor monitor;

        private MemoryComponent() {
            super();
            monitor = MemoryMonitor.this;
        }

        protected void paintComponent(Graphics g) {
            try {
                int w = getWidth();
                int h = getHeight();
                int totalMb;
                int freeMb;
                int scaleMb;

                // Copies the shared values into locals under the lock, so painting works on one
                // consistent sample.
                synchronized (monitor) {
                    totalMb = monitor.totalMb;
                    freeMb = monitor.freeMb;
                    scaleMb = monitor.scaleMb;
                }

                g.setColor(Color.black);
                g.fillRect(0, 0, w, h);
                g.setFont(new Font("Dialog", Font.PLAIN, 10));
                g.setColor(Color.green);
                g.drawString(scaleMb + " MB", 5, 15);
                g.drawString("TOTAL : " + totalMb + " MB", 5, h - 25);
                g.drawString("FREE : " + freeMb + " MB", 5, h - 15);
                g.drawString("USED : " + (totalMb - freeMb) + " MB", 5, h - 5);

                int y = 18;
                int count = (h - 55) / 2;
                // Uses the same threshold scheme as MemoryDisplay's vertical bars: dark green up
                // to free for unallocated, green up to taken for free, and yellow for used.
                // scaleMb is at least 1, so the divisions are defined even when the total is 0.
                int free = count * (scaleMb - totalMb) / scaleMb;
                int taken = count * (scaleMb - (totalMb - freeMb)) /
                        scaleMb;

                g.setColor(Color.green.darker());

                for (int i = 0; i < count; i++) {
                    g.drawLine(5, y, w - 5, y);
                    y += 2;

                    if (i == free) {
                        g.setColor(Color.green);
                    }

                    if (i == taken) {
                        g.setColor(Color.yellow);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
