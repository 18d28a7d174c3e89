package com.torvibex.tool.image.util;

import java.awt.image.BufferedImage;

/**
 * Pixel interpolation methods
 *
 */
public final class PixelInterpolation
{
	/**
	 * No constructor
	 */
	private PixelInterpolation() {}
	/**
	 * Cubic interpolation method
	 * @param pix0 pixel at position -1
	 * @param pix1 pixel at position 0
	 * @param pix2 pixel at position 1
	 * @param pix3 pixel at position 2
	 * @param t between 0 and 1
	 * @return int
	 */
	private static int cubicBlend(
		int pix0, int pix1, int pix2, int pix3, double t)
	{
		// cubic blending of 4 nearest values
		double t2=t*t;
		double t3=t2*t;
		// coefficients (Catmull-Rom spline)
		double a0=-0.5*t3+t2-0.5*t;
		// The four weights sum to 1 for any t. At t=0 the result is pix1 and at t=1 it is pix2.
		double a1=1.5*t3-2.5*t2+1;
		double a2=-1.5*t3+2*t2+0.5*t;
		double a3=0.5*t3-0.5*t2;
		// compute from coefficients
		int a=(int)(a0*(pix0>>>24)+a1*(pix1>>>24)+a2*(pix2>>>24)+a3*(pix3>>>24)+0.5);
		int r=(int)(a0*((pix0>>16)&255)+a1*((pix1>>16)&255)+a2*((pix2>>16)&255)+a3*((pix3>>16)&255)+0.5);
		int g=(int)(a0*((pix0>>8)&255)+a1*((pix1>>8)&255)+a2*((pix2>>8)&255)+a3*((pix3>>8)&255)+0.5);
		int b=(int)(a0*(pix0&255)+a1*(pix1&255)+a2*(pix2&255)+a3*(pix3&255)+0.5);
		// make sure values are in range
		if (a<0) a=0; else if (a>255) a=255;
		if (r<0) r=0; else if (r>255) r=255;
		if (g<0) g=0; else if (g>255) g=255;
		if (b<0) b=0; else if (b>255) b=255;
		// return color value
		return (a<<24)|(r<<16)|(g<<8)|b;
	}
	/**
	 * Get pixel color, clamping position at limits
	 * @param pixels
	 * @param nx
	 * @param ny
	 * @param x
	 * @param y
	 * @return int
	 */
	private static int getClampedPixel(
		int[] pixels,
		int nx, int ny,
		int x, int y)
	{
		// A position outside the grid repeats the nearest edge pixel. The pixels array is
		// row-major with at least nx*ny entries.
		if (x<0) x=0; else if (x>=nx) x=nx-1;
		if (y<0) y=0; else if (y>=ny) y=ny-1;
		return pixels[y*nx+x];
	}
	/**
	 * Get pixel color, clamping position at limits
	 * @param img
	 * @param nx
	 * @param ny
	 * @param x
	 * @param y
	 * @return int
	 */
	private static int getClampedRgb(
		BufferedImage img,
		int nx, int ny,
		int x, int y)
	{
		if (x<0) x=0; else if (x>=nx) x=nx-1;
		if (y<0) y=0; else if (y>=ny) y=ny-1;
		return img.getRGB(x,y);
	}
	/**
	 * Get a color value
	 * @param method interpolation method
	 * @param colors
	 * @param nx
	 * @param ny
	 * @param x
	 * @param y
	 * @return int
	 */
	public static int getColor(
		int method,
		int colors[],int nx,int ny,
		double x, double y)
	{
		switch (method)
		{
			// bicubic
			case METHOD_BICUBIC:
				double fx=x;
				double fy=y;
				// For a non-negative position the cast is the floor: x=2.25 gives xi=2 and u=0.25.
				int xi=(int)fx;
				int yi=(int)fy;
				double u=fx-xi;
				double v=fy-yi;
				// compute one line
				xi--;
				// Each blend runs down one column, over rows yi-1 to yi+2. Columns xi-1 to xi+2
				// are then blended across with u.
				int col1=cubicBlend(
					getClampedPixel(colors,nx,ny,xi,yi-1),
					getClampedPixel(colors,nx,ny,xi,yi),
					getClampedPixel(colors,nx,ny,xi,yi+1),
					getClampedPixel(colors,nx,ny,xi,yi+2),
					v);
				// compute second line
				xi++;
				int col2=cubicBlend(
					getClampedPixel(colors,nx,ny,xi,yi-1),
					getClampedPixel(colors,nx,ny,xi,yi),
					getClampedPixel(colors,nx,ny,xi,yi+1),
					getClampedPixel(colors,nx,ny,xi,yi+2),
					v);
				// compute third line
				xi++;
				int col3=cubicBlend(
					getClampedPixel(colors,nx,ny,xi,yi-1),
					getClampedPixel(colors,nx,ny,xi,yi),
					getClampedPixel(colors,nx,ny,xi,yi+1),
					getClampedPixel(colors,nx,ny,xi,yi+2),
					v);
				// compute fourth line
				xi++;
				int col4=cubicBlend(
					getClampedPixel(colors,nx,ny,xi,yi-1),
					getClampedPixel(colors,nx,ny,xi,yi),
					getClampedPixel(colors,nx,ny,xi,yi+1),
					getClampedPixel(colors,nx,ny,xi,yi+2),
					v);
				return cubicBlend(col1,col2,col3,col4,u);
			// nearest neighbor
			case METHOD_NEAREST_NEIGHBOR:
			// Unknown methods also fall back to nearest neighbor. Here the position is not
			// clamped, so it must lie inside the grid.
			default:
				return colors[(int)y*nx+(int)x];
		}
	}
	/**
	 * Get an interpolated color value
	 * @param method interpolation method
	 * @param img
	 * @param x
	 * @param y
	 * @return int
	 */
	public static int getColor(
		int method,
		BufferedImage img,
		double x, double y)
	{
		switch (method)
		{
			// bicubic
			case METHOD_BICUBIC:
				double fx=x;
				double fy=y;
				int nx=img.getWidth();
				int ny=img.getHeight();
				int xi=(int)fx;
				int yi=(int)fy;
				double u=fx-xi;
				double v=fy-yi;
				// compute one line
				xi--;
				int col1=cubicBlend(
					getClampedRgb(img,nx,ny,xi,yi-1),
					getClampedRgb(img,nx,ny,xi,yi),
					getClampedRgb(img,nx,ny,xi,yi+1),
					getClampedRgb(img,nx,ny,xi,yi+2),
					v);
				// compute second line
				xi++;
				int col2=cubicBlend(
					getClampedRgb(img,nx,ny,xi,yi-1),
					getClampedRgb(img,nx,ny,xi,yi),
					getClampedRgb(img,nx,ny,xi,yi+1),
					getClampedRgb(img,nx,ny,xi,yi+2),
					v);
				// compute third line
				xi++;
				int col3=cubicBlend(
					getClampedRgb(img,nx,ny,xi,yi-1),
					getClampedRgb(img,nx,ny,xi,yi),
					getClampedRgb(img,nx,ny,xi,yi+1),
					getClampedRgb(img,nx,ny,xi,yi+2),
					v);
				// compute fourth line
				xi++;
				int col4=cubicBlend(
					getClampedRgb(img,nx,ny,xi,yi-1),
					getClampedRgb(img,nx,ny,xi,yi),
					getClampedRgb(img,nx,ny,xi,yi+1),
					getClampedRgb(img,nx,ny,xi,yi+2),
					v);
				return cubicBlend(col1,col2,col3,col4,u);
			// nearest neighbor
			case METHOD_NEAREST_NEIGHBOR:
			default:
				// getRGB returns the pixel as default ARGB, the same packing cubicBlend expects.
				return img.getRGB((int)x,(int)y);
		}
	}
	/**
	 * Display nearest neighbor with replication (blocky)
	 */
	public static final int METHOD_NEAREST_NEIGHBOR=0;
	/**
	 * Bicubic (Catmull-Rom)
	 */
	public static final int METHOD_BICUBIC=1;
}
