/*
 * Keeps a process-wide list of image reader class names and uses it to pick and run a reader for a
 * file. The static list is the only shared state, and every access synchronizes on the list
 * itself. getAllReaders builds fresh reader instances from the names on each call. read returns
 * the first reader with a format that accepts the file name. The two read helpers then open that
 * reader, pull an image and close it in a finally block.
 */
package com.torvibex.tool.image;

import com.torvibex.tool.extension.ExtensionManager;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mutable.MDouble;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public final class ImageReadManager
{
	/**
	 * Class names in registration order; this order decides which reader wins in read.
	 */
	private static ArrayList<String> readerClassNames = new ArrayList<String>();

	/**
	 * A null name is ignored, and a name already present is not added again.
	 */
	public static void addFactory(final String className)
	{
		if (className == null)
			return;
		synchronized (readerClassNames)
		{
			if (!readerClassNames.contains(className))
				readerClassNames.add(className);
		}
	}

	public static void removeFactory(final String className)
	{
		if (className == null)
			return;
		synchronized (readerClassNames)
		{
			readerClassNames.remove(className);
		}
	}

	/**
	 * Always false for null, since addFactory never stores null.
	 */
	public static boolean hasFactory(final String className)
	{
		synchronized (readerClassNames)
		{
			return readerClassNames.contains(className);
		}
	}

	public static void clearFactories()
	{
		synchronized (readerClassNames)
		{
			readerClassNames.clear();
		}
	}

	/**
	 * Returns a copy, so later registrations do not change an array already handed out.
	 */
	public static String[] listFactories()
	{
		synchronized (readerClassNames)
		{
			return readerClassNames.toArray(new String[]
			{ });
		}
	}

	private ImageReadManager()
	{
	}

	public static I_ImageReader[] getAllReaders()
	{
		// Called before the list is read, on every call.
		ExtensionManager.initialize();
        final ArrayList<I_ImageReader> imgReader = new ArrayList<I_ImageReader>();
		String className;
		synchronized (readerClassNames)
		{
            for (int i = 0; i < readerClassNames.size(); i++)
			{
				className = readerClassNames.get(i);
				try
				{
					// Each name is loaded and initialised through the calling thread's context
					// class loader and built with its no-argument constructor. A failing class is
					// reported and skipped, so the result can be shorter than the list, or empty.
					imgReader.add((I_ImageReader) Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance());
				}
				catch (NoClassDefFoundError e)
				{
					Message
							.printError(ImageReadManager.class.getSimpleName(), e, "Error while loading class '"
									+ className + "'");
				}
				catch (Exception e)
				{
					Message
							.printError(ImageReadManager.class.getSimpleName(), e, "Error while loading class '"
									+ className + "'");
				}
			}
		}
		return imgReader.toArray(new I_ImageReader[] {});
	}

	/**
	 * Creates a new set of reader instances and concatenates their formats in list order;
	 * duplicates are kept.
	 */
	public static ImageFormat[] getAllFormats()
	{
        final ArrayList<ImageFormat> res = new ArrayList<ImageFormat>();
		final I_ImageReader[] readers = getAllReaders();
		ImageFormat[] partial;
		for (int i = 0; i < readers.length; i++)
		{
			partial = readers[i].getFormats();
			for (int j = 0; j < partial.length; j++)
				res.add(partial[j]);
		}
		return res.toArray(new ImageFormat[] {});
	}

	/**
	 * Returns a new, unopened reader, or null when no format accepts the name; the caller must
	 * open and close it.
	 */
	public static I_ImageReader read(final String fileName)
	{
		final I_ImageReader[] readers = getAllReaders();
		I_ImageReader reader;
		ImageFormat[] formats;
		for (int i = 0; i < readers.length; i++)
		{
			reader = readers[i];
			formats = reader.getFormats();
			for (int j = 0; j < formats.length; j++)
			{
				if (formats[j].acceptsFile(fileName))
					return reader;
			}
		}
		return null;
	}

	/**
	 * Will return the first image in the file or <code>null</code>
	 */
	public static BufferedImage readBufferedImage(final String fileName) throws Exception
	{
		final I_ImageReader reader = read(fileName);
		if (reader == null)
			return null;
		BufferedImage res = null;
		// Open comes before the try, so a failed open skips close.
		reader.open(fileName);
		try
		{
			if (reader.getImageCount() > 0)
				res = reader.getImage(0).asBufferedImage();
		}
		finally
		{
			reader.close();
		}
		return res;
	}

	/**
	 * Will return the last image in the file, or the first image at its smallest supported zoom,
	 * or <code>null</code>
	 */
	public static BufferedImage readThumbnailImage(final String fileName) throws Exception
	{
		final I_ImageReader reader = read(fileName);
		if (reader == null)
			return null;
		reader.open(fileName);
		BufferedImage res = null;
		try
		{
			// With several images the last one is used. With one image, the single-image path runs
			// only when zoom info is present. That path reads the whole image at the last zoom
			// entry, or at 1/256 when the array is empty. Otherwise null is returned.
			if (reader.getImageCount() > 0)
			{
				if (reader.getImageCount() > 1)
					res = reader.getImage(reader.getImageCount() - 1).asBufferedImage();
				else if (reader.getImageInfo(0).getSupportsZoom() != null)
				{
					final ImageInfo info = reader.getImageInfo(0);
					final double[] zooms = info.getSupportsZoom();
					final MDouble md = new MDouble(zooms.length > 0 ? zooms[zooms.length - 1] : 1 / 256.0);
					res = reader.getImage(0, 0, 0, info.getWidth(), info.getHeight(), md).asBufferedImage();
				}
			}
		}
		finally
		{
			reader.close();
		}
		return res;
	}
}
