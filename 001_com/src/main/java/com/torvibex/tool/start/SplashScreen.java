package com.torvibex.tool.start;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JWindow;
import javax.swing.border.Border;

/**
 * Application splash screen.
 *
 */
public final class SplashScreen extends JWindow {
    /**
     * Splash screen instance
     */
    private static SplashScreen instance = null;

    /**
     * Display an image centered on the screen.
     */
    public static void showSplashScreen() {
        // Tries the system.splash setting (default "splash.jpg"), then splash.jpg, then
        // splash.gif. No window appears if none loads, and errors are logged, not thrown.
        try {
            /**
             * Image retrieved to be used as splash
             */
            Image image = null;

            // Attempt to read the location of the splash screen
            String name;

            // If a splash screen is set, attempt to load it
            if ((name = Settings.replaceMetaMappings(Settings.get("system.splash", "splash.jpg"))) != null)
                image = Resources.getImage(name);

            // name is reset so the log reports the image actually shown.
            if (image == null) {
                name = "splash.jpg";
                image = Resources.getImage("splash.jpg");
            }

            if (image == null) {
                name = "splash.gif";
                image = Resources.getImage("splash.gif");
            }

            // Can't find any splash screen, stop
            if (image == null)
                return;

            Message.print("SplashScreen", "Showing splash image '" + name + "'");

            instance = SplashScreen.create(image, false);
        } catch (Exception e) {
            Message.printError("SplashScreen", e, "Error while showing splash screen");
        }
    }

    /**
     * Display an image centered on the screen
     */
    public static void showSplashScreen(String filename) {
        try {
            Image image;

            // Attempt to load the specified image
            if ((image = Resources.getImage(filename)) == null) {
                // Unable to load the image, use the default
                showSplashScreen();
                return;
            }

            Message.print("SplashScreen", "Showing splash image '" + filename + "'");

            // The constructor throws for an image with no size. That exception is caught below and
            // logged.
            instance = new SplashScreen(image, false);
        } catch (Exception e) {
            Message.printError("SplashScreen", e, "Error while showing splash screen");
        }
    }

    /**
     * Hide the splash screen, if one is present
     */
    public static void hideSplashScreen() {
        if (instance == null)
            return;

        try {
            Message.print("SplashScreen", "Closing splash screen");
            // close() may sleep up to five seconds on this thread. instance is cleared only if
            // close returns normally.
            instance.close();
            instance = null;
        } catch (Exception e) {
            Message.printError("SplashScreen", e, "Error while hiding splash screen");
        }
    }

    /**
     * Load an splash image. Expand all settings.
     */
    private static Image loadImage(String value) {
        // Null or empty yields null so callers fall through to their next candidate.
        if (value == null || value.length() == 0)
            return null;

        value = Settings.replaceMetaMappings(value);

        return Resources.getImage(value);
    }

    /**
     * Load an splash image referenced by the application arguments.
     * If no image is referenced, then the system settings are consulted.
     * If the system settings do not define a reference to an image, the
     * default image is loaded.
     */
    public static SplashScreen create(Arguments arguments) {
        // Order is the "splash" argument, the system.splash setting, then splash.jpg, gif and png.
        // Returns null, showing nothing, if none loads.
        Image image;

        // If the arguments specifies an image, consider this. Otherwise,
        // we're going to use the default splash image.
        if ((image = loadImage(arguments.getValue("splash"))) != null)
            return create(image, false);

        // Attempt to load the image referenced by the system from the system
        // properties
        if ((image = loadImage(Settings.get("system.splash", "splash.jpg"))) != null)
            return create(image, false);

        // No splash image is referenced, attempt to load one of the
        // standard splash images
        String[] names = {"splash.jpg", "splash.gif", "splash.png"};
        for (int i = 0; i < 3; i++) {
            if ((image = loadImage(names[i])) != null)
                return create(image, false);
        }

        return null;
    }

    /**
     * Create a splash screen from the specified image
     */
    public static SplashScreen create(String name, boolean decorated) {
        return create(loadImage(name), decorated);
    }

    /**
     * Create a splash screen from the specified image
     */
    public static SplashScreen create(Image image, boolean decorated) {
        // A null image gives null instead of the constructor's exception.
        if (image != null)
            return new SplashScreen(image, decorated);

        return null;
    }

    /**
     * Splash screen image
     */
    private Image splashImage;

    /**
     * Width of the splash image
     */
    private int iw;

    /**
     * Height of the splash image
     */
    private int ih;

    /**
     * Time the splash screen was shown
     */
    private long sshown;

    /**
     * Should a frame be painted around the image
     */
    private boolean framed;

    /**
     * Flag telling if the window has been closed
     */
    private boolean closed;

