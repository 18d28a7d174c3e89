package com.torvibex.tool.image;

import com.torvibex.tool.Colors;
import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.extension.ExtensionManager;
import com.torvibex.tool.itemio.FileOutput;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.progress.ProgressMonitor;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Central image writing class. This class is used to obtain the appropriate image writers and write image files.
 */
public final class ImageWriteManager
{
    /**
     * [String] Image type extension
     */
    public final static String WRITE_TYPE="type";
    /**
     * [Integer] Color resolution in bits per pixel
     */
    public final static String WRITE_PIXELSIZE="pixelsize";
    /**
     * [String] Image quality factor
     */
    public final static String WRITE_QUALITY="quality";
    /**
     * [String] Image compression
     */
    public final static String WRITE_COMPRESSION="compression";
    /**
     * [Boolean] TRUE to write file in grayscale color range, FALSE to keep file in its initial color range
     */
    public final static String WRITE_GRAYSCALE="grayscale";
    /**
     * [Integer] Threshold used when converting sample values
     */
    public final static String WRITE_THRESHOLD="threshold";
    /**
     * [Boolean] TRUE to split the image in tiles representing different resolutions
     */
    public final static String WRITE_MULTIRESOLUTION="multiresolution";
    /**
     * [Double] World X coordinate corresponding to image column 0
     */
    public final static String WRITE_X0="x0";
    /**
     * [Double] World Y coordinate corresponding to image line 0
     */
    public final static String WRITE_Y0="y0";
    /**
     * [Double] World X coordinate change corresponding to one pixel
     */
    public final static String WRITE_DX="dx";
    /**
     * [Double] World Y coordinate change corresponding to one pixel
     */
    public final static String WRITE_DY="dy";
    /**
     * [Double] Multiplicative factor relating the X coordinate to the Y coordinate. Used to rotate the image.
     * Enter 0.0 for no rotation.
     */
    public final static String WRITE_DXY="dxy";
    /**
     * [Double] Multiplicative factor relating the Y coordinate to the X coordinate. Used to rotate the image.
     * Enter 0.0 for no rotation.
     */
    public final static String WRITE_DYX="dyx";
    /**
     * [String] Datum used to define X0 and Y0
     */
    public final static String WRITE_DATUM="datum";
    /**
     * [String] Projection used to define X0 and Y0
     */
    public final static String WRITE_PROJECTION="projection";
    /**
     * [String] Transparent color
     */
    public final static String WRITE_TRANSPARENT_COLOR="transparentcolor";
    /**
     * [Boolean] TRUE to tile the file, FALSE otherwise.
     */
    public final static String WRITE_TILED="tiled";
    /**
     * [Integer] Size of the tiles when the file is tiled.
     */
    public final static String WRITE_TILESIZE="tilesize";
    /**
     * Type of the raster
     */
    public final static String WRITE_RGB_RASTER="rgb_raster";

    /**
     * Registered factory class names, kept in registration order. Every access below locks on this
     * list.
     */
    private static ArrayList<String> factories=new ArrayList<String>();

    /**
     * Add an image writer factory
     * @param className Class name (with complete package definition) of the factory.
     */
    public static void addFactory(String className)
    {
        if (className==null) return;
        synchronized(factories)
        {
            // Null names and names already registered are ignored, so each class name appears at
            // most once.
            if (factories.contains(className)) return;
            factories.add(className);
        }
    }

    /**
     * Remove an image writer factory
     * @param className Class name (with complete package definition) of the factory.
     */
    public static void removeFactory(String className)
    {
        if (className==null) return;
        synchronized(factories)
        {
            // Removing a name that was never registered does nothing.
            factories.remove(className);
        }
    }

    /**
     * Test a factory exists
     * @param className Class name (with complete package definition) of the factory.
     */
    public static boolean hasFactory(String className)
    {
        synchronized(factories)
        {
            // Null always gives false, since addFactory never stores null.
            return factories.contains(className);
        }
    }

