/*
 * Writes PNG through javax.imageio and ignores the write options and progress monitor; canWrite
 * and each write that completes return null, and FileOutput targets are refused.
 */
package host;

import com.torvibex.tool.image.I_ImageWriter;
import com.torvibex.tool.image.ImageFormat;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.WriteOptionsEditor;
import com.torvibex.tool.image.WriteStatus;
import com.torvibex.tool.itemio.FileOutput;
import com.torvibex.tool.progress.ProgressMonitor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Properties;
import javax.imageio.ImageIO;

/** Stand-in for an image file format of the larger program's modules: a PNG writer over javax.imageio. */
public final class ImageIOWriter implements I_ImageWriter
	{
	public String getDescription ()
		{  return "ImageIO PNG writer (stand-in)";  }

	public ImageFormat [] getFormats ()
		{  return new ImageFormat [] { new ImageFormat ("PNG", "png", false, false, false) };  }

	public WriteStatus canWrite (String filename, int width, int height)
		{  return null;  }

	public void printPropertyInfo (String imgName)
		{
		}

	public WriteOptionsEditor getWriteOptionsEditor (String imageFilename)
		{  return null;  }

	public WriteStatus write (String filename, BufferedImage img, Properties writeOptions, ProgressMonitor monitor) throws Exception
		{
		ImageIO.write (img, "png", new File (filename));
		return null;
		}

	public WriteStatus write (String imgFileName, StandardImage image, Properties writeOptions, ProgressMonitor monitor) throws Exception
		{  return write (imgFileName, image.asBufferedImage (), writeOptions, monitor);  }

	public boolean canWriteStream (String imgFileName)
		{  return true;  }

	public WriteStatus writeStream (OutputStream byteStream, StandardImage image, Properties writeOptions, ProgressMonitor monitor) throws Exception
		{
		ImageIO.write (image.asBufferedImage (), "png", byteStream);
		return null;
		}

	public boolean canWriteFileOutput (String imgFileName)
		{  return false;  }

	public WriteStatus writeFileOutput (FileOutput fileOutput, StandardImage image, Properties writeOptions, ProgressMonitor monitor)
		{  throw new UnsupportedOperationException ("FileOutput");  }
	}
