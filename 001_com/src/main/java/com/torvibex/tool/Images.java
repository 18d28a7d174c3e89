package com.torvibex.tool;

import com.torvibex.tool.image.util.ImageLoader;
import com.torvibex.tool.image.util.RawImageOperationUI8C;
import com.torvibex.tool.image.util.Tracker;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Utility routines for images.
 */
public final class Images {

	/**
	 * Create an image from a data buffer, using the default toolkit.
	 *
	 * @param format Format of the image, currently not used.
	 * @param data Byte data of the image.
	 * @param offset Starting data index in the 'data' array.
	 * @param length Length in bytes for the image (the length must be <= data.length - offset).
	 *
	 * @return Image that was created from the data buffer.
	 */
	public static Image createFromDataBuffer (String format, byte data[], int offset, int length) {
		// format is ignored. Toolkit images load asynchronously, so the size and pixels may not be
		// available when this returns.
		return Toolkit.getDefaultToolkit().createImage(data, offset, length);
	}

	/**
	 * Draw a transformed image.
	 *
	 * @param g2D Graphics2d surface on which to do the drawing.
	 * @param img Image to draw.
	 * @param t Transform to apply to the image.
	 * @param observer An object to receive notification of image changes.
	 */
	public static void drawTransformedImage(Graphics2D g2D, Image img, AffineTransform t, ImageObserver observer) {
		// If the image is not fully loaded, drawImage draws what is available and notifies
		// observer later; its boolean result is discarded.
		g2D.drawImage(img, t, observer);
	}

	private Images() {}

	/**
	 * Load the image and register it with the tracker.  An ImageLoader is first asked for its image; any other
	 * object must be an AWT Image.
	 *
	 * @param image Image or ImageLoader to load.  To make calling code generic, a generic Object is passed in.
	 *
	 * @return Loaded Image instance.
	 */
	public static Image loadImage (Object image) {
		// An ImageLoader is replaced by its image; any other object must already be an Image, or
		// the cast fails.
		if ( image instanceof ImageLoader ) {
		    image = (Image)((ImageLoader)image).getImage();
		}
		// Every image goes through the tracker before it is returned.
		Tracker.trackImage((Image)image);
		
		return (Image)image;
	}

	/**
	 * Process the input raw image data using the specified operation. Not yet implemented.
	 *
	 * @param imageData Input image data.
	 * @param inputDataType Input data type.
	 * @param outputDataType Output data type.
	 * @param operation Image operation to perform on the data.
	 * @param parameters Input parameters for the operation.
	 *
	 * @return Image operated on using desired processing.
	 */
	public static Image processImageData(Image imageData, String inputDataType, String outputDataType,
		RawImageOperationUI8C operation, String parameters) {
		throw new RuntimeException("Images : Not yet implemented");
	}

	/**
	 * Generate a left 3D anaglyph from the image. Not yet implemented.
	 *
	 * @param image Image for which to generate anaglyph.
	 * @param eyeParameters Parameters indicating how to process.
	 *
	 * @return Generated anaglyph.
	 */
	public static Image createLeftAnaglyph(Image image, String eyeParameters) {
		throw new RuntimeException("Images : Not yet implemented");
	}

	/**
	 * Generate a right 3D anaglyph from the specified image. Not yet implemented.
	 *
	 * @param image Image for which to generate anaglyph.
	 * @param eyeParameters Parameters indicating how to process.
	 *
	 * @return Generated anaglyph.
	 */
	public static Image createRightAnaglyph(Image image, String eyeParameters) {
		throw new RuntimeException("Images : Not yet implemented");
	}

	/**
	 * Return a download URL for the image. Not yet implemented.
	 *
	 * @param img Image to send.
	 *
	 * @return Download URL for the image.
	 */
	public static String toDownloadURL(BufferedImage img) {
		throw new RuntimeException("Images : Not yet implemented");
	}

	/**
	 * Return a data URL for the image. Not yet implemented.
	 *
	 * @param img Image to convert to a data URL.
	 *
	 * @return Image data URL for the image.
	 */
	public static String toDataURL(BufferedImage img) {
		throw new RuntimeException("Images : Not yet implemented");
	}

	/**
	 * Copy a BufferedImage into a BufferedImage at a coordinate.
	 *
	 * @param source Image to copy into the target.
	 * @param target Image to receive the source image.
	 * @param x Upper-left X coordinate for the source image in the target image.
	 * @param y Upper-left Y coordinate for the source image in the target image.
	 */
	public static void copyInto(BufferedImage source, BufferedImage target, int x, int y) {
		for(int yi = 0; yi < source.getHeight(); yi++) {
			for(int xi = 0; xi < source.getWidth(); xi++) {
				// Target coordinates are offset by (x, y), and setRGB outside the target may
				// throw. Pixels are copied one by one as ARGB, so alpha is carried over but
				// nothing is blended.
				target.setRGB(x + xi, y + yi, source.getRGB(xi, yi));
			}
		}
	}
}