    /**
     * Show a transparent image centered on the screen
     */
    public SplashScreen(Image image, boolean frame) {
        super();

        if (image == null)
            throw new RuntimeException("SplashScreen : Splash image is null");

        splashImage = image;
        framed = frame;

        // AWT reports -1 while the size is not yet known, so an image still loading is rejected by
        // the check below.
        iw = splashImage.getWidth(null);
        ih = splashImage.getHeight(null);

        if (iw <= 0 || ih <= 0)
            throw new RuntimeException("SplashScreen : Splash image (" + iw + "," + ih + ") is empty");

        // Compute new component size
        int w, h;

        // Six-pixel margin on each side. A 400x300 image gives a 412x312 window, and paint draws
        // the image at (6,6).
        w = iw + 12;
        h = ih + 12;

        // Set the component transparent
        getRootPane().getContentPane().setBackground(new Color(0.0F, 0.0F, 0.0F, 0.0F));
        // Alpha 0 on every layer, so no background shows around the image unless a frame is
        // painted.
        getRootPane().getLayeredPane().setBackground(new Color(0.0F, 0.0F, 0.0F, 0.0F));
        getRootPane().setBackground(new Color(0.0F, 0.0F, 0.0F, 0.0F));
        setBackground(new Color(0.0F, 0.0F, 0.0F, 0.0F));

        // Set the window size to the specified image size,
        // centered on the screen
        Dimension screenSize;
        // Centred on the screen. With a 1920-pixel width and w = 412, x = (1920 - 412) / 2 = 754.
        // A window larger than the screen gets negative coordinates.
        setBounds(((screenSize = getToolkit().getScreenSize()).width - w) / 2, (screenSize.height - h) / 2, w, h);

        // Show the splash screen
        sshown = System.currentTimeMillis();
        // The show time recorded just above is the start point close() measures its delay from.
        setVisible(true);
    }

    /**
     * Redraw the image without erasing the background
     */
    @Override
    public final void update(Graphics g) {
        // Painting directly skips the background clear that update would normally do first.
        paint(g);
    }

    /**
     * Redraw the image
     */
    @Override
    public final void paint(Graphics g) {
        Dimension s = getSize();

        // Set background to grey
        if (framed) {
            // The grey fill is drawn even after closing. Only the border and image stop.
            g.setColor(Color.gray.brighter());
            g.fillRect(0, 0, s.width, s.height);
        }

        // Draw nothing after a window has been closed
        if (closed)
            return;

        // If a frame is painted, create an etched border and paint it
        if (framed) {
            Border border = BorderFactory.createEtchedBorder();
            // width - 1 and height - 1 keep the border inside the window.
            border.paintBorder(this, g, 0, 0, s.width - 1, s.height - 1);
        }

        // Redraw the image, keeping a 6 pixels border
        g.drawImage(splashImage, 6, 6, this);
    }

    /**
     * Close the current splash screen, wait a little (few seconds at most)
     * after displaying the window, then close
     */
    public final void close() {
        // Do nothing if the window has been closed already
        if (closed)
            return;

        // Set before waiting, so a second close or closeNow during the sleep returns at once.
        closed = true;

        // Get the frame to close
        SplashScreen frame;
        frame = this;

        // Wait a minimum time (5 seconds)
        if (splashImage != null && frame.isVisible() && frame.sshown != 0L) {
            // The delay is 5000 ms minus the time shown, and a clock that went backwards counts as
            // 0 ms. The window sleeps only when more than a second remains: shown 1.5 s ago, it
            // waits 3.5 s; shown 4.2 s ago, it closes at once.
            long time;

            // Compute number of milliseconds elapsed from
            // the moment the splash screen was opened
            // and now
            if ((time = System.currentTimeMillis() - frame.sshown) < 0L)
                time = 0L;

            // Compute the delay and wait if necessary
            if ((time = (5000L - time)) > 1000L) {
                // Integer division, so 3500 ms is logged as 3 seconds.
                Message.print("SplashScreen", "Waiting " + time / 1000L + " seconds before hiding splash");
                try {
                    // An interrupt just ends the wait early.
                    Thread.sleep(time);
                } catch (Exception e) {
                }
            }
        }

        frame.setVisible(false);
        // Hidden first, then disposed to release the native window.
        frame.dispose();
    }

    /**
     * Close the window now
     */
    public final void closeNow() {
        // Do nothing if the window has been closed already
        if (closed)
            return;

        // Skips the minimum display time that close() enforces.
        closed = true;

        setVisible(false);
        dispose();
    }

    /**
     * Close the window if the mouse is clicked on it
     */
    public final void closeOnClick() {
        // Do nothing if the window has been closed already
        if (closed)
            return;

        // Each call adds another listener. After the first click, closeNow ignores the rest.
        addMouseListener(new MouseListener() {
            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                closeNow();
            }
        });
    }
}
