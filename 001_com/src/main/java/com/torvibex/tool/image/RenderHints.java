package com.torvibex.tool.image;

import com.torvibex.tool.image.raster.BitRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Additional render hints.
 */
public final class RenderHints
{
    /**
     * This is a 3x3 sharpen kernel with centre 5 and four edge neighbours of -1. The weights sum
     * to 1, so uniform areas keep their value. ConvolveOp's default edge handling zero-fills the
     * one-pixel border.
     */
    private static final float sharpenKernel[]={0,-1,0,-1,5,-1,0,-1,0};
    private StandardImage image;
    private AffineTransform geoTransform;
    private int[] colorMap;
    private SpecialSamples specialSamples;
    private int interpolationSize;
    private boolean scalingPermitted;
    private int transparentColor;
    private int transparentColorMargin;
    private boolean sharpen;
    private boolean grayscale;
    private RasterOperationList operations;

    /**
     * Default constructor.
     */
    public RenderHints()
    {
        this(null);
    }

    /**
     * Constructor specifying raw image.
     * @param image Raw image. Can be null.
     */
    public RenderHints(StandardImage image)
    {
        // By default there is no transparency, no margin, no sharpen and no grayscale, and scaling
        // is permitted. geoTransform, colorMap, specialSamples and operations stay null.
        this.image=image;
        this.interpolationSize=0;
        this.transparentColor=0;
        this.transparentColorMargin=0;
        this.sharpen=false;
        this.grayscale=false;
        this.scalingPermitted=true;
    }

    public final StandardImage getImage()
    {
        return image;
    }

    public final AffineTransform getGeoTransform()
    {
        return geoTransform;
    }

    public final void setGeoTransform(AffineTransform geoTransform)
    {
        this.geoTransform=geoTransform;
    }

    public final int[] getColorMap()
    {
        return colorMap;
    }

    public final void setColorMap(int[] colorMap)
    {
        this.colorMap=colorMap;
    }

    public final int getInterpolationSize()
    {
        return interpolationSize;
    }

    public final void setInterpolationSize(int interpolationSize)
    {
        this.interpolationSize=interpolationSize;
    }

    public final boolean isScalingPermitted()
    {
        return scalingPermitted;
    }

    public final void setScalingPermitted(boolean scalingPermitted)
    {
        this.scalingPermitted=scalingPermitted;
    }

    public final int getTransparentColor()
    {
        return transparentColor;
    }

    public final void setTransparentColor(int transparentColor)
    {
        this.transparentColor=transparentColor;
    }

    public final int getTransparentColorMargin()
    {
        return transparentColorMargin;
    }

    public final void setTransparentColorMargin(int transparentColorMargin)
    {
        this.transparentColorMargin=transparentColorMargin;
    }

    public final boolean getSharpen()
    {
        return sharpen;
    }

    public final void setSharpen(boolean sharpen)
    {
        this.sharpen=sharpen;
    }

    public final boolean isGrayscale()
    {
        return grayscale;
    }

    public final void setGrayscale(boolean grayscale)
    {
        this.grayscale=grayscale;
    }

    public final SpecialSamples getSpecialSamples()
    {
        return specialSamples;
    }

    public final void setSpecialSamples(SpecialSamples specialSamples)
    {
        this.specialSamples=specialSamples;
    }

    public final RasterOperationList getOperations()
    {
        return operations;
    }

    public final void setOperations(RasterOperationList operations)
    {
        this.operations=operations;
    }

    /**
     * Process an ARGB image according to the defined hints (set transparent color).
     *
     * @param argb ARGB colors
     * @param w Image width
     * @param h Image height
     */
    public final void processARGB(int[] argb,int w,int h)
    {
        // A transparentColor of 0 turns transparency off, so 0x00000000 cannot be chosen. The
        // alpha bits of transparentColor are never compared, so opaque black 0xFF000000 selects
        // pure black pixels.
        if (transparentColor==0) return;
        int r,g,b,c,rmin,rmax,gmin,gmax,bmin,bmax;
        if (transparentColorMargin==0)
        {
            // 1. Compute sample deltas, which should be computed
            // outside the loop to speed-up operations
            r=(transparentColor>>16)&0xff;
            g=(transparentColor>>8)&0xff;
            b=transparentColor&0xff;
            // 2. Blend colors
            for(int i=0,max=w*h;i<max;i++)
            {
                c=argb[i];
                if ((c&0xff)!=b) continue;
                if (((c>>8)&0xff)!=g) continue;
                if (((c>>16)&0xff)!=r) continue;
                // A matching pixel keeps its RGB and gets alpha 0. Only the first w*h entries are
                // visited, so argb must hold at least that many.
                argb[i]=c&0xffffff;
            }
        }
        else
        {
            // 1. Compute sample deltas, which should be computed
            // outside the loop to speed-up operations
            r=(transparentColor>>16)&0xff;
            g=(transparentColor>>8)&0xff;
            b=transparentColor&0xff;
            // Each channel matches an inclusive range clamped to 0..255. For example, colour
            // 0xFF8000 with margin 10 gives red 245..255, green 118..138 and blue 0..10.
            rmin=Math.max(r-transparentColorMargin,0);
            rmax=Math.min(r+transparentColorMargin,255);
            gmin=Math.max(g-transparentColorMargin,0);
            gmax=Math.min(g+transparentColorMargin,255);
            bmin=Math.max(b-transparentColorMargin,0);
            bmax=Math.min(b+transparentColorMargin,255);
            // 2. Blend colors
            for(int i=0,max=w*h;i<max;i++)
            {
                c=argb[i];
                if ((c&0xff)<bmin) continue;
                if ((c&0xff)>bmax) continue;
                if (((c>>8)&0xff)<gmin) continue;
                if (((c>>8)&0xff)>gmax) continue;
                if (((c>>16)&0xff)<rmin) continue;
                if (((c>>16)&0xff)>rmax) continue;
                argb[i]=c&0xffffff;
            }
        }
    }