    /**
     * Remove all image writer factories
     */
    public static void clearFactories()
    {
        synchronized(factories)
        {
            factories.clear();
        }
    }

    /**
     * Get the list of all the registered I_ImageWriter factory names
     * @return I_ImageWriter factory names
     */
    public static String[] listFactories()
    {
        synchronized(factories)
        {
            // The array is copied under the lock, so later registrations or removals do not change
            // it.
            return factories.toArray(new String[0]);
        }
    }

    /**
     * Return all the possible image writers.
     * @return Possible writers
     */
    public static I_ImageWriter[] getAllWriters()
    {
        // This runs on every call, always before the factory list is read.
        ExtensionManager.initialize();
        ArrayList<I_ImageWriter> writers=new ArrayList<I_ImageWriter>();
        synchronized(factories)
        {
            // Writers are built in registration order, and that order decides which writer
            // createWriter picks.
            for(int i=0;i<factories.size();i++)
            {
                String className=factories.get(i);
                try
                {
                    // Each call builds a fresh writer through the public no-argument constructor.
                    // A class that fails to load, instantiate or cast is logged and skipped, so
                    // the result may hold fewer writers than there are registered names.
                    writers.add((I_ImageWriter)(Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance()));
                }
                catch(Exception e)
                {
                    Message.printError("ImageWriteManager",e,"Error while loading class '"+className+"'");
                }
            }
        }
        return writers.toArray(new I_ImageWriter[0]);
    }

    /**
     * Return all the image formats managed by the existing image writers.
     * @return Possible image formats
     */
    public static ImageFormat[] getAllFormats()
    {
        ArrayList<ImageFormat> out=new ArrayList<ImageFormat>();
        I_ImageWriter[] writers=getAllWriters();
        ImageFormat[] formats;
        for(int i=0;i<writers.length;i++)
        {
            // Formats shared by several writers are not merged, so each one appears once per
            // writer.
            formats=writers[i].getFormats();
            for(int j=0;j<formats.length;j++) out.add(formats[j]);
        }
        return out.toArray(new ImageFormat[0]);
    }

    /**
     * Find a format managed by an image writer and suitable to write a given file
     * @param writer Image writer
     * @param filePath Path of a file
     * @return Found format, or null if not found
     */
    private static ImageFormat findFormat(I_ImageWriter writer,String filePath)
    {
        ImageFormat formats[]=writer.getFormats();
        // The first format accepting the path is returned; null means no format of this writer
        // fits.
        for(int i=0;i<formats.length;i++) if (formats[i].acceptsFile(filePath)) return formats[i];
        return null;
    }

    /**
     * Create an image writer suitable to write a given file.
     * @param filePath Path of the file to write
     * @return Selected image writer, null if not found.
     */
    public static I_ImageWriter createWriter(String filePath)
    {
        if (filePath==null) return null;
        I_ImageWriter writer;
        I_ImageWriter writers[]=getAllWriters();
        // The first writer in registration order that has any accepting format is returned. When
        // two factories handle the same extension, the one registered earlier always wins.
        for(int i=0;i<writers.length;i++)
        {
            writer=writers[i];
            if (findFormat(writer,filePath)!=null) return writer;
        }
        Message.printWarning("ImageWriteManager","No image writer found for '"+filePath+"'");
        return null;
    }

    /**
     * Complete required write properties, depending on the file type.
     * @param p Input properties
     * @param filePath Path of the file to write
     * @param writer Selected image writer
     * @return Output properties
     */
    private static Properties fillDefaultProperties(Properties p,String filePath,I_ImageWriter writer)
    {
        // A null input is replaced by a new empty set, so the result is never null.
        if (p==null) p=new Properties();
        // findFormat cannot return null here when the writer came from createWriter, because it
        // only returns writers with an accepting format. The caller's Properties object is
        // modified in place, and values already set are never overwritten.
        if (p.getProperty(WRITE_TYPE)==null) p.setProperty(WRITE_TYPE,findFormat(writer,filePath).getFileExtension());
        // When no pixel size is given, 24 bits is used.
        if (p.getProperty(WRITE_PIXELSIZE)==null) p.setProperty(WRITE_PIXELSIZE,"24");
        return p;
    }

