package com.torvibex.tool.image.tile;

import com.torvibex.tool.Strings;

/**
 * TiledImageFactory is used to create tiled image readers from their file path.
 **/

public final class TiledImageFactory
{
	private TiledImageFactory() 
	{
	}
	
	
	/**
	 * Gets a tiled image reader from the specified file path.
	 * 
	 * @return The reader, or null when the file extension is not supported.
	 */
	
	public static TiledImageSet getImageReader(String filePath) throws Exception
	{
		TiledImageSet reader;
		
		// Lowercasing makes the extension test case-insensitive.
		filePath = Strings.toLowerCase(filePath);
		
		if(Strings.endsWith(filePath, ".omi"))
		{
			// Readers are loaded by class name, so they need a public no-argument constructor. A
			// class that cannot be found throws instead of returning null.
			reader = (TiledImageSet)Class.forName("com.torvibex.toolx.image.ext.oif.tile.OIFTileReader").newInstance();
		}
		else if(Strings.endsWith(filePath, ".otm"))
		{
			reader = (TiledImageSet)Class.forName("com.torvibex.toolx.image.ext.otm.OTMFileReader").newInstance();
		}
		else
		{
			reader = null;
		}
		
		return reader;
	}
}
