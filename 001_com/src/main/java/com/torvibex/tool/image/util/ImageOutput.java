package com.torvibex.tool.image.util;

import com.torvibex.tool.image.I_ImageWriter;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.WriteStatus;
import com.torvibex.tool.image.images.ImageRGB24;
import com.torvibex.tool.message.Message;

import java.awt.Color;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Utility class to encode image data to one of several possible formats.
 */

public final class ImageOutput {

	/**
	 * MIME type for PNG images.
	 */
	public static final String MIME_PNG = "image/png";

	/**
	 * MIME type for JPEG images.
	 */
	public static final String MIME_JPEG = "image/jpeg";

	/**
	 * MIME type for GIF images.
	 */
	public static final String MIME_GIF = "image/gif";

	/**
	 * MIME type for BMP images.
	 */
	public static final String MIME_BMP = "image/bmp";

	/**
	 * Encode image in the given format and write it to the output stream.
	 *
	 * @return 'true' if success, 'false' if problem.
	 */
	private static boolean writeEncoded(String format, StandardImage img, int quality, Color bckgndColor,
			OutputStream outStream) throws Exception {
		// Create data objects for output

		Properties props = new Properties();

		// Set properties for quality

		props.setProperty("type", format);
		// Quality is passed as a string property for every format, not only JPEG.
		props.setProperty("quality", "" + quality);

		// Encode output bytes from edited image

		I_ImageWriter writer = ImageWriteManager.createWriter("dummy." + ((format)));
		// Only the extension of this name carries the format. A missing writer, or one that cannot
		// stream the format, gives false rather than an exception.
		if (writer == null) {
			return false;
		}

		if (!writer.canWriteStream(format)) {
			return false;
		}

		// Transparency is kept only for GIF and PNG formats with a fully transparent
		// background color; otherwise the image is converted to RGB type.

		boolean keepTransparency = (format.equalsIgnoreCase("GIF") || (format.equalsIgnoreCase("PNG")));
		// bckgndColor must not be null, because its alpha is read for every format.
		boolean colorTransparent = (bckgndColor.getAlpha() == 0);

		boolean activeTransparent = (keepTransparency && colorTransparent);

		if (!activeTransparent) {
			// For JPEG, BMP, or a background that is not fully transparent, the image goes through
			// ImageRGB24.create before writing.
			img = ImageRGB24.create(img);
		} else {
			// Transparent : save color to set as transparent color in image
			ImageWriteManager.setTransparentColor(props, bckgndColor);
		}

		// Write image to output stream

		WriteStatus writeRes = writer.writeStream(outStream, img, props, null);

		// Handle error cases
		if (writeRes == null) {
			// writeStream reports success by returning null, and any returned status counts as
			// failure.
			return true;
		}

		return false;
	}

	/**
	 * Encode image as MIME format.
	 * 
	 * @param mimeFormat   MIME format type (for example "image/png")
	 * @param imageData    The image data to write.
	 * @param quality      For JPEG, the compression quality.
	 * @param bckgndColor  Background color (can set transparency for some output
	 *                     formats).
	 * @param outStream    Output object to write to.
	 * @return Error status : true if successful, false otherwise.
	 */
	public static boolean write(String mimeFormat, StandardImage imageData, int quality, Color bckgndColor,
			OutputStream outStream) throws Exception {

		// Write to corresponding output format

		if (mimeFormat.equals(MIME_PNG)) {
			// MIME types are matched exactly and case-sensitively here, unlike in getMIMEType.
			// Passing its result normalizes input such as "PNG".
			return writeEncoded("png", imageData, quality, bckgndColor, outStream);
		}
		if (mimeFormat.equals(MIME_JPEG)) {
			return writeEncoded("jpg", imageData, quality, bckgndColor, outStream);
		}
		if (mimeFormat.equals(MIME_GIF)) {
			return writeEncoded("gif", imageData, quality, bckgndColor, outStream);
		}
		if (mimeFormat.equals(MIME_BMP)) {
			return writeEncoded("bmp", imageData, quality, bckgndColor, outStream);
		}

		// Output format not supported

		throw new IllegalArgumentException("ImageOutput : Unsupported image MIME type '" + mimeFormat + "'");
	}

	/**
	 * Get MIME type from provided string.
	 *
	 * @param typeStr String to examine to detect format type (for example 'JPG',
	 *                'GIF', 'PNG', 'BMP', 'image/png').
	 * @return Image MIME type, or null if information in string can't be found.
	 */
	public static String getMIMEType(String typeStr) {

		// Matching ignores case and accepts both short names and MIME types. The result is always
		// one of the MIME_ constants or null, and a null typeStr throws NullPointerException.
		if (typeStr.equalsIgnoreCase("jpg")) {
			return MIME_JPEG;
		}
		if (typeStr.equalsIgnoreCase("jpeg")) {
			return MIME_JPEG;
		}
		if (typeStr.equalsIgnoreCase("gif")) {
			return MIME_GIF;
		}
		if (typeStr.equalsIgnoreCase("bmp")) {
			return MIME_BMP;
		}
		if (typeStr.equalsIgnoreCase("png")) {
			return MIME_PNG;
		}

		if (typeStr.equalsIgnoreCase(MIME_PNG)) {
			return MIME_PNG;
		}
		if (typeStr.equalsIgnoreCase(MIME_JPEG)) {
			return MIME_JPEG;
		}
		if (typeStr.equalsIgnoreCase(MIME_GIF)) {
			return MIME_GIF;
		}
		if (typeStr.equalsIgnoreCase(MIME_BMP)) {
			return MIME_BMP;
		}

		// Unknown types are reported through Message and give null, not an exception.
		Message.print("ImageOutput", "Image format type '" + typeStr + "' not known");

		return null;
	}

	// Private constructor to avoid instantiation

	private ImageOutput() {
	}

}
