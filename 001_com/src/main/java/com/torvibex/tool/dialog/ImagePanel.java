/*
 * Paints one image inside the panel's insets, scaled by separate x and y stretch factors and
 * placed in any spare space according to the component's alignment values. The stretch can be set
 * directly or fitted to a maximum size. With auto-stretch on, it is recomputed on every paint from
 * the panel's current size. Images that are not BufferedImages are waited on through a
 * MediaTracker before use, so their width and height are known. The coordinate helpers and the
 * affine transform use the same stretch, inset and alignment offset as painting, so they match
 * what was last drawn.
 */
package com.torvibex.tool.dialog;

import com.torvibex.tool.message.Message;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.security.InvalidParameterException;

import javax.swing.JPanel;

/**
 * A panel which paints and image, optionally streching it.
 */
public class ImagePanel extends JPanel {
    /**
     * May be null. The panel then paints only its background, and the coordinate methods throw.
     */
    private Image image;

    private double stretchX;
    private double stretchY;
    private boolean paintBackground;
    /**
     * When set through setPreferredSize, it overrides the size computed from the image.
     */
    private Dimension preferredSize;
    private boolean autoStretch;
    /**
     * Applied only when the image is drawn scaled. An unscaled image is drawn without it.
     */
    private Object interpolationHint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;

    public ImagePanel() {
        this(1.0, 1.0);
    }

    public ImagePanel(double stretchX, double stretchY) {
        this.stretchX = stretchX;
        this.stretchY = stretchY;
        // The panel is not opaque, so whatever is behind it shows through. paintComponent fills
        // the background only when asked to or when there is no image.
        setOpaque(false);
    }

    public ImagePanel(Image image) {
        this(image, 1.0, 1.0);
    }

    public ImagePanel(Image image, double stretchX, double stretchY) {
        this(stretchX, stretchY);

        // A null image leaves the panel empty and skips the wait, because there is nothing to
        // track.
        if (image == null) {
            return;
        }

        // The wait comes before the field is set, so the image's size is usually known by the time
        // layout or painting reads it.
        waitForImage(image);
        this.image = image;
    }

    public void setPaintBackground(boolean paintBackground) {
        this.paintBackground = paintBackground;
    }

    public Object getInterpolationHint() {
        return interpolationHint;
    }

    public void setInterpolationHint(Object interpolationHint) {
        this.interpolationHint = interpolationHint;
    }

    public double getStretchX() {
        return stretchX;
    }

    public double getStretchY() {
        return stretchY;
    }

    public void setStretch(double stretchX, double stretchY) {
        this.stretchX = stretchX;
        this.stretchY = stretchY;
    }

    /**
     * Both factors get the same value, the smaller ratio, so the image fits both limits and keeps
     * its aspect. For example, a 400x300 image with limits 200x200 gives min(0.5, 0.667) = 0.5 and
     * is drawn at 200x150.
     */
    public void setStretchForImageSize(int maximumWidth, int maximumHeight) {
        if (image == null) {
            throw new InvalidParameterException("Image must not be null.");
        }

        double s = Math.min((double) maximumWidth / (double) image.getWidth(null),
                            (double) maximumHeight / (double) image.getHeight(null));

        stretchX = s;
        stretchY = s;
    }

    public boolean getAutoStretch() {
        return autoStretch;
    }

    public void setAutoStretch(boolean autoStretch) {
        this.autoStretch = autoStretch;
    }

    public Image getImage() {
        return image;
    }

    /**
     * With update false, the image is swapped without invalidating or repainting, and the caller
     * must trigger layout and painting itself.
     */
    public void setImage(Image image, boolean update) {
        this.image = image;

        if (this.image != null) {
            waitForImage(image);
        }

        if (update) {
            invalidate();
            repaint();
        }
    }

    public void setImage(Image image) {
        setImage(image, true);
    }

    /**
     * BufferedImages return at once. Otherwise the method waits on the tracker up to five times,
     * logging an interrupted wait or a tracking error and then retrying. It returns once checkID
     * reports that loading has finished, or after the fifth try.
     */
    private void waitForImage(Image image) {
        if (image instanceof BufferedImage) {
            return;
        }

        MediaTracker mt = new MediaTracker(this);

        mt.addImage(image, 0);

        for (int i = 0; i < 5; i++) {
            try {
                mt.waitForID(0);
            } catch (Exception e) {
                Message.printError("ImagePanel", "Error while waiting for image");
            }

            if (mt.isErrorID(0)) {
                Message.print("ImagePanel", "Intermediate non-fatal image tracking error");
            }

            if (mt.checkID(0)) {
                // Removing the image drops the tracker's reference once loading is complete.
                mt.removeImage(image, 0);
                return;
            }
        }
    }

    /**
     * Under auto-stretch the real factor depends on the panel size, which is only known at paint
     * time, so the unscaled image size is preferred. Otherwise, a 100x50 image at stretch 2 with
     * 5-pixel insets gives 210x110.
     */
    public Dimension getPreferredSize() {
        if (preferredSize != null) {
            return preferredSize;
        }

        if (image == null) {
            return super.getPreferredSize();
        }

        Insets insets = getInsets();
        double sx = autoStretch ? 1.0 : stretchX;
        double sy = autoStretch ? 1.0 : stretchY;
        int w = (int) Math.round(sx * image.getWidth(null));
        int h = (int) Math.round(sy * image.getHeight(null));

        return new Dimension(insets.left + w + insets.right, insets.top + h + insets.bottom);
    }

