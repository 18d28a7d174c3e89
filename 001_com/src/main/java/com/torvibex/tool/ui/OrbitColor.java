package com.torvibex.tool.ui;

import com.torvibex.tool.Colors;

import java.awt.Color;

/**
 * TorviBex colors.
 */
public final class OrbitColor {

    /**
     * Orbit green.
     */
    public static Color ORBIT_GREEN=new Color(138,180,60);
    /**
     * Orbit blue.
     */
    public static Color ORBIT_BLUE=new Color(49,121,195);
    /**
     * Orbit blue alternative.
     */
    public static Color ORBIT_BLUE_ALT=new Color(131,197,242);
    /**
     * Orbit orange.
     */
    public static Color ORBIT_ORANGE=new Color(237,146,34);
    /**
     * Orbit orange alternative.
     */
    public static Color ORBIT_ORANGE_ALT=new Color(255,211,108);

    /**
     * Black.
     */
    public static Color BLACK=new Color(0,0,0);
    /**
     * White.
     */
    public static Color WHITE=new Color(0,0,0);
    /**
     * Gray 7.
     */
    public static Color GRAY_7=new Color(78,78,78);
    /**
     * Gray 6.
     */
    public static Color GRAY_6=new Color(100,100,100);
    /**
     * Gray 5.
     */
    public static Color GRAY_5=new Color(120,120,120);
    /**
     * Gray 4.
     */
    public static Color GRAY_4=new Color(150,150,150);
    /**
     * Gray 3.
     */
    public static Color GRAY_3=new Color(192,192,192);
    /**
     * Gray 2.
     */
    public static Color GRAY_2=new Color(220,220,220);
    /**
     * Light gray 3.
     */
    public static Color GRAY_LIGHT_3=new Color(240,240,240);
    /**
     * Gray 1.
     */
    public static Color GRAY_1;

    static {
        // Static fields initialise in textual order, so this block must stay above the shade
        // fields, which read GRAY_1.
        GRAY_1=new Color(230,230,230);
    }

    /**
     * Gray alpha shade 1.
     */
    public static Color GRAY_SHADE1=
            Colors.adjustAlpha(GRAY_1,20);
    /**
     * Gray alpha shade 2.
     */
    public static Color GRAY_SHADE2=
            Colors.adjustAlpha(GRAY_1,40);
    /**
     * Gray alpha shade 3.
     */
    public static Color GRAY_SHADE3=
            Colors.adjustAlpha(GRAY_1,60);
    /**
     * Gray alpha shade 4.
     */
    public static Color GRAY_SHADE4=
            Colors.adjustAlpha(GRAY_1,80);

    /**
     * Assign color shades.
     * @param factor Transparency factor.
     */
    public static void setupShades(int factor) {
        // The shades get alphas of factor times 1, 2, 3 and 4, so a factor of 20 gives 20, 40, 60
        // and 80, which are the defaults. A factor of 64 or more gives shade 4 an alpha above 255.
        // Only code that reads these fields afterwards sees the new colors.
        GRAY_SHADE1=Colors.adjustAlpha(GRAY_1,factor);
        GRAY_SHADE2=Colors.adjustAlpha(GRAY_1,factor<<1);
        GRAY_SHADE3=Colors.adjustAlpha(GRAY_1,factor*3);
        GRAY_SHADE4=Colors.adjustAlpha(GRAY_1,factor<<2);
    }
}