    /**
     * Indicate if this class is able to process a specific ImageSampleRaster with RenderHints
     */
    public final boolean canProcess(ImageSampleRaster raster)
    {
        // This part of the process can be very easily done with ARGB color images (sample data type 102)
        if ((transparentColor!=0)&&
            ((raster.getColorModel().getRGBAIndexes()==null)||(raster.getSampleModel().getSampleDataType()!=ImageSampleModel.SAMPLE_UINT1)))
            return false;
        // The result is false only when transparency is on and the raster does not qualify; with
        // transparency off, any raster is accepted.
        return true;
    }

    /**
     * Process an ARGB image according to the defined hints (set transparent color).
     *
     * @param raster Sample raster. Can only be an ARGB color sample raster.
     */
    public final void process(ImageSampleRaster raster)
    {
        if (transparentColor==0) return;
        int indexes[];
        // This part of the process can be very easily done with ARGB color images (sample data type 102)
        if (((indexes=raster.getColorModel().getRGBAIndexes())==null)||(raster.getSampleModel().getSampleDataType()!=ImageSampleModel.SAMPLE_UINT1)) return;
        int r,g,b,rmin,rmax,gmin,gmax,bmin,bmax;
        // The indexes are read as the red, green, blue and alpha channel positions.
        int rindex=indexes[0];
        int gindex=indexes[1];
        int bindex=indexes[2];
        int aindex=indexes[3];
        if (transparentColorMargin==0)
        {
            // 1. Compute sample deltas, which should be computed
            // outside the loop to speed-up operations
            r=(transparentColor>>16)&0xff;
            g=(transparentColor>>8)&0xff;
            b=transparentColor&0xff;
            // 2. Blend colors
            RasterCursor cursor;
            int w=raster.getWidth();
            int h=raster.getHeight();
            cursor=raster.createCursor();
            for(int y=0;y<h;y++)
            {
                // Each row restarts the cursor at column 0. Every branch below advances it exactly
                // once, which keeps the cursor aligned with x.
                cursor.setPosition(0,y);
                for(int x=0;x<w;x++)
                {
                    int c;
                    if ((c=raster.getInt1(cursor,bindex))!=b) cursor.next();
                    else if ((c=raster.getInt1(cursor,gindex))!=g) cursor.next();
                    else if ((c=raster.getInt1(cursor,rindex))!=r) cursor.next();
                    else
                    {
                        // Only the alpha sample is set to 0; the colour samples stay unchanged.
                        raster.setInt1(cursor,aindex,0);
                        cursor.next();
                    }
                }
            }
        }
        else
        {
            // 1. Compute sample deltas, which should be computed
            // outside the loop to speed-up operations
            r=(transparentColor>>16)&0xff;
            g=(transparentColor>>8)&0xff;
            b=transparentColor&0xff;
            rmin=Math.max(r-transparentColorMargin,0);
            rmax=Math.min(r+transparentColorMargin,255);
            gmin=Math.max(g-transparentColorMargin,0);
            gmax=Math.min(g+transparentColorMargin,255);
            bmin=Math.max(b-transparentColorMargin,0);
            bmax=Math.min(b+transparentColorMargin,255);
            // 2. Blend colors
            int w=raster.getWidth();
            int h=raster.getHeight();
            RasterCursor cursor;
            cursor=raster.createCursor();
            for(int y=0;y<h;y++)
            {
                cursor.setPosition(0,y);
                for(int x=0;x<w;x++)
                {
                    int c;
                    // These use the same inclusive, clamped ranges as processARGB.
                    if ((c=raster.getInt1(cursor,bindex))<bmin) cursor.next();
                    else if (c>bmax) cursor.next();
                    else if ((c=raster.getInt1(cursor,gindex))<gmin) cursor.next();
                    else if (c>gmax) cursor.next();
                    else if ((c=raster.getInt1(cursor,rindex))<rmin) cursor.next();
                    else if (c>rmax) cursor.next();
                    else
                    {
                        raster.setInt1(cursor,aindex,0);
                        cursor.next();
                    }
                }
            }
        }
    }