    public void setPreferredSize(Dimension size) {
        preferredSize = size;
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paintComponent(Graphics g) {
        Insets insets = getInsets();
        int parentWidth = getWidth() - insets.left - insets.right;
        int parentHeight = getHeight() - insets.top - insets.bottom;
        boolean fillBackground;

        // The background is filled when requested or when no image will cover the area.
        fillBackground = paintBackground || (image == null) ? true : false;

        if (fillBackground) {
            g.setColor(getBackground());
            g.fillRect(insets.left, insets.top, getWidth(), getHeight());
        }

        if (image != null) {
            // The computed factor is stored in the stretch fields, so later coordinate calls use
            // the factor from the last paint.
            if (autoStretch) {
                double s = Math.min((double) parentWidth / (double) image.getWidth(null),
                                    (double) parentHeight / (double) image.getHeight(null));

                stretchX = s;
                stretchY = s;
            }

            int w = (int) Math.round(stretchX * image.getWidth(null));
            int h = (int) Math.round(stretchY * image.getHeight(null));
            int extraWidth = parentWidth - w;
            int extraHeight = parentHeight - h;
            // Spare space is split by alignment. With alignment 0.5 and 40 extra pixels, the image
            // starts 20 pixels in. If the image is larger than the area, the extra is negative and
            // the image shifts left or up.
            int x = Math.round(getAlignmentX() * extraWidth);
            int y = Math.round(getAlignmentY() * extraHeight);

            // Exact stretch 1.0 draws pixels as they are. Any other factor installs the
            // interpolation hint for the scaled draw, then restores the previous hints so later
            // painting on the same Graphics is not affected.
            if ((stretchX == 1.0) && (stretchY == 1.0)) {
                g.drawImage(image, insets.left + x, insets.top + y, null);
            } else {
                Graphics2D g2d = (Graphics2D) g;
                RenderingHints rh = g2d.getRenderingHints();
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
                g.drawImage(image, insets.left + x, insets.top + y, w, h, null);
                g2d.setRenderingHints(rh);
            }
        }
    }

    /**
     * The bounds are half-open: the right and bottom edges just past the drawn image count as
     * outside.
     */
    public boolean isImageCoordinate(int x, int y) {
        if (image == null) {
            return false;
        }

        Insets insets = getInsets();
        int w = (int) Math.round(stretchX * image.getWidth(null));
        int h = (int) Math.round(stretchY * image.getHeight(null));

        int[] offset = getAlignmentOffset();

        if ((x >= insets.left + offset[0]) && (x < insets.left + offset[0] + w) &&
                (y >= insets.top + offset[1]) && (y < insets.top + offset[1] + h)) {
            return true;
        }

        return false;
    }

    /**
     * Inverse of getPanelCoordinate, rounded, after removing the alignment offset used when
     * painting. With inset 5, no alignment offset and stretch 2.0, panel x 25 maps to image x 10.
     */
    public int[] getImageCoordinate(int x, int y) {
        if (image == null) {
            throw new RuntimeException(
                    "ImagePanel : Cannot get image coordinate if there is no image");
        }

        Insets insets = getInsets();
        int[] offset = getAlignmentOffset();
        x -= insets.left + offset[0];
        y -= insets.top + offset[1];

        x = (int) Math.round((double) x / stretchX);
        y = (int) Math.round((double) y / stretchY);

        return new int[] {
                x, y
        };
    }

    /**
     * Repeats the offset computation in paintComponent so that mapping agrees with drawing.
     * Callers must make sure an image is present, because its size is read here.
     */
    private int[] getAlignmentOffset() {
        Insets insets = getInsets();
        int w = (int) Math.round(stretchX * image.getWidth(null));
        int h = (int) Math.round(stretchY * image.getHeight(null));
        int extraWidth = getWidth() - insets.left - insets.right - w;
        int extraHeight = getHeight() - insets.top - insets.bottom - h;

        return new int[] {
                Math.round(getAlignmentX() * extraWidth), Math.round(getAlignmentY() * extraHeight)
        };
    }

    /**
     * Scales and rounds first, then adds the inset and alignment offset. For example, stretch 1.5,
     * inset 3 and offset 0 map image x 7 to round(10.5) = 11, plus 3, giving 14.
     */
    public int[] getPanelCoordinate(int x, int y) {
        if (image == null) {
            throw new RuntimeException(
                    "ImagePanel : Cannot get image coordinate if there is no image");
        }

        x = (int) Math.round((double) x * stretchX);
        y = (int) Math.round((double) y * stretchY);

        Insets insets = getInsets();
        int[] offset = getAlignmentOffset();
        x += insets.left + offset[0];
        y += insets.top + offset[1];

        return new int[] {
                x, y
        };
    }

    /**
     * Same mapping as getPanelCoordinate, scale first and then the inset and alignment offset, but
     * without rounding.
     */
    public AffineTransform getImageToComponentTransform() {
        Insets insets = getInsets();
        // Without an image the alignment offset is taken as zero, so only the insets and stretch
        // shape the transform.
        int[] offset = (image == null) ? new int[2] : getAlignmentOffset();

        return new AffineTransform(stretchX, 0, 0, stretchY, insets.left + offset[0],
                insets.top + offset[1]);
    }
}
