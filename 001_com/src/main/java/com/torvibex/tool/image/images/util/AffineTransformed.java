package com.torvibex.tool.image.images.util;

import com.torvibex.tool.image.images.TransformedImage;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

////////////////////////////////////////////////////////////////////////

/**

    Provides an image to image transformation based on an affine transformation.

**/

public final class AffineTransformed
    implements TransformedImage.Transformation
{
    //------------------------------------------------------------

    /**
        The affine transform.
    **/

    private AffineTransform forwardTransform;

    /**
        The inverse affine transform.
    **/

    private AffineTransform inverseTransform;

    //------------------------------------------------------------

    /**
        Constructor.

        @param forwardTransform The image to image transform.
    **/

    public AffineTransformed(AffineTransform forwardTransform)
        throws Exception
    {
        // The transform is kept by reference, but its inverse is computed only once, here.
        // Changing the passed transform afterwards would leave the two out of step. createInverse
        // throws when the transform is not invertible, so such a transform is rejected at
        // construction.
        this.forwardTransform = forwardTransform;
        inverseTransform = forwardTransform.createInverse();
    }

    //------------------------------------------------------------

    /**
        Convert a source point to target point.

        @param sourcePoint The source point.
        @param targetPoint Receives the coordinates of the source point.
    **/

     public final void sourceToTarget(Point2D.Double sourcePoint,
        Point2D.Double targetPoint) throws Exception
    {
        // The result is written into targetPoint; no new point is allocated.
        forwardTransform.transform(sourcePoint, targetPoint);
    }

    //------------------------------------------------------------

    /**
        Convert a target point to source point.

        @param targetPoint The target point.
        @param sourcePoint Receives the coordinates of the target point.
    **/

    public final void targetToSource(Point2D.Double targetPoint,
        Point2D.Double sourcePoint) throws Exception
    {
        inverseTransform.transform(targetPoint, sourcePoint);
    }

    //------------------------------------------------------------

    /**
        Check if a target point can be transformed to source image coordinates.

        @param targetPoint The target point.
        @return Always true.
    **/

    public final boolean canTransformToSource(Point2D.Double targetPoint)
        throws Exception
    {
        // Every point is accepted, because an invertible affine inverse is defined on the whole
        // plane.
        return true;
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