    /**
     * Process the final buffered image according to the defined hints (operations, grayscale, sharpen).
     *
     * @param destImage Image providing the default color table and special samples
     * @param clip Displayed clip in destination image
     * @param raster Rasterized image
     * @param temporaries Temporary sample rasters created during the process (eg BitRaster) are added to this list.
     * @return Processed BufferedImage
     */
    public final BufferedImage process(StandardImage destImage,Rectangle clip,ImageSampleRaster raster,List<ImageSampleRaster> temporaries) throws Exception
    {
        // The clip must match the raster size exactly. Its x and y are passed to the operations as
        // the raster origin.
        if ((clip.width!=raster.getWidth())||(clip.height!=raster.getHeight()))
            throw new RuntimeException("RenderHints : Clip size ("+clip.width+","+clip.height+") does not match raster size ("+raster.getWidth()+","+raster.getHeight()+")");

        // 1. Convert Bit images to fixed color image (RGB can be used
        // in a BufferedImage, to speed-up the process). Create a temporary bit raster if necessary.
        if (raster instanceof BitRaster)
        {
            int[] colorMap=getColorMap();
            if (colorMap==null) colorMap=destImage.getColorModel().getColorTable();
            // The converted raster goes into temporaries for the caller to release. The hints' own
            // colorMap takes precedence over the destination's colour table.
            ImageSampleRaster temporaryRaster=BitRaster.bitToARGB((BitRaster)raster,colorMap);
            temporaries.add(temporaryRaster);
            raster=temporaryRaster;
        }

        // 2. Apply the various raster image operations
        RasterOperationList opList;
        if (((opList=getOperations())!=null)&&(opList.size()>0))
        {
            SpecialSamples specialSamples;
            // The hints' specialSamples take precedence over the destination's.
            if ((specialSamples=getSpecialSamples())==null) specialSamples=destImage.getColorModel().getSpecialSamples();
            ImageSampleRaster[] tabRasters=new ImageSampleRaster[]{raster};
            tabRasters=opList.process(clip.x,clip.y,clip.width,clip.height,tabRasters,specialSamples,temporaries);
            // Only the first resulting raster is kept, and an empty result keeps the input raster.
            // The later size check compares the image against this raster, not the original input.
            if (tabRasters.length>0) raster=tabRasters[0];
        }

        // 3. Convert the ImageSampleRaster to BufferedImage.
        BufferedImage image=raster.asBufferedImage();

        // 4. process grayscale
        if (isGrayscale())
            image=new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY),null).filter(image,null);

        // 5. process sharpen
        if (getSharpen()) image=new ConvolveOp(new Kernel(3,3,sharpenKernel)).filter(image,null);

        // Check output image
        if ((image.getWidth()!=raster.getWidth())||(image.getHeight()!=raster.getHeight()))
            throw new RuntimeException("RenderHints : Processed image size ("+image.getWidth()+","+image.getHeight()+") does not match raster size ("+raster.getWidth()+","+raster.getHeight()+")");

        // Grayscale conversion has already run before sharpening at this point.
        return image;
    }

    /**
     * Indicate if two RenderHints create the same image for an original raster image. The image is not taken
     * into account.
     */
    public final boolean sameRendering(RenderHints hints)
    {
        if (hints==null) return false;
        // geoTransform is not compared here.
        if (!Arrays.equals(hints.colorMap,colorMap)) return false;
        if (!Objects.equals(hints.specialSamples,specialSamples)) return false;
        if (hints.interpolationSize!=interpolationSize) return false;
        if (hints.scalingPermitted!=scalingPermitted) return false;
        if (hints.transparentColor!=transparentColor) return false;
        if (hints.transparentColorMargin!=transparentColorMargin) return false;
        if (hints.sharpen!=sharpen) return false;
        if (hints.grayscale!=grayscale) return false;
        // Operation lists match only when both are null, or when they have the same length and
        // hold the same instances in the same order. Distinct operation objects count as different
        // even if they are equal.
        RasterOperationList list1=hints.operations,list2=operations;
        if ((list1!=null)||(list2!=null))
        {
            if (list1==null) return false;
            if (list2==null) return false;
            if (list1.size()!=list2.size()) return false;
            for(int i=0;i<list1.size();i++)
                if (list1.get(i)!=list2.get(i)) return false;
        }
        return true;
    }

}