    /**
     * Write an image file.
     * @param filePath Path of a file
     * @param image Image to write
     * @return Processing status
     * @exception Exception Exception thrown during processing
     */
    public static WriteStatus write(String filePath,BufferedImage image) throws Exception
    {
        return write(filePath,image,null,null);
    }

    /**
     * Write an image file.
     * @param filePath Path of a file
     * @param image Image to write
     * @param properties Additional file properties, depending on the file type
     * @param monitor Progression indicator
     * @return Processing status
     * @exception Exception Exception thrown during processing
     */
    public static WriteStatus write(String filePath,BufferedImage image,Properties properties,ProgressMonitor monitor) throws Exception
    {
        I_ImageWriter writer;
        // When no writer fits, an error is logged and status 2 is returned instead of throwing.
        // Exceptions from the writer itself still propagate.
        if ((writer=createWriter(filePath))==null)
        {
            Message.printError("ImageWriteManager",null,"Unable to write image '"+filePath+"'");
            return new WriteStatus(WriteStatus.INVALID_TYPE);
        }
        return writer.write(filePath,image,fillDefaultProperties(properties,filePath,writer),monitor);
    }

    /**
     * Write an image file.
     * @param filePath Path of a file
     * @param image Image to write
     * @return Processing status
     * @exception Exception Exception thrown during processing
     */
    public static WriteStatus write(String filePath,StandardImage image) throws Exception
    {
        return write(filePath,image,null,null);
    }

    /**
     * Write an image file.
     * @param filePath Path of a file
     * @param image Image to write
     * @param properties Additional file properties, depending on the file type
     * @param monitor Progression indicator
     * @return Processing status
     * @exception Exception Exception thrown during processing
     */
    public static WriteStatus write(String filePath,StandardImage image,Properties properties,ProgressMonitor monitor) throws Exception
    {
        I_ImageWriter writer;
        if ((writer=createWriter(filePath))==null)
        {
            Message.printError("ImageWriteManager",null,"Unable to write image '"+filePath+"'");
            return new WriteStatus(WriteStatus.INVALID_TYPE);
        }
        return writer.write(filePath,image,fillDefaultProperties(properties,filePath,writer),monitor);
    }

    /**
     * Write an image file.
     * @param filePath Path of a file
     * @param output File output
     * @param image Image to write
     * @param properties Additional image properties, depending on the file type
     * @return Processing status
     * @param monitor Progression indicator
     * @exception Exception Exception thrown during processing
     */
    public static WriteStatus writeFileOutput(String filePath,FileOutput output,StandardImage image,Properties properties,ProgressMonitor monitor) throws Exception
    {
        I_ImageWriter writer;
        if ((writer=createWriter(filePath))==null)
        {
            Message.printError("ImageWriteManager",null,"Unable to write image '"+filePath+"'");
            return new WriteStatus(WriteStatus.INVALID_TYPE);
        }
        // filePath only selects the writer and the default type; the data goes to output.
        return writer.writeFileOutput(output,image,fillDefaultProperties(properties,filePath,writer),monitor);
    }

    /**
     * Get the image write properties from a string.
     * @param line Input string (properties separated by ';' or ',', names and values separated by '=' or ':').
     */
    public static Properties getWriteProperties(String line)
    {
        return Arguments.getProperties(line,";,","=:");
    }

    /**
     * Print the property informations for all the supported writing formats.
     */
    public static void printAllWritePropertyInfo()
    {
        I_ImageWriter writers[]=getAllWriters();
        I_ImageWriter writer;
        ImageFormat formats[];
        for(int i=0;i<writers.length;i++)
        {
            formats=(writer=writers[i]).getFormats();
            // Info is printed once per format, keyed by its extension, so a writer with several
            // formats prints several times.
            for(int j=0;j<formats.length;j++) writer.printPropertyInfo(formats[j].getFileExtension());
        }
    }

