package com.torvibex.tool.image;

import com.torvibex.tool.extension.Extension;

/** Host part of the tests: the extension that registers the ImageIO reader and writer. */
public final class ImageIOExtension implements Extension
	{
	public String getDescription ()
		{  return "ImageIO PNG (test host)";  }

	public void register ()
		{
		ImageReadManager.addFactory (ImageIOReader.class.getName ());
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		}

	public void unregister ()
		{
		ImageReadManager.removeFactory (ImageIOReader.class.getName ());
		ImageWriteManager.removeFactory (ImageIOWriter.class.getName ());
		}
	}
