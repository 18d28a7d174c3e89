package com.torvibex.tool.image.util;

import com.torvibex.tool.Strings;
import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.I_ImageReader;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.FileImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleTools;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.task.RangeTask;
import com.torvibex.tool.task.RangeTaskRunner;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Utilities to manipulate images.
 * 
 */
public final class ImageUtil {

	private static int[] grayscaleLighterTable = null;

	/**
	 * Compute a gamma table for gray colors [0, 255].
	 * <br>For gamma values > 1.0, an 8 bits image gets lighter, for a gamma value < 1.0, it gets darker.
	 * <br>Gamma correction is not only applied to aid printing or display images but also to adjust color 
	 * balance for images captured with high dynamic range as they don't otherwise display all features in the image.
	 * @param gamma
	 * @return
	 */
	public static int[] gammaTable256(double gamma) {
		// The exponent used is 1/gamma. Example: gamma 2.0 gives exponent 0.5, and entry 64
		// becomes round(255 * sqrt(64/255)) = 128. Gamma 0 leaves the exponent at 0, so every
		// entry becomes 255.
		if(gamma != 0.0) gamma = 1 / gamma;
		int value;
		int[] result = new int[256];
		for (int j = 0; j < 256; j++) {
			value = (int) Math.round(255.0 * Math.pow(j / 255.0, gamma));
			if(value < 0) value = 0;
			else if(value > 255) value = 255;
			result[j] = value;
		}
		return result;
	}

