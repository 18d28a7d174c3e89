package com.torvibex.tool;

import java.awt.geom.AffineTransform;

/**
 * This class permits to create or transform AffineTransform objects.
 *
 */
public final class Transforms {

////////////////////////////////////////////////////////////////////////////////
//Function
////////////////////////////////////////////////////////////////////////////////

    /**
     * Private constructor to prevent instantiation.
     */
    private Transforms() {

    }

    /**
     * Creates a new unity affine transform (identity).
     * @return AffineTransform
     */
    public static AffineTransform create() {
        // The arguments are m00, m10, m01, m11, m02, m12, so this matrix is the identity.
        return new AffineTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
    }

    /**
     * Creates a copy of an affine transform.
     * @param transform AffineTransform
     * @return AffineTransform
     */
    public static AffineTransform copy(AffineTransform transform) {
        // The clone is independent, so later changes to either transform do not affect the other.
        return (AffineTransform) transform.clone();
    }

    /**
     * Returns the inverse of an affine transform.
     * @param transform AffineTransform
     * @return AffineTransform
     * @throws RuntimeException
     */
    public static AffineTransform createInverse(AffineTransform transform) throws RuntimeException {
        // Null passes through as null instead of failing.
        if (transform == null) {
            return null;
        }

        try {
            // createInverse throws NoninvertibleTransformException when the determinant is zero
            // (for example, a scale of 0), and that is rethrown unchecked.
            return transform.createInverse();
        } catch (Exception exc) {
            throw new RuntimeException("Transforms : Non-invertible transform " + transform, exc);
        }
    }

    /**
     * Transforms a point and returns its X coordinate.
     * @param transform AffineTransform
     * @param geoX double
     * @param geoY double
     * @return double
     */
    public static double transformX(AffineTransform transform, double geoX, double geoY) {
        // This gives x' = m00*x + m01*y + m02 without creating a Point2D. For example, with scale
        // 2 and translation 10, x = 3 gives 16.
        return transform.getScaleX() * geoX + transform.getShearX() * geoY + transform.getTranslateX();
    }

    /**
     * Transforms a point and returns its Y coordinate.
     * @param transform AffineTransform
     * @param geoX double
     * @param geoY double
     * @return double
     */
    public static double transformY(AffineTransform transform, double geoX, double geoY) {
        // This gives y' = m10*x + m11*y + m12, matching the row used for X above.
        return transform.getShearY() * geoX + transform.getScaleY() * geoY + transform.getTranslateY();
    }

}
