/*
 * Exposes one resolution level of a multi-resolution image as a one-level image of its own. Every
 * level-based query and grab adds levelOffset to the requested level before delegating, so level 0
 * here is level levelOffset of the source. The geo transform is the source's one scaled by two to
 * the power of levelOffset, treating each source level as half the resolution of the one before
 * it.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.Transforms;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImageMR;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * An image consisting of a single resolution level obtained from a
 * multi-resolution image.
 */
public final class SingleLevelImage extends StandardImageMR {
    private StandardImageMR image;
    /**
     * Source level shown as level 0 here; the constructor does not range-check it.
     */
    private int levelOffset;

    /**
     * Constructor.
     * @param image Image
     * @param levelOffset Level offset
     */
    public SingleLevelImage(StandardImageMR image, int levelOffset) {
        this.image = image;
        this.levelOffset = levelOffset;
    }

    @Override
    public final void close(boolean closeSource) {
        if (image == null) {
            return;
        }

        if (closeSource) {
            image.close(closeSource);
        }
        // Only the source reference is dropped; levelOffset is kept.
        image = null;
    }

    @Override
    public final String getResourceName() {
        return image.getResourceName();
    }

    @Override
    public final Object getProperty(int level, String name) {
        // Level arguments are offset rather than ignored, so a level above 0 reaches deeper source
        // levels even though getLevelCount reports 1.
        return image.getProperty(levelOffset + level, name);
    }

    @Override
    public final int getLevelCount() {
        return 1;
    }

    @Override
    public final Point2D.Double getImageOffset(int level) {
        return image.getImageOffset(levelOffset + level);
    }

    @Override
    public final Point2D.Double getImageSize(int level) {
        return image.getImageSize(levelOffset + level);
    }

    @Override
    public final Point2D.Double getLevelExtent(int level) {
        return image.getLevelExtent(levelOffset + level);
    }

    @Override
    public final Point2D.Double getTileSize(int level) {
        return image.getTileSize(levelOffset + level);
    }

    @Override
    public final AffineTransform getLevelTransform(int level) {
        return image.getLevelTransform(levelOffset + level);
    }

    @Override
    public final AffineTransform getGeoTransform() {
        AffineTransform trs;
        int factor;

        // A null source transform is returned as null.
        if ((trs = image.getGeoTransform()) == null) {
            return trs;
        }

        trs = Transforms.copy(trs);
        // Two to the power of levelOffset: offset 3 gives 8, so one pixel here spans 8 x 8
        // full-resolution pixels. The shift stays a positive power of two only for offsets 0 to
        // 30.
        factor = 1 << levelOffset;
        trs.scale(factor, factor);
        return trs;
    }

    @Override
    public final ImageSampleModel getLevelSampleModel(int level) {
        return image.getLevelSampleModel(levelOffset + level);
    }

    @Override
    public final ImageColorModel getLevelColorModel(int level) {
        return image.getLevelColorModel(levelOffset + level);
    }

    @Override
    public final ImageSampleRaster grabLevel(int level, int x, int y, int width, int height)
        throws Exception {
        return image.grabLevel(levelOffset + level, x, y, width, height);
    }

}