	/**
	 * Test if the image contains only the given background color.
	 * @param raster
	 * @param width
	 * @param height
	 * @param background
	 * @return
	 */
	public static boolean isEmpty(int[] raster,int width,int height,int background) {
		int count = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++,count++) {
				// The raster is read row by row over width * height entries. A zero width or
				// height returns true.
				if(raster[count] != background) return false;
			}
		}
		return true;
	}

	/**
	 * Test if the image contains only the given background color.
	 * @param raster
	 * @param background
	 * @param specialSamples
	 * @return
	 */
	public static boolean isEmpty(ImageSampleRaster raster,SampleValue[] background,SpecialSamples specialSamples) {
		int width = raster.getWidth();
		int height = raster.getHeight();
		// Get special samples values
		if(specialSamples == null) specialSamples = raster.getColorModel().getSpecialSamples();
		// Test if the entire block is empty
		RasterCursor cp = raster.createCursor();
		SampleValue[] sample = raster.getColorModel().createPixel(0.0);
		for (int y = 0; y < height; y++) {
			cp.setPosition(0, y);
			for (int x = 0; x < width; x++) {
				for (int band = 0; band < sample.length; band++) {
					raster.getSample(cp, band, sample[band],specialSamples);
				}
				// Every band is read before comparing, so background needs one value per band of
				// the color model.
				if(!SampleTools.same(sample, background)) return false;
				cp.next();
			}
		}
		return true;
	}

	/**
	 * Method for detecting coordinate of the crop box of the image according to the background color.
	 * @param raster
	 * @param width
	 * @param height
	 * @param background - the background color to trim
	 * @return crop box coordinate (top,bottom,left,right)
	 */
	public static int[] trim(int[] raster,int width,int height,int background) {
		// The scan has no row bound and stops only at a pixel that differs from background, so the
		// raster must hold at least one such pixel; callers can test with isEmpty first.
		int top = 0;
		// Extract top band
		while(true) {
			boolean ok = true;
			int count = top * width;
			for (int x = 0; x < width; x++) {
				if(raster[count] != background) {
					ok = false;
					break;
				}
				count++;
			}
			if(!ok) break;
			top++;
		}
		int bottom = 0;
		// Extract bottom
		while(true) {
			boolean ok = true;
			int count = (height - 1 - bottom) * width;
			for (int x = 0; x < width; x++) {
				if(raster[count] != background) {
					ok = false;
					break;
				}
				count++;
			}
			if(!ok) break;
			bottom++;
		}
		int left = 0;
		// Extract left
		while(true) {
			boolean ok = true;
			// Left and right scan only the rows between the top and bottom margins, so both
			// vertical passes must run after both horizontal ones.
			int count = top * width + left;
			int max = (height - bottom);
			for (int y = top; y < max; y++) {
				if(raster[count] != background) {
					ok = false;
					break;
				}
				count += width;
			}
			if(!ok) break;
			left++;
		}
		int right = 0;
		// Extract right
		while(true) {
			boolean ok = true;
			int count = top * width + (width - 1 - right);
			int max = (height - bottom);
			for (int y = top; y < max; y++) {
				if(raster[count] != background) {
					ok = false;
					break;
				}
				count += width;
			}
			if(!ok) break;
			right++;
		}
		// The result holds margin widths, not coordinates. Example: a 10x10 raster whose content
		// fills rows 2..6 and columns 3..7 gives {2, 3, 3, 2}, and the content box is rows
		// top..height-1-bottom and columns left..width-1-right.
		return new int[]{top,bottom,left,right};
	}

	/**
	 * Convert some image to buffered image.
	 * @param image
	 * @param withAlpha - set TRUE to create an image with an alpha channel
	 * @return NULL image is not supported
	 */
	public static BufferedImage toBufferedImage(Image image,boolean withAlpha) {
		if(image == null) return null;
		// Check if there is nothing to do
		if(image instanceof BufferedImage) return (BufferedImage) image;
		// Wait for image to be decoded (if image from Toolkit)
		Tracker.trackImage(image);
		// Get image size
		int width = image.getWidth(null);
		// A negative size means the image is not loaded or could not be decoded.
		if(width < 0) return null;
		int height = image.getHeight(null);
		if(height < 0) return null;
		// Get image color mode
		int colorMode;
		colorMode = BufferedImage.TYPE_INT_RGB;
		if(withAlpha) colorMode = BufferedImage.TYPE_INT_ARGB;
		// Convert to buffered image
		BufferedImage result = new BufferedImage(width,height,colorMode);
		Graphics2D g2 = result.createGraphics();
		g2.drawImage(image,0,0,null);
		g2.dispose();
		return result;
	}

	/**
	 * Convert some image to buffered image.
	 * @param image
	 * @return NULL image is not supported
	 */
	public static BufferedImage toBufferedImage(Image image) {
		return toBufferedImage(image,true);
	}

	/**
	 * Convert color image to a gray scale image.
	 * @param image
	 * @return
	 */
	public static BufferedImage toGrayscale(Image image) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// The gray loop edits this array after drawing and then returns result, so it relies on
		// result being backed by this same array; a copying factory would leave the returned image
		// in color.
		int[] raster = new int[width*height];
		// Convert to buffered image
		BufferedImage result;
		result = BufferedImageFactory.createARGBInt(width,height,raster,false); 
		Graphics2D g2 = result.createGraphics();
		g2.drawImage(image,0,0,null);
		g2.dispose();
		// Apply gray scale conversion
		int count = 0;
		int ap,rp,gp,bp,g;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The unsigned shift keeps alpha as 0..255, so an opaque pixel gives 255 rather
				// than -1 before it is shifted back.
				ap = (raster[count] >>> 24); 
				rp = (raster[count] >> 16) & 0xFF;
				gp = (raster[count] >> 8) & 0xFF;
				bp = (raster[count] & 0xFF);
				// Compute gray value
				g = (rp + gp + bp) / 3;
				// Update color map
				raster[count] = (ap << 24) | (g << 16) | (g << 8) | g;
				count++;
			}
		}
		return result;
	}

	/**
	 * Convert color image to grayscale.
	 * @param raster
	 * @param width
	 * @param height
	 * @param table - if supplied each gray luminance pixel is mapped to the new gray value (ex : gamma table)
	 */
	public static void toGrayscale(int[] raster,int width,int height,int[] table) {
		int count = width * height;
		int ap,pixel,g;
		int lap,lrp,lgp,lbp;
		for (int c = 0; c < count; c++) {
			pixel = raster[c];
			// Extract color
			lap = (pixel >>> 24); 
			lrp = (pixel >> 16) & 0xFF;
			lgp = (pixel >> 8) & 0xFF;
			lbp = (pixel & 0xFF);
			// Compute gray value
			g = (lrp + lgp + lbp) / 3;
			// Update table value
			if(table != null) {
				// The gray value is always 0..255, so a supplied table needs 256 entries.
				g = table[g];
			}
			ap = lap; 
			// Update color map
			raster[c] = (ap << 24) | (g << 16) | (g << 8) | g;
		}
	}

	/**
	 * Convert color image to grayscale.
	 * @param raster
	 * @param width
	 * @param height
	 */
	public static void toGrayscale(int[] raster,int width,int height) {
		toGrayscale(raster,width,height,null);
	}

	/**
	 * Convert color image to grayscale.
	 * <br>Each band in the raster can be handled as thought it was a color band (ex: Hyperspectral, Radar ...).
	 * @param raster
	 * @param specialSamples
	 * @param bands
	 */
	public static void toGrayscale(ImageSampleRaster raster,SpecialSamples specialSamples,int[] bands) {
		int width = raster.getWidth();
		int height = raster.getHeight();
		// Get color model
		if(specialSamples == null) specialSamples = raster.getColorModel().getSpecialSamples();
		// Convert to grayscale
		RasterCursor cp = raster.createCursor();
		// Special (non-normal) samples add nothing to the sum but still count in the divisor.
		// Example: bands 100, 200 and one special sample give 100.
		SampleValue sample = SampleValue.create(0.0);
		for (int y = 0; y < height; y++) {
			cp.setPosition(0, y);
			for (int x = 0; x < width; x++) {
				// Compute average
				double v;
				v = 0.0;
				for (int i = 0; i < bands.length; i++) {
					raster.getSample(cp, bands[i], sample,specialSamples);
					if(sample.isNormal()) v += sample.getValue();
				}
				v /= bands.length;
				// Reassign computed values to color band
				sample.setNormalValue(v);
				for (int i = 0; i < bands.length; i++) {
					raster.setSample(cp,bands[i], sample,specialSamples);
				}
				cp.next();
			}
		}
	}

	/**
	 * Convert color image to a lighten grayscale image.
	 * @param raster
	 * @param width
	 * @param height
	 */
	public static void toGrayscaleLighter(int[] raster,int width,int height) {
		// The table is built once on first use and shared by both lighter variants. Gamma 1.25
		// gives exponent 0.8, so entry 128 becomes 147.
		if(grayscaleLighterTable == null) grayscaleLighterTable = gammaTable256(1.25);
		int count = width * height;
		int lap,lrp,lgp,lbp,gg;
		int pixel,ap,rp,pg;
		for (int c = 0; c < count; c++) {
			pixel = raster[c];
			// Extract color
			lap = (pixel >>> 24); 
			lrp = (pixel >> 16) & 0xFF;
			lgp = (pixel >> 8) & 0xFF;
			lbp = (pixel & 0xFF);
			// Compute gray value
			gg = (lrp + lgp + lbp) / 3;
			// Correct contrast
			gg = grayscaleLighterTable[gg];
			// Update color map
			ap = lap; 
			rp = pg = gg;
			raster[c] = (ap << 24) | (rp << 16) | (pg << 8) | gg;
		}
	}

	/**
	 * Convert color image to a lighten grayscale image.
	 * <br>Each band in the raster can be handled as thought it was a color band (ex: Hyperspectral, Radar ...).
	 * @param raster
	 * @param specialSamples
	 * @param bands
	 */
	public static void toGrayscaleLighter(ImageSampleRaster raster,SpecialSamples specialSamples,int[] bands) {
		if(grayscaleLighterTable == null) grayscaleLighterTable = gammaTable256(1.25);
		int width = raster.getWidth();
		int height = raster.getHeight();
		// Get color model
		if(specialSamples == null) specialSamples = raster.getColorModel().getSpecialSamples();
		// Convert to grayscale
		RasterCursor cp = raster.createCursor();
		SampleValue value = SampleValue.create(0.0);
		for (int y = 0; y < height; y++) {
			cp.setPosition(0, y);
			for (int x = 0; x < width; x++) {
				// Compute average
				double v;
				v = 0.0;
				for (int i = 0; i < bands.length; i++) {
					raster.getSample(cp, bands[i], value,specialSamples);
					if(value.isNormal()) v += value.getValue();
				}
				v /= bands.length;
				// Convert in integer
				int iv = (int) v;
				if(iv < 0) iv = 0;
				else if(iv > 255) iv = 255;
				// Convert to grayscale
				value.setValue(grayscaleLighterTable[iv]);
				// Reassign computed values to color band
				for (int i = 0; i < bands.length; i++) {
					raster.setSample(cp,bands[i], value,specialSamples);
				}
				cp.next();
			}
		}
	}

	/**
	 * Compute the gray intensity average.
	 * @param image
	 * @return
	 */
	public static double getAverageGrayscale(BufferedImage image) {
		double sum = 0.0;
		int p;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				p = image.getRGB(x, y);
				sum += (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF)) / 3.0;
			}
		}
		// An image with no pixels divides zero by zero and returns NaN.
		sum /= image.getWidth();
		sum /= image.getHeight();
		return sum;
	}

	/**
	 * Apply gamma correction.
	 * <br>Applied to aid printing or display images but also to adjust color 
	 * balance for images captured with high dynamic range as they don't 
	 * otherwise display all features in the image.
	 * @param raster 32 bits raster array
	 * @param width
	 * @param height
	 * @param gamma
	 */
	public static void doGammaCorrection(int[] raster,int width,int height,double gamma) {
		int p;
		int count = width * height;
		// Getting the value look-up table
		int[] rgamma = gammaTable256(gamma);
		for (int c = 0; c < count; c++) {
			p = raster[c];
			// Alpha is kept as is, and only the three color bytes go through the table.
			raster[c] = ((p >>> 24) << 24) | (rgamma[(p >> 16) & 0xFF] << 16) | (rgamma[(p >> 8) & 0xFF] << 8) | rgamma[p & 0xFF];
		}
	}

	/**
	 * Apply gamma correction.
	 * <br>Applied to aid printing or display images but also to adjust color 
	 * balance for images captured with high dynamic range as they don't 
	 * otherwise display all features in the image.
	 * @param image Image in BufferedImage.TYPE_INT_ARGB or BufferedImage.TYPE_INT_RGB format
	 * @param gamma
	 */
	public static void doGammaCorrection(BufferedImage image,double gamma) {
		int p;
		// Getting the value look-up table
		int[] rgamma = gammaTable256(gamma);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				p = image.getRGB(x, y);
				image.setRGB(x, y,((p >>> 24) << 24) | (rgamma[(p >> 16) & 0xFF] << 16) | (rgamma[(p >> 8) & 0xFF] << 8) | rgamma[p & 0xFF]);
			}
		}
	}

	/**
	 * Resize the given image.
	 * @param image - the source image
	 * @param type - the buffered image type fo the resized image
	 * @param width - the requested width
	 * @param height - the requested height
	 * @param keep_aspect - if true, keep the aspect ratio of the image
	 * @return If the parameter keep_aspect is true, the width or the height of the returned image may be 
	 * smaller than the width or the height of the 'width' or 'height' parameter of the method
	 */
	public static BufferedImage resize(BufferedImage image,int type,int width,int height,boolean keep_aspect) {
		double doubleWidth = width;
		double doubleHeight = height;
		if(keep_aspect) {
			// Fits the requested width first, then falls back to the requested height. Example: a
			// 400x200 source asked for 100x100 gives 100x50, and asked for 100x20 gives 40x20.
			double ratio = (double) image.getWidth(null)/image.getHeight(null);
			doubleWidth = Math.ceil(doubleWidth);
			doubleHeight = Math.ceil(doubleWidth/ratio);
			if(doubleHeight>height) {
				doubleWidth = Math.ceil(height*ratio);
				doubleHeight = Math.ceil(height);
			}
		}
		// A source whose type is TYPE_CUSTOM cannot be used here, since the constructor rejects
		// that type.
		BufferedImage result = new BufferedImage((int)doubleWidth,(int)doubleHeight,type);
		Graphics2D g = (Graphics2D)result.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g.drawImage(image,0,0,(int)doubleWidth,(int)doubleHeight,null);
		g.dispose();
		return result;
	}

	/**
	 * Resize the given image.
	 * @param image - the source image
	 * @param width - the requested width
	 * @param height - the requested height
	 * @param keep_aspect - if true, keep the aspect ratio of the image
	 * @return If the parameter keep_aspect is true, the width or the height of the returned image may be 
	 * smaller than the width or the height of the 'width' or 'height' parameter of the method
	 */
	public static BufferedImage resize(BufferedImage image,int width,int height,boolean keep_aspect) {
		return resize(image,image.getType(),width,height,keep_aspect);
	}

	/**
	 * Resize the given image (nearest neighbor mode without interpolation). 
	 * <br>Errors are reported through the message system.
	 * @param source_rgb_array The source image in a rgb array
	 * @param source_width
	 * @param source_height
	 * @param dest_rgb_array The destination image in a rgb array
	 * @param dest_width
	 * @param dest_height
	 */
	public static void resize(final int[] source_rgb_array,final int source_width,final int source_height,final int[] dest_rgb_array,final int dest_width,final int dest_height) {
		final double delta_x = (double)source_width/dest_width;
		final double delta_y = (double)source_height/dest_height;
		RangeTaskRunner task = new RangeTaskRunner() {
			@Override
			public void runTask(int y_min,int y_max) {
				// Each range starts writing at its own first row, so ranges never write the same
				// destination entries and can run in parallel.
				int destCount = y_min * dest_width;
				double x,offsetY;
				for (int destY = y_min; destY < y_max; destY++) {
					// Adding 0.5 before truncating rounds to the nearest source row, and x
					// starting at 0.5 does the same for columns. Example: source width
					// 4 and dest width 2 give delta_x 2, so columns 0 and 2 are picked.
					offsetY = Math.min(source_height - 1, (int) (0.5 + destY * delta_y));
					offsetY *= source_width;
					offsetY += 0.5;
					x = 0.5;
					for (int destX = 0; destX < dest_width; destX++) {
						dest_rgb_array[destCount++] = source_rgb_array[(int) offsetY + Math.min(source_width - 1, (int) x)];
						x += delta_x;
					}
				}
			}
		};
		try {
			RangeTask.run("Image resizer",task,0,dest_height);			
		} catch (Exception err) {
			Message.printError("ImageUtil",err,"Error during resize");
		}
	}

	/**
	 * Apply a crop for the given image using (x1,y1) and (x2,y2) as corner coordinates.
	 * @param image - the source image
	 * @param x1 - must be >= 0
	 * @param y1 - must be >= 0
	 * @param x2 - must be >= 0
	 * @param y2 - must be >= 0
	 * @param clip_image - to clip accordingly the selected area to the image area
	 * @return
	 * @throws RuntimeException if one coordinate is negative
	 */
	public static BufferedImage crop(BufferedImage image,int x1,int y1,int x2,int y2,boolean clip_image) {
		if(x1 < 0 || y1 < 0 || x2 < 0 || y2 < 0) {
			throw new RuntimeException("Illegal crop coordinate (cannot be negative).");
		}
		int crop_width,crop_height,crop_x,crop_y;
		crop_width = Math.abs(x2-x1);
		crop_height = Math.abs(y2-y1);
		crop_x = Math.min(x1,x2);
		crop_y = Math.min(y1,y2);
		if(clip_image) {
			// Clipping shrinks the width to what remains inside the image. Example: a 100 wide
			// image with x1 = 80 and x2 = 120 gives width 40, cut to 20. A width or height of zero
			// or less, for example when x1 == x2, makes the BufferedImage constructor throw
			// IllegalArgumentException.
			if(crop_x+crop_width>image.getWidth(null)) crop_width -= (crop_x+crop_width)-image.getWidth(null);
			if(crop_y+crop_height>image.getHeight(null)) crop_height -= (crop_y+crop_height)-image.getHeight(null);
		}
		BufferedImage result = new BufferedImage(crop_width,crop_height,image.getType());
		Graphics2D g = (Graphics2D)result.getGraphics();
		Shape clip = g.getClip();
		g.setClip(0,0,crop_width,crop_height);
		// Drawing at the negated corner moves the selected area to the origin of the result, and
		// the clip keeps only that area.
		g.drawImage(image,-crop_x,-crop_y,image.getWidth(null),image.getHeight(null),null);
		g.setClip(clip);
		return result;
	}

	/**
	 * Converts the given raw image in a array of int representing a RGB value (most used in java.awt.image context). This
	 * method can now works with any raw image format.
	 * @param image The image to convert
	 * @param x_off The abscissa offset on the given image
	 * @param y_off The ordinate offset on the given image
	 * @param width The width of the returned image
	 * @param height The height of the returned image
	 * @param raster A pre-allocated raster
	 * @throws Exception If there's an error during the process
	 */
	public static void defaultRawToARGB(StandardImage image,int x_off,int y_off,int width,int height,int[] raster) throws Exception {
		ImageSampleModel sampleModel = image.getSampleModel();
		int last_channel = sampleModel.getSamplesPerPixel()-1;
		int pos = 0;
		// Missing channels fall back to the last one. A one-band image reads band 0 three times
		// and gives gray, and a two-band image uses band 1 for both green and blue.
		int 
		yy,alpha,
		R_channel = 0,
		G_channel = Math.min(last_channel,1),
		B_channel = Math.min(last_channel,2);
		yy = y_off;
		ImageSampleRaster data;
		RasterCursor cp;
		for (int j = 0; j < height; j++) {
			// Rows are grabbed one at a time and each is closed after use. raster must hold at
			// least width * height entries, written row by row.
			cp = (data = image.grab(x_off,yy++,width,1)).createCursor();
			cp.setPosition(0, 0);
			for (int i = 0; i < width; i++) {
				// Alpha is always opaque, whatever the source holds.
				alpha = 255; 
				raster[pos++] = 
					(alpha << 24) | 
					(SampleTools.asInt1(data,cp,R_channel) << 16) | 
					(SampleTools.asInt1(data,cp,G_channel) << 8) | 
					SampleTools.asInt1(data,cp,B_channel);
				cp.next();
			}
			data.close();
		}
	}

	/**
	 * Write the given buffered image to the output stream using the JPEG format.
	 * @param image
	 *            to encode
	 * @param compressionQuality
	 *            percentage of compression
	 * @param output
	 *            stream
	 * @throws Exception
	 *             if the buffered image cannot be coded
	 */
	public static void encodeJPEG(BufferedImage image,float compressionQuality,OutputStream output) throws Exception {
		Iterator<ImageWriter> writers = ImageIO
				.getImageWritersByFormatName("jpeg");
		ImageWriter imageWriter = null;
		if (writers.hasNext()) {
			imageWriter = writers.next();
		} else
			throw new RuntimeException(
					"ImageUtil : No ImageIO writer for the 'JPEG' format");
		try {
			MemoryCacheImageOutputStream outputStream = new MemoryCacheImageOutputStream(
					output);
			imageWriter.setOutput(outputStream);
			// Force image compression
			ImageWriteParam writeParam = imageWriter.getDefaultWriteParam();
			// Explicit mode must be set before the quality, or setCompressionQuality throws
			// IllegalStateException. ImageIO expects a quality from 0.0 to 1.0 and rejects other
			// values.
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionQuality(compressionQuality);
			// Write compressed image
			imageWriter.write(null, new IIOImage(image, null, null), writeParam);
			// Close image to write buffer
			outputStream.close();
		} finally {
			imageWriter.dispose();
		}
	}

	/**
	 * Write the given buffered image to a file using the JPEG format.
	 * @param image
	 *            to encode
	 * @param compressionQuality
	 *            percentage of compression
	 * @param path
	 *            output file path
	 * @throws Exception
	 *             if the buffered image cannot be coded
	 */
	public static void encodeJPEG(BufferedImage image,float compressionQuality,String path) throws Exception {
		BufferedOutputStream output = new BufferedOutputStream(FileSystem.openOutputStream(path), 4096);
		try {
			encodeJPEG(image, compressionQuality, output);
		} finally {
			output.close();
		}
	}

	/**
	 * Read a JPEG image and return a buffered image.
	 * @param path
	 * @return The buffered image
	 */
	public static BufferedImage decodeJPEG(String path) throws Exception {
		BufferedInputStream input = new BufferedInputStream(FileSystem.openInputStream(path), 4096);
		try {
			return decodeJPEG(input);
		} finally {
			input.close();
		}
	}

	/**
	 * Read a JPEG image and return a buffered image.
	 * @param in
	 * @return The buffered image
	 */
	public static BufferedImage decodeJPEG(InputStream in) throws Exception {
		// Get a JPEG decoder
		Iterator<ImageReader> readers = ImageIO
				.getImageReadersByFormatName("jpeg");
		ImageReader imageReader = null;
		if (readers.hasNext())
			imageReader = readers.next();
		else
			throw new RuntimeException(
					"ImageUtil : No ImageIO reader for the 'JPEG' format");
		try {

			MemoryCacheImageInputStream inputStream = new MemoryCacheImageInputStream(in);
			imageReader.setInput(inputStream, false, false);
			// When the file holds several images, use the first one with
			// a non empty size
			int index = 0;
			// Passing true makes the reader scan the whole stream to count images. If no image has
			// a positive size, index stays at 0.
			int count = imageReader.getNumImages(true);
			if (count > 1) {
				for (int c = 0; c < count; c++) {
					int width = imageReader.getWidth(c);
					int height = imageReader.getHeight(c);
					if (width > 0 && height > 0) {
						index = c;
						break;
					}
				}
			}
			// Decode the image
			BufferedImage result = imageReader.read(index);
			// Close image from read buffer
			inputStream.close();
			return result;
		} finally {
			imageReader.dispose();
		}
	}

	/**
	 * Read a JPEG image and return a buffered image.
	 * @param buffer
	 * @param offset
	 * @param length
	 * @return The buffered image
	 */
	public static BufferedImage decodeJPEG(byte[] buffer, int offset, int length) throws Exception {
		// Get a JPEG decoder
		Iterator<ImageReader> readers = ImageIO
				.getImageReadersByFormatName("jpeg");
		ImageReader imageReader = null;
		if (readers.hasNext())
			imageReader = readers.next();
		else
			throw new RuntimeException(
					"ImageUtil : No ImageIO reader for the 'JPEG' format");
		try {

			BufferImageInputStream inputStream = new BufferImageInputStream(buffer, offset, length);
			imageReader.setInput(inputStream, false, false);
			// When the file holds several images, use the first one with
			// a non empty size
			int index = 0;
			int count = imageReader.getNumImages(true);
			if (count > 1) {
				for (int c = 0; c < count; c++) {
					int width = imageReader.getWidth(c);
					int height = imageReader.getHeight(c);
					if (width > 0 && height > 0) {
						index = c;
						break;
					}
				}
			}
			// Decode the image
			BufferedImage result = imageReader.read(index);
			// Close image from read buffer
			inputStream.close();
			return result;
		} finally {
			imageReader.dispose();
		}
	}

	/**
	 * Apply a transparent color.
	 * @param image
	 * @param color
	 * @return
	 */
	public static BufferedImage makeTransparent(BufferedImage image,int color) {
		if(image == null) return null;
		// Convert to 24 bits RGB (!!! don't add alpha samples to ignored color)
		int color24 = color & 0xFFFFFF;
		// New image
		BufferedImage result = new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_ARGB);
		// Pixels of the given color get a zero alpha, others are copied unchanged
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				color = image.getRGB(x, y);
				// The match ignores alpha on both sides. A matching pixel keeps its RGB but gets
				// alpha 0, and every other pixel keeps its own alpha.
				if((color & 0xFFFFFF) == color24) color = color & 0xFFFFFF; 
				result.setRGB(x, y, color);
			}
		}
		return result;
	}

	/**
	 * Get the level of the best quality when more than 1 level exist.
	 * @param zoom_ratio - zoom ratio, each level halves the zoom
	 * @param quality_levels_count - number of quality level
	 * @return level index (0 for a zoom of 1.0)
	 */
	public static int getLevelBestQuality(double zoom_ratio,int quality_levels_count) {
		if(zoom_ratio <= 0.0) throw new IllegalArgumentException("ImageUtil : Invalid zoom factor "+zoom_ratio);
		int select = 0;
		double zoom = 1.0;
		// Picks the deepest level whose zoom is still at least zoom_ratio, capped at
		// quality_levels_count - 1. Example: ratio 0.3 with 4 levels stops at level 1 (zoom 0.5),
		// since 0.25 < 0.3.
		while(zoom * 0.5 >= zoom_ratio) {
			if(select + 1 >= quality_levels_count) break;
			zoom *= 0.5;
			select++;
		}
		return select;
	}

	/**
	 * Get the level that will use the best performance when more than 1 level exist.
	 * @param zoom_ratio - zoom ratio, each level halves the zoom
	 * @param quality_levels_count - number of quality level
	 * @return level index (0 for a zoom of 1.0)
	 */
	public static int getLevelBestPerformance(double zoom_ratio,int quality_levels_count) {
		if(zoom_ratio <= 0.0) throw new IllegalArgumentException("ImageUtil : Invalid zoom factor "+zoom_ratio);
		double closest_gap = 0.0;
		int closest = 0;
		double value = 1.0;
		double gap;
		// Picks the level whose zoom is nearest to zoom_ratio. Example: ratio 0.3 with 4 levels
		// gives gaps 0.7, 0.2, 0.05 and 0.175, so level 2 is chosen. A count of 0 returns 0.
		for (int c = 0; c < quality_levels_count; c++) {
			gap = Math.abs(value - zoom_ratio);
			if(c == 0 || gap < closest_gap) {
				closest_gap = gap;
				closest = c;
			}
			value *= 0.5;
		}
		return closest;
	}

	/**
	 * Detect images that consume a lot of memory.
	 * @param reader
	 * @return TRUE when memory is important
	 */
	public static boolean hasLargeMemoryFootprint(I_ImageReader reader) {
		// Matching on the class name avoids a compile-time dependency, so subclasses of that
		// reader do not match.
		if(reader.getClass().getName().equals("com.torvibex.toolx.image.ext.standard.StandardReader")) return true;
		return false;
	}

	/**
	 * Classical read image method that get the size of an image.
	 * @param filename
	 * @return the image size, NULL when the file name is null or the file does not exist
	 */
	public static Dimension getImageSize(String filename) throws Exception {
		// Get the image size
		if(filename == null) return null;
		if(!FileSystem.fileExists(filename)) return null;
		String lc_filename = filename.toLowerCase();
		// The suffix is checked without a dot and on the lowercased name, so the test is
		// case-insensitive.
		if(Strings.endsWith(lc_filename,"jpg") || Strings.endsWith(lc_filename,"jpeg")) return CheckJPEGSize.getSize(filename);
		FileImage geo_image = new FileImage(filename);
		int original_image_width = geo_image.getWidth();
		int original_image_height = geo_image.getHeight();
		// The file image is opened only to read its size and is closed before returning.
		geo_image.close(true);
		return new Dimension(original_image_width, original_image_height);
	}

	/**
	 * Test if the abscissa and the ordinate is inside the dimension.
	 */
	public static boolean inInside(Dimension dimension, double abscissa, double ordinate) {
		if (abscissa < 0.0)
			return false;
		if (ordinate < 0.0)
			return false;
		// Bounds are half-open, so valid positions are 0 <= abscissa < width and 0 <= ordinate <
		// height.
		if (abscissa >= dimension.width)
			return false;
		if (ordinate >= dimension.height)
			return false;
		return true;
	}

	/**
	 * Decode a image buffer.
	 * @param type - image type
	 * @param buffer - image buffer
	 * @param offset - image buffer offset
	 * @param length - image buffer length
	 * @return NULL if the decoding fail
	 * @throws Exception
	 */
	public static BufferedImage decodeImage(String type, byte[] buffer, int offset, int length) throws Exception {
		Image image = Toolkit.getDefaultToolkit().createImage(buffer,offset,length);
		if(image == null) return null;
		// Toolkit decoding is asynchronous, and toBufferedImage waits for it. Passing false gives
		// an RGB result without alpha.
		return ImageUtil.toBufferedImage(image,false);
	}

	/**
	 * Copy the rastor part.
	 * @param source - the source raster
	 * @param source_x - offset on x
	 * @param source_y - offset on y
	 * @param source_width - width to copy
	 * @param source_height - height to copy
	 * @param destination - the destination raster
	 * @param destination_x - offset on x
	 * @param destination_y - offset on y
	 */
	public static void copyRasterPart(
			ImageSampleRaster source,
			int source_x, 
			int source_y, 
			int source_width, 
			int source_height, 
			ImageSampleRaster destination, 
			int destination_x, 
			int destination_y) {
	
		boolean ok = true;
		// Pixels are copied whole, so both rasters must share data type and samples per pixel.
		// Offsets and sizes are not checked against either raster.
		if(source.getSampleModel().getSampleDataType() != destination.getSampleModel().getSampleDataType()) ok = false;
		if(source.getSampleModel().getSamplesPerPixel() != destination.getSampleModel().getSamplesPerPixel()) ok = false;
		if(!ok) throw new RuntimeException(
				"ImageUtil : Cannot copy between "+
				source.getSampleModel()+
				" and "+
				destination.getSampleModel());
		// Copy source to destination
		RasterCursor cp_source = source.createCursor();
		RasterCursor cp_destination = destination.createCursor();
		for (int y = 0; y < source_height; y++) {
			cp_source.setPosition(source_x, source_y + y);
			cp_destination.setPosition(destination_x, destination_y + y);
			for (int x = 0; x < source_width; x++) {
				source.copyPixel(cp_source, destination, cp_destination);
				// Move to next position
				cp_source.next();
				cp_destination.next();
			}
		}
	}

	/**
	 * Copy the rastor part.
	 * @param source - the source image (must be RGB !)
	 * @param source_x - offset on x
	 * @param source_y - offset on y
	 * @param source_width - width to copy
	 * @param source_height - height to copy
	 * @param destination - the destination raster
	 * @param destination_x - offset on x
	 * @param destination_y - offset on y
	 */
	public static void copyImageRasterPart(
			BufferedImage source,
			int source_x, 
			int source_y, 
			int source_width, 
			int source_height, 
			ImageSampleRaster destination, 
			int destination_x, 
			int destination_y) {
	
		boolean ok = true;
		if(destination.getSampleModel().getSampleDataType() != ImageSampleModel.SAMPLE_UINT1) ok = false;
		// The destination must hold three samples per pixel, filled as red, green and blue. Source
		// alpha is dropped.
		if(destination.getSampleModel().getSamplesPerPixel() != 3) ok = false;
		if(!ok) throw new RuntimeException(
				"ImageUtil : Cannot copy rgb image to "+
				destination.getSampleModel());
		// Copy source to destination
		RasterCursor cp_destination = destination.createCursor();
		for (int y = 0; y < source_height; y++) {
			cp_destination.setPosition(destination_x, destination_y + y);
			for (int x = 0; x < source_width; x++) {
				int rgb = source.getRGB(source_x + x, source_y + y);
				destination.setInt1(cp_destination, 0, (rgb >> 16) & 0xFF);
				destination.setInt1(cp_destination, 1, (rgb >> 8) & 0xFF);
				destination.setInt1(cp_destination, 2, (rgb) & 0xFF);
				// Move to next position
				cp_destination.next();
			}
		}
	}

	/**
	 * Rotate an image 90 degrees
	 * @param source
	 * @return
	 */
	public static BufferedImage rotate90(BufferedImage source) {
		BufferedImage result = new BufferedImage(source.getHeight(), source.getWidth(), source.getType());
		int x_max = source.getWidth() - 1;
		for (int y = 0; y < source.getHeight(); y++) {
			for (int x = 0; x < source.getWidth(); x++) {
				// Source pixel (x, y) goes to (y, x_max - x), so the top-left corner ends at the
				// bottom-left, a counterclockwise turn. Example: in a 3x2 source, (0, 0) goes to
				// (0, 2).
				result.setRGB(y, x_max - x, source.getRGB(x, y));
			}
		}
		return result;
	}

	/**
	 * Rotate an image 180 degrees
	 * @param source
	 * @return
	 */
	public static BufferedImage rotate180(BufferedImage source) {
		BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), source.getType());
		int x_max = source.getWidth() - 1;
		int y_max = source.getHeight() - 1;
		for (int y = 0; y < source.getHeight(); y++) {
			for (int x = 0; x < source.getWidth(); x++) {
				// Both axes are mirrored, and the size is unchanged.
				result.setRGB(x_max - x,  y_max - y, source.getRGB(x, y));
			}
		}
		return result;
	}

	/**
	 * Rotate an image 270 degrees
	 * @param source
	 * @return
	 */
	public static BufferedImage rotate270(BufferedImage source) {
		BufferedImage result = new BufferedImage(source.getHeight(), source.getWidth(), source.getType());
		int y_max = source.getHeight() - 1;
		for (int y = 0; y < source.getHeight(); y++) {
			for (int x = 0; x < source.getWidth(); x++) {
				// Source pixel (x, y) goes to (y_max - y, x), so the top-left corner ends at the
				// top-right.
				result.setRGB(y_max - y, x, source.getRGB(x, y));
			}
		}
		return result;
	}

	/**
	 * Rotate an image
	 * @param source
	 * @param angle - positive or negative rotation
	 * @return
	 */
	public static BufferedImage rotate(BufferedImage source, int angle) {
		switch(angle) {
			case 90:
			case -270: {
				return rotate90(source);
			}
			case 180:
			case -180: {
				return rotate180(source);
			}
			case 270:
			case -90: {
				return rotate270(source);
			}
			case 0:
			case 360: {
				return source;
			}
		}
		// Angles other than the listed multiples of 90 return the source itself, not a copy.
		return source;
	}

	private ImageUtil() {
		super();
	}

}