    /**
     * Return the image transform based on writing properties. If the properties don't contain any image transform,
     * the function return null.
     * @param properties Writing properties.
     */
    public static AffineTransform getTransform(Properties properties)
    {
        if (properties==null)
            return null;
        double x0,y0,dx,dy,dxy,dyx;
        // All of x0, y0, dx and dy must be present, otherwise the result is null. Only dxy and dyx
        // may be left out, and they default to 0.0. A present value that is not a number throws
        // NumberFormatException.
        if (properties.getProperty(WRITE_X0)==null) return null;
        x0=Double.parseDouble(properties.getProperty(WRITE_X0));
        if (properties.getProperty(WRITE_Y0)==null) return null;
        y0=Double.parseDouble(properties.getProperty(WRITE_Y0));
        if (properties.getProperty(WRITE_DX)==null) return null;
        dx=Double.parseDouble(properties.getProperty(WRITE_DX));
        if (properties.getProperty(WRITE_DY)==null) return null;
        dy=Double.parseDouble(properties.getProperty(WRITE_DY));
        dxy=Double.parseDouble(properties.getProperty(WRITE_DXY,"0.0"));
        dyx=Double.parseDouble(properties.getProperty(WRITE_DYX,"0.0"));
        // The AffineTransform arguments are (m00,m10,m01,m11,m02,m12), so X = dx*col + dxy*line +
        // x0 and Y = dyx*col + dy*line + y0. For example, x0=1000, y0=500, dx=2 and dy=-2 map
        // pixel (10,5) to (1020,490).
        return new AffineTransform(dx,dyx,dxy,dy,x0,y0);
    }

    /**
     * Set the image transform into image properties. If the transform is null, associated properties are removed.
     * @param properties Image properties.
     * @param transform Image transform
     */
    public static void setTransform(Properties properties,AffineTransform transform)
    {
        // properties must not be null. A null transform removes all six keys, after which
        // getTransform returns null.
        if (transform==null)
        {
            properties.remove(WRITE_X0);
            properties.remove(WRITE_Y0);
            properties.remove(WRITE_DX);
            properties.remove(WRITE_DY);
            properties.remove(WRITE_DXY);
            properties.remove(WRITE_DYX);
        }
        else
        {
            // These are the same six keys getTransform reads, so a transform survives the round
            // trip through the properties as decimal strings.
            properties.setProperty(WRITE_X0,""+transform.getTranslateX());
            properties.setProperty(WRITE_Y0,""+transform.getTranslateY());
            properties.setProperty(WRITE_DX,""+transform.getScaleX());
            properties.setProperty(WRITE_DY,""+transform.getScaleY());
            properties.setProperty(WRITE_DXY,""+transform.getShearX());
            properties.setProperty(WRITE_DYX,""+transform.getShearY());
        }
    }

    /**
     * Return the image transparent color based on writing properties. If the properties don't contain any image
     * transparent color, the function return null.
     * @param properties Writing properties.
     */
    public static Color getTransparentColor(Properties properties)
    {
        if (properties==null)
            return null;
        String value=properties.getProperty(ImageWriteManager.WRITE_TRANSPARENT_COLOR);
        if (value==null) return null;
        return Colors.parseColor(value,null);
    }

    /**
     * Set the image transparent color into image properties. If the transparent color is null, associated property
     * is removed.
     * @param properties Image properties.
     * @param color Image transparent color
     */
    public static void setTransparentColor(Properties properties,Color color)
    {
        if (color==null)
            properties.remove(ImageWriteManager.WRITE_TRANSPARENT_COLOR);
        else
            properties.setProperty(ImageWriteManager.WRITE_TRANSPARENT_COLOR,Colors.toString(color));
    }
    
    /**
     * Constructor not allowed for static class.
     */
    private ImageWriteManager()
    {
    }
}
