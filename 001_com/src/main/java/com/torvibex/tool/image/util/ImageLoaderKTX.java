package com.torvibex.tool.image.util;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.buffers.ByteBuffer;
import com.torvibex.tool.buffers.Int8Buffer;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.update.ViewUpdateProvider;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Image loader for KTX images.
 */

public class ImageLoaderKTX extends ImageLoader {

	/**
	 * Constructor : decode KTX image.
	 *
	 * @param name     File name.
	 * @param image    Image data array.
	 * @param iStart   Start offset in array.
	 * @param iNbyte   Length of image data (number of bytes).
	 * @param defSize  Initial size of image.
	 * @param provider Provider to send notification when image loading has
	 *                 completed (can be null).
	 */
	public ImageLoaderKTX(String name, byte[] image, int iStart, int iNbyte, Rectangle defSize,
			ViewUpdateProvider provider) {
		super(defSize);

		// Save data

		data = image;
		// dataOffset and dataLength cover the whole KTX file inside data. textureOffset set below
		// is also an absolute index into data, not relative to iStart.
		dataOffset = iStart;
		dataLength = iNbyte;

		width = 0;
		height = 0;

		glInternalFormat = 0;
		textureOffset = 0;
		textureLength = 0;

		// Parsing

		String error = null;

		// The loop runs once and serves as a breakable block. Each check sets error and breaks,
		// and the single throw after the loop reports it.
		do {

			// Get length of image data

			int iLen = iNbyte;
			int iOff = iStart;

			// Check length header : We need at least 64 bytes

			if (iLen < 64) {
				// The 64-byte header is 12 signature bytes plus thirteen 4-byte fields, so every
				// header read below stays inside the checked range.
				error = "File too short: " + iLen;
				break;
			}
			// Comparing against data.length - iLen instead of computing iOff + iLen keeps large
			// offsets from overflowing int.
			if (iOff < 0 || iOff > data.length - iLen) {
				error = "Invalid data range: " + iOff + "+" + iLen;
				break;
			}

			// Get header

			boolean chkHdr = true;

			// All twelve signature bytes are compared before failing, so the error does not say
			// which byte differed.
			if (Numbers.getArrayByteAsInt(data, iOff) != 0xAB) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x4B) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x54) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x58) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x20) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x31) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x31) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0xBB) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x0D) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x0A) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x1A) {
				chkHdr = false;
			}
			iOff++;
			if (Numbers.getArrayByteAsInt(data, iOff) != 0x0A) {
				chkHdr = false;
			}
			iOff++;
			if (!chkHdr) {
				error = "Invalid KTX signature";
				break;
			}

			// Determine endianness of the header fields

			endianReader = EndianReader.LITTLE;

			// This field is read little-endian first. It reads back as 0x04030201 when the file
			// was written little-endian and as 0x01020304 when written big-endian. Every later
			// header field uses the reader chosen here.
			int endianVal = endianReader.readBufferInt(data, iOff);
			if (endianVal == 0x04030201) {
				endianReader = EndianReader.LITTLE;
			} else if (endianVal == 0x01020304) {
				endianReader = EndianReader.BIG;
			} else {
				error = "Endian test fail: " + endianVal;
				break;
			}

			// Get internal header fields

			iOff += 4;
			// Reads whose result is discarded only step over header fields this loader does not
			// use.
			endianReader.readBufferInt(data, iOff);
			iOff += 4;
			endianReader.readBufferInt(data, iOff);
			iOff += 4;
			endianReader.readBufferInt(data, iOff);
			iOff += 4;
			glInternalFormat = endianReader.readBufferInt(data, iOff);
			iOff += 4;
			endianReader.readBufferInt(data, iOff);
			iOff += 4;
			width = endianReader.readBufferInt(data, iOff);
			iOff += 4;
			height = endianReader.readBufferInt(data, iOff);
			// Only negative sizes are rejected. Zero passes here, and asBufferedImage then returns
			// null.
			if (width < 0 || height < 0) {
				error = "Invalid image size: " + width + "x" + height;
				break;
			}
			iOff += 4;
			// Only a single 2D image with exactly one face is accepted.
			int k = endianReader.readBufferInt(data, iOff);
			if (k != 0) {
				error = "3D textures not yet implemented";
				break;
			}

			iOff += 4;
			k = endianReader.readBufferInt(data, iOff);
			if (k != 0) {
				error = "Arrays of textures not yet implemented";
				break;
			}

			iOff += 4;
			k = endianReader.readBufferInt(data, iOff);
			if (k != 1) {
				error = "Multiple faces not yet implemented";
				break;
			}

			iOff += 4;
			// The mipmap level count is skipped, and only the first level's data is kept.
			endianReader.readBufferInt(data, iOff);
			iOff += 4;
			k = endianReader.readBufferInt(data, iOff);

			iOff += 4;

			// Get image data

			long dataEnd = (long) iStart + iNbyte;
			// Long arithmetic keeps this bound from overflowing, and the extra 4 bytes cover the
			// size field after the key/value data. Example: with iStart 0 and k 16, the size field
			// sits at 80, so at least 84 bytes are needed.
			if (k < 0 || (long) iOff + k + 4 > dataEnd) {
				error = "Invalid key/value data length: " + k;
				break;
			}

			iOff += k;

			int nb = endianReader.readBufferInt(data, iOff);
			iOff += 4;

			// textureOffset and textureLength cover exactly the first image level.
			if (nb < 0 || (long) iOff + nb > dataEnd) {
				error = "Invalid image data length: " + nb;
				break;
			}

			textureOffset = iOff;
			textureLength = nb;

			// End any loading loop

			error = null;
			break;
		} while (true);

		// Check for errors

		if (error != null) {
			throw new RuntimeException(
					"ImageLoaderKTX : Parse error '" + error + "' in KTX image data '" + name + "'");
		}

		// Retrieve image size if not defined already

		if (defSize.width <= 0) {
			defSize.width = width;
		}
		if (defSize.height <= 0) {
			defSize.height = height;
		}

		// Return promise

		promise = APromise.promise(this);

		// Provider notification

		if (provider != null) {
			provider.requestViewUpdate("Loaded ktx image", this);
		}
	}

	// Access methods

	/**
	 * Get file data array.
	 *
	 * @return Image data array.
	 */
	public byte[] getImageData() {
		return data;
	}

	/**
	 * Get file data array with offset starting at 0.
	 *
	 * @return Image data array.
	 */
	public byte[] getImageDataOffset0() {
		// At offset 0 the shared array is returned uncopied, even when it is longer than
		// dataLength. Otherwise only the file bytes are copied.
		if (dataOffset == 0) {
			return data;
		}
		byte[] newData = new byte[dataLength];
		Numbers.byteArrayCopy(data, dataOffset, newData, 0, dataLength);
		return newData;
	}

	/**
	 * Get image starting offset in the array.
	 *
	 * @return Offset.
	 */
	public int getDataOffset() {
		return dataOffset;
	}

	/**
	 * Get image length within the array (number of bytes).
	 *
	 * @return Length, in bytes.
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Get image width.
	 *
	 * @return Width.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Get image height.
	 *
	 * @return Height.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Check if KTX data has loaded.
	 *
	 * @return Return here since is created only during object construction.
	 */
	@Override
	public boolean isLoaded() {
		return true;
	}

	/**
	 * Get promise object associated with image data load.
	 *
	 * @return Promise object.
	 */
	@Override
	public APromise<ImageLoader> load() {
		return promise;
	}

	/**
	 * Set image to be standard image data type.
	 *
	 * @return For KTX, return null.
	 */
	@Override
	public Object getImage() {
		// KTX data stays compressed, so texture access goes through getTextureData or
		// getBufferedImage.
		return null;
	}

	/**
	 * Close the image data.
	 */
	@Override
	public void close() {
		data = null;
	}

	/**
	 * Get internal image format.
	 *
	 * @return Internal format.
	 */
	public int getGLInternalFormat() {
		return glInternalFormat;
	}

	/**
	 * Get buffer containing image data.
	 *
	 * @return Data buffer.
	 */
	public Int8Buffer getTextureData() {
		// The buffer wraps the whole data array, so textureOffset is applied as an absolute index.
		ByteBuffer buff = ByteBuffer.fromByteArray(data);
		return new Int8Buffer(buff, textureOffset, textureLength);
	}

	/**
	 * Get loaded image (as Java2D buffered image)
	 *
	 * @return Image data.
	 */
	@Override
	public BufferedImage getBufferedImage() {
		return asBufferedImage();
	}

	/**
	 * Create image from KTX data.
	 *
	 * @return Converted image, or null if can't convert.
	 */
	public BufferedImage asBufferedImage() {

		// Only the S3TC RGB format is converted, and any other format yields null.
		if (glInternalFormat == 0x83F0) {

			// S3TC RGB texture

			Message.print("ImageLoaderKTX", "KTX decode of image (" + width + "x" + height + ")");

			// Compute number of blocks along X and Y

			int nblkx = width / 4;
			// Block counts round up: a width of 10 gives 3 blocks.
			if (nblkx * 4 < width) {
				nblkx++;
			}
			int nblky = height / 4;
			if (nblky * 4 < height) {
				nblky++;
			}

			// Each 4x4 block takes 8 bytes, so 10x6 needs 3*2*8 = 48 bytes. The long product
			// avoids overflow.
			if (width <= 0 || height <= 0 || (long) nblkx * nblky * 8 > textureLength) {
				Message.print("ImageLoaderKTX", "Texture data too short for image (" + width + "x" + height + ")");
				return null;
			}

			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

			// Temporary buffers for the four colors of a block

			int[] rgbRed = new int[4];
			int[] rgbGrn = new int[4];
			int[] rgbBlu = new int[4];
			int[] rgbInt = new int[4];

			// Loop through all blocks

			int iOffs = textureOffset;

			for (int iblky = 0; iblky < nblky; iblky++) {
				for (int iblkx = 0; iblkx < nblkx; iblkx++) {

					// Get block header : two colors and the pixel codes

					int c0 = EndianReader.LITTLE.readBufferShort(data, iOffs);
					int c1 = EndianReader.LITTLE.readBufferShort(data, iOffs + 2);
					int code = EndianReader.LITTLE.readBufferInt(data, iOffs + 4);
					iOffs += 8;

					// Decode colour header

					int r0 = (c0 >> 11) & 0x1F;
					int g0 = (c0 >> 5) & 0x3F;
					int b0 = c0 & 0x1F;
					int r1 = (c1 >> 11) & 0x1F;
					int g1 = (c1 >> 5) & 0x3F;
					int b1 = c1 & 0x1F;

					// 5-bit channels scale by 66/8 (8.25), so 31 becomes 255. The 6-bit green is
					// widened by bit replication, so 63 becomes 252|3 = 255.
					rgbRed[0] = (r0 * 3) * 22 / 8;
					rgbGrn[0] = (g0 << 2) | (g0 >> 4);
					rgbBlu[0] = (b0 * 3) * 22 / 8;
					rgbRed[1] = (r1 * 3) * 22 / 8;
					rgbGrn[1] = (g1 << 2) | (g1 >> 4);
					rgbBlu[1] = (b1 * 3) * 22 / 8;

					// Interpolate colors

					int tmpgrn = rgbGrn[1] - rgbGrn[0];

					// When c0 > c1, entries 2 and 3 sit at 1/3 and 2/3 between the endpoints (22/8
					// is 8.25/3). Otherwise entry 2 is the midpoint (33/8 is 8.25/2) and entry 3
					// is black.
					if (c0 > c1) {
						rgbRed[2] = (2 * r0 + r1) * 22 / 8;
						rgbGrn[2] = (256 * rgbGrn[0] + tmpgrn / 3 + 128 + tmpgrn * 85) / 256;
						rgbBlu[2] = (2 * b0 + b1) * 22 / 8;
						rgbRed[3] = (2 * r1 + r0) * 22 / 8;
						rgbGrn[3] = (256 * rgbGrn[1] - tmpgrn / 3 + 128 - tmpgrn * 85) / 256;
						rgbBlu[3] = (2 * b1 + b0) * 22 / 8;
					} else {
						rgbRed[2] = (r0 + r1) * 33 / 8;
						rgbGrn[2] = (256 * rgbGrn[0] + tmpgrn / 4 + 128 + tmpgrn * 128) / 256;
						rgbBlu[2] = (b0 + b1) * 33 / 8;
						rgbRed[3] = 0;
						rgbGrn[3] = 0;
						rgbBlu[3] = 0;
					}

					// Set RGB as integer

					rgbInt[0] = ((rgbRed[0] & 0xFF) << 16) + ((rgbGrn[0] & 0xFF) << 8) + (rgbBlu[0] & 0xFF);
					rgbInt[1] = ((rgbRed[1] & 0xFF) << 16) + ((rgbGrn[1] & 0xFF) << 8) + (rgbBlu[1] & 0xFF);
					rgbInt[2] = ((rgbRed[2] & 0xFF) << 16) + ((rgbGrn[2] & 0xFF) << 8) + (rgbBlu[2] & 0xFF);
					rgbInt[3] = ((rgbRed[3] & 0xFF) << 16) + ((rgbGrn[3] & 0xFF) << 8) + (rgbBlu[3] & 0xFF);

					// Get color and set in image

					int iblkxPix = (iblkx << 2);
					int iblkyPix = (iblky << 2);
					int icodeBit = 32;

					// Codes are taken from the top bit pair down, so bits 31-30 land on block
					// pixel (3,3) and bits 1-0 on (0,0).
					for (int j2 = 0; j2 < 4; j2++) {
						for (int k2 = 0; k2 < 4; k2++) {

							// Get color of this pixel

							icodeBit -= 2;

							int icod = code >> (icodeBit);
							icod = icod & 0x03;

							// Set pixel color

							int icur = iblkxPix + 3 - k2;
							// Rows are flipped, so block row 0 ends up at the bottom of the image.
							int jcur = height - 1 - (iblkyPix + 3 - j2);

							// Edge blocks reach past the image when a size is not a multiple of 4,
							// and those pixels are dropped.
							if (icur >= 0 && icur < width && jcur >= 0 && jcur < height) {
								img.setRGB(icur, jcur, rgbInt[icod]);
							}
						}
					}
				}
			}

			return img;
		} else {

			// Unknown format

			Message.print("ImageLoaderKTX", "Unknown format " + glInternalFormat + " to get buffered image");
			return null;
		}
	}

	// Variables

	/**
	 * Image data.
	 */
	private byte[] data;

	/**
	 * Data offset within image data.
	 */
	private int dataOffset;

	/**
	 * Data length (number of bytes).
	 */
	private int dataLength;

	/**
	 * Promise object associated with image read from file.
	 */
	private APromise<ImageLoader> promise;

	/**
	 * Endianness reader to use.
	 */
	private EndianReader endianReader;

	/**
	 * Image width.
	 */
	private int width;

	/**
	 * Image height.
	 */
	private int height;

	/**
	 * GL internal format.
	 */
	private int glInternalFormat;

	/**
	 * Texture data offset within image data.
	 */
	private int textureOffset;

	/**
	 * Texture data length.
	 */
	private int textureLength;

}
