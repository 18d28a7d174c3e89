package com.torvibex.tool.image.util;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RenderHints;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.BandCachedImage;
import com.torvibex.tool.image.images.ScaledImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.message.Message;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static utility class to render a StandardImage (or part of it) into a
 * java.awt.Graphics object.
 *
 */
public final class ImageRenderer
{
	/**
	 * Render an image strip by strip
	 * @param ufImage Image to render
	 * @param mx0 start X
	 * @param my0 start Y
	 * @param mnx number of pixels in X
	 * @param mny number of pixels in Y
	 * @param geoTrans geographic transformation (pixel coordinate to geographic Xl,Yl)
	 * @param g graphics to render into
	 * @param paramSet rendering parameters, if null : default values applied
	 */
	private static void renderStrips(
		StandardImage ufImage,
		int mx0,int my0,int mnx,int mny,
		AffineTransform geoTrans,
		Graphics2D g,
		RenderHints paramSet)
	throws Exception
	{
		// prepare parameters
		if (paramSet==null)
			paramSet=new RenderHints(ufImage);
		// read by strips (to limit memory taken by very big rasters)
		int nLinesPerStrip;
		// Each strip holds at most 1024*1024 pixels, so a strip gets MAXPIX/mnx whole lines; with
		// mnx=3000 that is 349 lines. Only a line wider than MAXPIX gives zero lines and fails.
		int MAXPIX=1024*1024;
		if ((nLinesPerStrip=MAXPIX/mnx)==0)
			throw new RuntimeException(
				"ImageRenderer : Cannot read pixel line (width "+
				mnx+") into buffer of pixel size "+MAXPIX);
		int intsize=paramSet.getInterpolationSize();
		// Strip height is rounded down to a multiple of the interpolation size, so every strip
		// starts on a multiple of intsize rows. With 349 lines and intsize 4 this gives 348. It is
		// left alone when a strip has no more lines than intsize.
		if (intsize>1 && nLinesPerStrip>intsize)
			nLinesPerStrip-=nLinesPerStrip%intsize;
		// This is a ceiling division, and the last strip takes the remainder: mny=1000 with 348
		// lines gives 3 strips, the last of 304 lines.
		int nStrips=(mny-1)/nLinesPerStrip+1;
		int nLinesLastStrip=mny-(nStrips-1)*nLinesPerStrip;
		// temporary objects
		ArrayList sources=new ArrayList();
		// strip size
		int smx,smy;
		long t0=System.currentTimeMillis();
		// The caller's transform is the base for every strip and is put back after the loop.
		AffineTransform at0=g.getTransform();
		// loop on image strips
		for (int i=0;i<nStrips;i++)
		{
			// grab the strip samples
			smx=mnx; smy=i==nStrips-1?nLinesLastStrip:nLinesPerStrip;
			// process may add more rasters to sources. Every raster in the list is closed after
			// its strip is drawn.
			sources.clear();
			ImageSampleRaster sample=ufImage.grab(
				mx0,my0+i*nLinesPerStrip,smx,smy);
			sources.add(sample);
			// resample
			BufferedImage sourceImg=paramSet.process(
				ufImage,
				new Rectangle(mx0,my0+i*nLinesPerStrip,smx,smy),sample,sources);
			// prepare transform, adding the geo transform
			AffineTransform transform=new AffineTransform(at0);
			transform.concatenate(geoTrans);
			// The translation places the strip at its own pixel origin within the image.
			transform.translate(mx0,my0+i*nLinesPerStrip);
			double m[]=new double[6];
			transform.getMatrix(m);
			// Only the two translation terms go through Numbers.clean; the scale and shear terms
			// are kept as they are.
			double m4=Numbers.clean(m[4]);
			double m5=Numbers.clean(m[5]);
			transform.setTransform(m[0],m[1],m[2],m[3],m4,m5);
			// draw image
			try
			{
				g.setTransform(transform);
				g.drawImage(sourceImg, null,null);
			}
			catch (Exception e)
			{
				// A drawing failure is logged and the loop goes on, so the rasters of this strip
				// are still closed.
				Message.printError(
					"ImageRenderer",e,"Error while drawing image ("+
					sourceImg.getWidth()+","+sourceImg.getHeight()+") into "+
					"graphics with transform "+transform);
			}
			// free image
			Iterator sit=sources.iterator();
			while (sit.hasNext())
			{
				ImageSampleRaster isr=(ImageSampleRaster)sit.next();
				isr.close();
			}
		}
		g.setTransform(at0);
		long t1=System.currentTimeMillis();
		// Timing is reported only when rendering took more than one second.
		if (t1-t0>1000)
		{
			Message.print(
				"ImageRenderer",
				"Image ("+mnx+","+mny+") rendering took "+
				(t1-t0)+" ms");
		}
	}
	/**
	 * Generate a color ramp
	 * @param col0 start color (int form)
	 * @param col1 end color (int form)
	 * @param nPos number of positions
	 * @return int[] color ramp of nPos+1 colors (MSB->LSB:AARRGGBB)
	 */
	private static int[] buildColorRamp(int col0,int col1,int nPos)
	{
		// The ramp has nPos+1 entries, indexed by a count from 0 to nPos. Both ends are the exact
		// input colors.
		int out[]=new int[nPos+1];
		for (int i=0;i<=nPos;i++)
		{
			if (i==0) out[i]=col0;
			else if (i==nPos) out[i]=col1;
			else
			{
				double part=((double)i)/nPos;
				// Alpha uses an unsigned shift, so opaque colors do not go negative. Each channel
				// is rounded on its own: alpha 0 to 255 over 4 positions gives 64 at i=1.
				int aa   =col0>>>24;
				int a    =aa+(int)java.lang.Math.round(part*((col1>>>24)-aa));
				int rr=(col0>>16)&255;
				int r =rr+(int)java.lang.Math.round(part*(((col1>>16)&255)-rr));
				int gg=(col0>>8)&255;
				int g =gg+(int)java.lang.Math.round(part*(((col1>>8)&255)-gg));
				int bb=col0&255;
				int b =bb+(int)java.lang.Math.round(part*((col1&255)-bb));
				out[i]=(a<<24)|(r<<16)|(g<<8)|b;
			}
		}
		return out;
	}
	/**
	 * Render a scaled one-bit image into a bi-level image
	 * @param factor scaling factor (source pixels per rendered pixel side)
	 * @param is image to render
	 * @param x X origin pixel
	 * @param y Y origin pixel
	 * @param mnx number of pixels in X
	 * @param mny number of pixels in Y
	 * @param at geographic transformation
	 * @param g graphics to render into
	 * @param color0 color of bit 0
	 * @param color1 color of bit 1
	 */
	private static void renderScaledBitmap(
		int factor,
		StandardImage is,
		int x, int y, int mnx, int mny,
		AffineTransform at,
		Graphics2D g,
		int color0,int color1)
	throws Exception
	{
		// An empty region returns before the graphics transform is touched.
		if (mnx<=0 || mny<=0) return;
		AffineTransform at0=g.getTransform();
		// limit scaling factor
		// 8:64 pix, 16:256 pix, 32: 1024 pix,	64: 4096 pix
		if (factor>8) factor=8;
		// These are ceiling divisions: mnx=1001 with factor 8 gives 126 output pixels, and the
		// last block is 1 pixel wide.
		int scaledNX=(mnx-1)/factor+1;
		int scaledNY=(mny-1)/factor+1;
		int pixels[]=new int[1024*256];
		// The output buffer holds 262144 ARGB ints, so a strip gets that many pixels divided by
		// the output width, in lines.
		int nLinesPerStrip=pixels.length/scaledNX;
		int nStrips=(scaledNY-1)/nLinesPerStrip+1;
		int nLinesLastStrip=scaledNY-(nStrips-1)*nLinesPerStrip;
		int sum[];
		// size of the last (possibly partial) pixel block in X and Y
		int smx=mnx%factor;
		if (smx==0) smx=factor;
		int smy=mny%factor;
		if (smy==0) smy=factor;
		// color ramp for different color strength (full pixels, partial width,
		// partial height)
		int ramp[]=buildColorRamp(color0,color1,factor*factor);
		int rampPxW[]=buildColorRamp(color0,color1,smx*factor);
		int rampPyH[]=buildColorRamp(color0,color1,factor*smy);
		int rampPwH[]=buildColorRamp(color0,color1,smx*smy);
		int ssy;
		ImageSampleRaster isr=null;
		RasterCursor curs;
		BandCachedImage isi=new BandCachedImage(is,10,1);
		try
		{
		int nx2;
		ssy=0;
		// sum has one slot per output pixel and is reset for each output row.
		sum=new int[scaledNX];
		for (int i=0;i<nStrips;i++)
		{
			nx2=scaledNX;
			int nl=i==nStrips-1?nLinesLastStrip:nLinesPerStrip;
			int of=0;
			for (int k=0;k<nl;k++)
			{
				// clear gray buffer
				for (int l=0;l<nx2;l++) sum[l]=0;
				// Each output row takes up to factor source rows, and the last one takes the
				// remainder. ssy counts the source rows used across all strips.
				smy=Math.min(factor, mny-ssy);
				isr=isi.grab(x,y+ssy,mnx,smy);
				curs=isr.createCursor();
				ssy+=smy;
				// cumulate
				for (int ssz=0;ssz<smy;ssz++)
				{
					// select position
					curs.setPosition(0,ssz);
					int[] sumpx=sum;
					RasterCursor curs2=curs;
					ImageSampleRaster isr2=isr;
					int nx3=sumpx.length-1;
					// full width blocks
					for (int sx2=0;sx2<nx3;sx2++)
					{
						int sum2=0;
						for (int sx=0;sx<factor;sx++)
						{
							if (isr2.getBit(curs2, 0)!=0) sum2++;
							curs2.next();
						}
						sumpx[sx2]+=sum2;
					}
					// last block
					int sum2=0;
					for (int sx=0;sx<smx;sx++)
					{
						if (isr2.getBit(curs2,0)!=0) sum2++;
						curs2.next();
					}
					sumpx[nx3]+=sum2;
				}
				isr.close();
				isr=null;
				// generate from gray buffer and write into final pixel mat
				int[] sum2=sum;
				int intc[][]={
					rampPwH,rampPxW,rampPyH,ramp,
				};
				int[] buff2=pixels;
				int ooff=of;
				int smx2=factor;
				int smy2=smy;
				int nx2b=sum2.length-1;
				// A row counts as full when it took factor source rows. Its last column still uses
				// the partial-width ramp.
				if (smy2==smx2) // full pixel
				{
					for (int s=0;s<nx2b;s++) buff2[ooff++]=intc[3][sum2[s]];
					buff2[ooff]=intc[1][sum2[nx2b]];
				}
				else // partial pixel
				{
					for (int s=0;s<nx2b;s++) buff2[ooff++]=intc[2][sum2[s]];
					buff2[ooff]=intc[0][sum2[nx2b]];
				}
				of+=scaledNX;
			}
			// convert pixels to bufferedimage and draw it
			nx2=scaledNX;
			int ny2=nl;
			AffineTransform transform=new AffineTransform(at0);
			transform.concatenate(at);
			transform.translate(x,y);
			// The scale is applied after the origin translation, so one output pixel spans factor
			// by factor source pixels. The strip offset that follows is counted in output rows.
			transform.scale(factor,factor);
			if (i>0) transform.translate(0,i*nLinesPerStrip);
			double m[]=new double[6];
			transform.getMatrix(m);
			double m4=Numbers.clean(m[4]);
			double m5=Numbers.clean(m[5]);
			transform.setTransform(m[0],m[1],m[2],m[3],m4,m5);
			g.setTransform(transform);
			BufferedImage im=BufferedImageFactory.createARGBInt(nx2, ny2, pixels, false);
			g.drawImage(im,null,null);
		}
		}
		finally
		{
		// The caller's transform is restored and the band cache is closed once all strips are
		// drawn or rendering fails.
		g.setTransform(at0);
		if (isr!=null) isr.close();
		isi.close(false);
		}
	}
	/**
	 * Render all or part of a StandardImage into a G2 context
	 * @param img the image to render
	 * @param mx0 start X
	 * @param my0 start Y
	 * @param mnx number of pixels in X
	 * @param mny number of pixels in Y
	 * @param g graphics to render into
	 * @param hints image rendering parameters, if null default values applied
	 * @exception Exception if the image cannot be read or rendered
	 */
	public static void renderImage(
		StandardImage img,
		int mx0, int my0,int mnx, int mny,
		Graphics2D g,
		RenderHints hints)
	throws Exception
	{
		// The requested region must be non-empty and lie wholly inside the image.
		if (mx0<0) throw new RuntimeException("ImageRenderer : Illegal x "+mx0);
		if (mx0>=img.getWidth()) throw new RuntimeException(
			"ImageRenderer : Illegal x "+mx0+", max is "+img.getWidth());
		if (my0<0) throw new RuntimeException("ImageRenderer : Illegal y "+my0);
		if (my0>=img.getHeight()) throw new RuntimeException(
			"ImageRenderer : Illegal y "+my0+", max is "+img.getHeight());
		if (mnx<=0) throw new RuntimeException("ImageRenderer : Illegal width "+mnx);
		if (mx0+mnx>img.getWidth()) throw new RuntimeException(
			"ImageRenderer : Illegal x+width "+(mx0+mnx)+", max is "+img.getWidth());
		if (mny<=0) throw new RuntimeException("ImageRenderer : Illegal height "+mny);
		if (my0+mny>img.getHeight()) throw new RuntimeException(
			"ImageRenderer : Illegal y+height "+(my0+mny)+", max is "+img.getHeight());
		if (hints==null) hints=new RenderHints(img);
		// image info
		AffineTransform geoTrans=hints.getGeoTransform();
		// A geo transform from the hints takes precedence over the image's own.
		if (geoTrans==null) geoTrans=img.getGeoTransform();
		if (geoTrans==null)
			throw new RuntimeException(
				"ImageRenderer : Missing geo transform for rendering image");
		// get interpolation size
		int intSize=hints.getInterpolationSize();
		// compute if 0 size
		if (intSize==0)
		{
			// The size is derived from how many source pixels fall on one device pixel. A scale of
			// 0.25 on both axes gives 4. Scales of 0.2 and 0.4 give sz=sqrt(0.1)≈0.316, and so
			// size 3.
			AffineTransform at=new AffineTransform(g.getTransform());
			at.concatenate(geoTrans);
			double sx=Math.abs(at.getScaleX())+Math.abs(at.getShearX());
			double sy=Math.abs(at.getShearY())+Math.abs(at.getScaleY());
			double sz;
			if (sx==sy) sz=sx; else sz=Math.sqrt(0.5*(sx*sx+sy*sy));
			if (sz>=1) intSize=0; else intSize=(int)(1/sz);
		}
		// process invalid size
		if (intSize<2 || mnx<intSize || mny<intSize)
			intSize=0;
		// process valid size
		if (intSize>=2)
		{
			// one-bit samples
			if (img.getSampleModel().getSampleDataType()==ImageSampleModel.SAMPLE_BIT)
			{
				int buff[]=hints.getColorMap();
				if (buff==null) buff=img.getColorModel().getColorTable();
				// Only a two-entry color map takes the bitmap path; other maps fall through to
				// scaling. The hints' map is tried before the image's.
				if (buff!=null && buff.length==2)
				{
					// recup des couleurs
					int c1=buff[0];
					int c2=buff[1];

					Message.print(
						"ImageRenderer",
						"Rendering interpolated image ("
						+mnx+","+mny+") size "+intSize);

					renderScaledBitmap(
						intSize,
						img,
						mx0,my0,mnx,mny,
						geoTrans,
						g,
						c1,c2);
					return;
				}
			}
			if (hints.isScalingPermitted())
			{
				Message.print(
					"ImageRenderer","Switching to scaled image (scale="+intSize+")");
				img=new ScaledImage(
					img,
					intSize,
					ScaledImage.METHOD_SUBSAMPLE);
				// Origin and size are truncated to scaled pixels: mx0=10 and mnx=1001 at scale 4
				// become 2 and 250.
				mx0/=intSize; mnx/=intSize;
				my0/=intSize; mny/=intSize;
				// The geo transform is copied before scaling, so the caller's transform is not
				// modified.
				geoTrans=new AffineTransform(geoTrans);
				geoTrans.scale(intSize,intSize);
			}
		}
		renderStrips(img,mx0,my0,mnx,mny,geoTrans,g,hints);
	}
	/**
	 * No constructor
	 */
	private ImageRenderer()
	{
	}
}
