/*
 * Folds radians, gons and degrees into a single turn with floor-based modulo and converts between
 * the units. Every conversion folds its input first. radToDeg and degToRad only rescale, while
 * radToGon and gonToRad also reverse the direction and count from a quarter turn.
 */
package com.torvibex.tool;

public final class Angles {
    public static final double PI           = 3.141592653589793;

    /**
     * DIRECTION_n is n eighths of a full turn and QUARTER_n is n quarter turns, both in radians.
     */
    public static final double DIRECTION_0  = 0.0;
    public static final double DIRECTION_1  = 0.7853981633974483;
    public static final double DIRECTION_2  = 1.5707963267948966;
    public static final double DIRECTION_3  = 2.356194490192345;
    public static final double DIRECTION_4  = 3.141592653589793;
    public static final double DIRECTION_5  = 3.9269908169872414;
    public static final double DIRECTION_6  = 4.71238898038469;
    public static final double DIRECTION_7  = 5.497787143782138;

    public static final double QUARTER_0    = 0.0;
    public static final double QUARTER_1    = 1.5707963267948966;
    public static final double QUARTER_2    = 3.141592653589793;
    public static final double QUARTER_3    = 4.71238898038469;

    public static final double HALF_PI      = 1.5707963267948966;
    public static final double DOUBLE_PI    = 6.283185307179586;

    public static final double RAD_TO_GON   = 63.66197723675813;
    public static final double GON_TO_RAD   = 0.015707963267948967;

    public static final double RAD_TO_DEG   = 57.29577951308232;
    public static final double DEG_TO_RAD   = 0.017453292519943295;

    public static double rad(double rad) {
        // Values already in [0, 2π] pass through, so rad(2π) stays 2π while rad(4π) gives 0, and
        // rad(-π/2) gives -π/2 - 2π·floor(-0.25) = 3π/2. NaN passes unchanged and infinities
        // become NaN.
        if (rad > DOUBLE_PI || rad < 0) {
            return rad - DOUBLE_PI * Math.floor(rad / DOUBLE_PI);
        }
        return rad;
    }

    public static double gon(double gon) {
        if (gon > 400 || gon < 0) {
            return gon - 400.0 * Math.floor(gon / 400.0);
        }
        return gon;
    }

    public static double deg(double deg) {
        if (deg > 360 || deg < 0) {
            return deg - 360.0 * Math.floor(deg / 360.0);
        }
        return deg;
    }

    public static double deg180(double deg) {
        deg = deg(deg);
        // Moves the folded angle into (-180, 180]: deg180(190) gives -170, 180 stays 180, and 360
        // gives 0.
        if (deg > 180) {
            deg -= 360;
        }
        return deg;
    }

    public static double radToGon(double rad) {
        // Subtracts the angle from a quarter turn, so 0 rad becomes 100 gon, and π becomes -π/2,
        // which wraps to 3π/2, or 300 gon.
        double result = HALF_PI - rad(rad);
        if (result < 0) {
            result += DOUBLE_PI;
        }
        return result * RAD_TO_GON;
    }

    public static double gonToRad(double gon) {
        // Mirrors radToGon: 100 gon maps to 0 rad and 0 gon maps to π/2.
        double result = 100.0 - gon(gon);
        if (result < 0) {
            result += 400.0;
        }
        return result * GON_TO_RAD;
    }

    public static double radToDeg(double rad) {
        return rad(rad) * RAD_TO_DEG;
    }

    public static double degToRad(double deg) {
        return deg(deg) * DEG_TO_RAD;
    }

    private Angles() {}

}
