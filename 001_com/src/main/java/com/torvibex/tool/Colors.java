/*
 * Static helpers for java.awt.Color and packed ARGB ints: they format colours as dot-separated
 * decimal strings, parse several text forms back, and blend, compare and adjust channels. Packed
 * ints follow the Color.getRGB layout, with alpha in bits 24 to 31 followed by red, green and
 * blue; each method unpacks with shifts and 0xff masks and repacks the same way. parseColor reads
 * the dotted strings the toString methods produce, and also '#' hex and an eight-digit aabbggrr
 * form. When parsing fails it logs through Message and returns the caller's default instead of
 * throwing.
 */
package com.torvibex.tool;

import com.torvibex.tool.message.Message;

import java.awt.Color;

//@checkstyle MethodCount (1000 lines)
public final class Colors {

    public static String toString(Color color){
        if (color == null){
            return null;
        }
        return color.getAlpha() + "." + color.getRed() + "." + color.getGreen()+ "." + color.getBlue();
    }
    public static String toString(int rgb) {
        return intToString(rgb);
    }

    public static String intToString(int rgb) {
        // The unsigned shift keeps alpha in 0..255 even when its top bit is set; the other
        // channels use a signed shift and then mask.
        int a = (rgb >>> 24);
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb) & 0xff;

        if (a != 255) {
            return a + "." + r + "." + g + "." + b;
        }
        else {
            return r + "." + g + "." + b;
        }
    }

    public static Color fromRGB(int r, int g, int b) {
        // Channels are not masked, so each argument must already be within 0..255 for the packing
        // to hold; alpha is forced to 255.
        return new Color(0xff000000 | (r << 16) | (g << 8) | b);
    }

    public static Color fromRGBA(int r, int g, int b, int a) {
        // The true flag makes Color keep the given alpha bits instead of treating the value as
        // opaque.
        return new Color((a << 24) | (r << 16) | (g << 8) | b, true);
    }

    public static Color makeTransparent(Color color, int aTransparency) {
        return fromRGBA(color.getRed(), color.getGreen(), color.getBlue(), aTransparency);
    }

    public static Color makeTransparentF(Color color, double dTransparency) {
        // Maps a 0..1 fraction onto 0..255 and clamps it; 1.2 gives 306, which becomes 255, and
        // negative fractions become 0.
        int aTransparency = Numbers.doubleToInt(dTransparency * 255);
        if (aTransparency < 0) {
            aTransparency = 0;
        }
        else if (aTransparency > 255) {
            aTransparency = 255;
        }

        return fromRGBA(color.getRed(), color.getGreen(), color.getBlue(), aTransparency);
    }

    public static Color parseColor(String strColor, Color defaultValue) {
        try {
            int transparency = 255;
            int red = 0, green = 0, blue = 0;

            // The null check sits inside the try, so it returns the default without any logging.
            if (strColor == null) {
                return defaultValue;
            }

            // Trimming comes first so that the length tests below measure the text without
            // surrounding whitespace.
            strColor = Strings.trim(strColor);

            if (Strings.getLength(strColor) == 0) {
                return defaultValue;
            }

            // The '#' forms are chosen by total length: 9, 7, 5 or 4. With any other length every
            // branch is skipped, the channels keep 0 and alpha keeps 255, and the result is opaque
            // black.
            if (Strings.charCodeAt(strColor, 0) == '#') {
                // the alpha digits of the '#' formats are parsed and applied
                try {
                    if (Strings.getLength(strColor) == 9) {
                        // #AARRGGBB
                        transparency = Integer.parseInt(Strings
                                .substring(strColor, 1, 3), 16);
                        red = Integer.parseInt(Strings.substring(strColor, 3,
                                5), 16);
                        green = Integer.parseInt(Strings.substring(strColor, 5,
                                7), 16);
                        blue = Integer.parseInt(Strings.substring(strColor, 7,
                                9), 16);
                    }
                    else if (Strings.getLength(strColor) == 7) {
                        // #RRGGBB
                        red = Integer.parseInt(Strings
                                .substring(strColor, 1, 3), 16);
                        green = Integer.parseInt(Strings.substring(strColor, 3,
                                5), 16);
                        blue = Integer.parseInt(Strings.substring(strColor, 5,
                                7), 16);
                    }
                    else if (Strings.getLength(strColor) == 5) {
                        // #aRGB
                        transparency = Integer.parseInt(Strings.substring(
                                strColor, 1, 2)
                                + Strings.substring(strColor, 1, 2), 16);
                        red = Integer.parseInt(Strings.substring(strColor, 2, 3)
                                + Strings.substring(strColor, 2, 3), 16);
                        green = Integer.parseInt(Strings.substring(strColor, 3,
                                4)
                                + Strings.substring(strColor, 3, 4), 16);
                        blue = Integer.parseInt(Strings.substring(strColor, 4, 5)
                                + Strings.substring(strColor, 4, 5), 16);
                    }
                    else if (Strings.getLength(strColor) == 4) {
                        // #RGB
                        red = Integer.parseInt(Strings.substring(strColor, 1, 2)
                                + Strings.substring(strColor, 1, 2), 16);
                        green = Integer.parseInt(Strings.substring(strColor, 2, 3)
                                + Strings.substring(strColor, 2, 3), 16);
                        blue = Integer.parseInt(Strings.substring(strColor, 3, 4)
                                + Strings.substring(strColor, 3, 4), 16);
                    }

                    if (red >= 0 && red <= 255 && green >= 0 && green <= 255
                            && blue >= 0 && blue <= 255) {
                        return Colors.fromRGBA(red, green, blue, transparency);
                    }
                }
                catch (NumberFormatException e2) {
                    // A non-hex digit returns the default quietly; only a failed range check
                    // reaches the warning below.
                    return defaultValue;
                }
                Message.printWarning("Colors", "Unable to parse color '" + strColor + "'");
                return defaultValue;
            }
            else
                if (Strings.getLength(strColor) == 8
                        && Strings.indexOf(strColor, ".") == -1) {
                    // aabbggrr
                    try {
                        // Without a '#', eight characters with no dot are read in the order alpha,
                        // blue, green, red, the reverse of #AARRGGBB; "ff0000ff" gives opaque red.
                        transparency = Integer.parseInt(
                                Strings.substring(strColor, 0, 2), 16);
                        blue = Integer.parseInt(Strings
                                .substring(strColor, 2, 4), 16);
                        green = Integer.parseInt(Strings.substring(strColor, 4,
                                6), 16);
                        red = Integer.parseInt(Strings.substring(strColor, 6,
                                8), 16);
                        if (transparency >= 0 && transparency <= 255 && red >= 0
                                && red <= 255 && green >= 0 && green <= 255
                                && blue >= 0 && blue <= 255) {
                            return Colors.fromRGBA(red, green, blue, transparency);
                        }
                    }
                    catch (NumberFormatException e1) {
                        return defaultValue;
                    }
                    Message.printWarning("Colors", "Unable to parse color '" + strColor + "'");
                    return defaultValue;
                }

            // The remaining text is split on dots. Part counts other than 1, 3 and 4 fall through
            // to the warning.
            String parts[] = Strings.split(strColor, ".");
            int n = parts.length;
            if (n == 1) {
                // integer ARGB value
                int rgb = Numbers.getInteger(strColor, 0);
                if (rgb != 0) {
                    return new Color(rgb, true);
                }
            }

            else if (n == 3) {
                // r.g.b
                int r = Numbers.getInteger(parts[0], -1);
                int g = Numbers.getInteger(parts[1], -1);
                int b = Numbers.getInteger(parts[2], -1);
                if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0
                && b <= 255) {
                    // Three parts mean an opaque colour, matching the short form written by
                    // intToString.
                    int a = 255;
                    return fromRGBA(r, g, b, a);
                }
            }

            else if (n == 4) {
                // a.r.g.b
                int a = Numbers.getInteger(parts[0], -1);
                int r = Numbers.getInteger(parts[1], -1);
                int g = Numbers.getInteger(parts[2], -1);
                int b = Numbers.getInteger(parts[3], -1);
                if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0
                && b <= 255 && a >= 0 && a <= 255 ) {
                    return fromRGBA(r, g, b, a);
                }
            }
            Message.printWarning("Colors", "Unable to parse color '" + strColor + "'");
            return defaultValue;
        }
        catch (RuntimeException e) {
            // Any other runtime exception is logged as an error with its cause and then turned
            // into the default.
            Message.printError("Colors", e, "Error while parsing color '" + strColor + "'");
            return defaultValue;
        }
    }
    /**
     * Squared Euclidean distance over red, green and blue, with alpha ignored and no square root;
     * black to white gives 3 * 255^2 = 195075.
     */
    public static int distance(final Color color1, final Color color2) {
        final int rDiff = color1.getRed() - color2.getRed();
        final int gDiff = color1.getGreen() - color2.getGreen();
        final int bDiff = color1.getBlue() - color2.getBlue();
        return rDiff*rDiff + gDiff*gDiff + bDiff*bDiff;
    }

    public static Color interpolate(final Color color1, final Color color2, final double dRatio) {
        // A null second colour returns the first unchanged. Ratios at or beyond 0 and 1 return an
        // endpoint without touching the channels.
        if (color2 == null) {
            return color1;
        }

        if (dRatio <= 0) {
            return color1;
        }

        if (dRatio >= 1) {
            return color2;
        }

        final int argb1 = color1.getRGB();
        final int a1 = (argb1 >>> 24);
        final int r1 = (argb1 >> 16) & 0xff;
        final int g1 = (argb1 >> 8) & 0xff;
        final int b1 = (argb1) & 0xff;
        final int argb2 = color2.getRGB();
        final int a2 = (argb2 >>> 24);
        final int r2 = (argb2 >> 16) & 0xff;
        final int g2 = (argb2 >> 8) & 0xff;
        final int b2 = (argb2) & 0xff;

        // Each channel moves part of the way from the first value to the second, and the int cast
        // truncates toward zero. For red 0 to 255 at ratio 0.5, 127.5 becomes 127. Results stay
        // between the endpoints, so the repacking needs no mask.
        final int ai = a1 + (int) (dRatio * (a2 - a1));
        final int ri = r1 + (int) (dRatio * (r2 - r1));
        final int gi = g1 + (int) (dRatio * (g2 - g1));
        final int bi = b1 + (int) (dRatio * (b2 - b1));
        final int argbi = (ai << 24) | (ri << 16) | (gi << 8) | (bi);

        return new Color(argbi, true);
    }

    /**
     * Same arithmetic as the Color overload, but on packed ints and with no null case.
     */
    public static int interpolate(final int argb1, final int argb2, final double dRatio) {
        if (dRatio <= 0) {
            return argb1;
        }

        if (dRatio >= 1) {
            return argb2;
        }

        final int a1 = (argb1 >>> 24);
        final int r1 = (argb1 >> 16) & 0xff;
        final int g1 = (argb1 >> 8) & 0xff;
        final int b1 = (argb1) & 0xff;
        final int a2 = (argb2 >>> 24);
        final int r2 = (argb2 >> 16) & 0xff;
        final int g2 = (argb2 >> 8) & 0xff;
        final int b2 = (argb2) & 0xff;

        final int ai = a1 + (int) (dRatio * (a2 - a1));
        final int ri = r1 + (int) (dRatio * (r2 - r1));
        final int gi = g1 + (int) (dRatio * (g2 - g1));
        final int bi = b1 + (int) (dRatio * (b2 - b1));
        return (ai << 24) | (ri << 16) | (gi << 8) | (bi);
    }

    public static int interpolateIList(final int[] argb, final double dRatio) {
        // The ratio is spread over the length - 1 gaps between entries. With 3 entries and ratio
        // 0.75, dPos is 1.5, so entries 1 and 2 are blended half-way.
        final double dPos = dRatio * (argb.length - 1);
        final int iPos = (int) dPos;

        // The int cast truncates toward zero, so a small negative ratio gives iPos 0; the negative
        // fraction then makes interpolate return argb[0].
        if (iPos < 0) {
            return argb[0];
        } else if (iPos + 1 >= argb.length) {
            // Covers ratios of 1 or more and single-element arrays.
            return argb[argb.length - 1];
        } else {
            return Colors.interpolate(argb[iPos], argb[iPos + 1], dPos - iPos);
        }
    }

    /**
     * Weights are applied to each channel without normalising. The & 0xff keeps only the low 8
     * bits, so sums above 255 wrap: weights 1 and 1 on two alphas of 200 give 400 & 0xff = 144.
     */
    public static int combine(final int argb1, final int argb2, final double dWeight1, final double dWeight2) {
        if (dWeight1 == 1 && dWeight2 == 0) {
            return argb1;
        }

        if (dWeight1 == 0 && dWeight2 == 1) {
            return argb2;
        }

        final int a1 = (int) (dWeight1 * (argb1 >>> 24) + dWeight2 * (argb2 >>> 24)) & 0xff;
        final int r1 = (int) (dWeight1 * ((argb1 >> 16) & 0xff) + dWeight2 * ((argb2 >> 16) & 0xff)) & 0xff;
        final int g1 = (int) (dWeight1 * ((argb1 >> 8) & 0xff) + dWeight2 * ((argb2 >> 8) & 0xff)) & 0xff;
        final int b1 = (int) (dWeight1 * (argb1 & 0xff) + dWeight2 * (argb2 & 0xff)) & 0xff;

        return (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
    }

    /**
     * Uses the weights w and 1 - w, and values outside 0..1 pick one input whole.
     */
    public static int combine(final int argb1, final int argb2, final double dWeight1) {
        if (dWeight1 >= 1) {
            return argb1;
        }

        if (dWeight1 <= 0) {
            return argb2;
        }

        return combine(argb1, argb2, dWeight1, 1 - dWeight1);
    }

    /**
     * Takes the minimum of each channel on its own, alpha included; 0xff000010 and 0x80ff0000 give
     * 0x80000000.
     */
    public static int getMinimum(final int argb1, final int argb2) {
        final int a = Math.min(argb1 >>> 24, argb2 >>> 24);
        final int r = Math.min((argb1 >> 16) & 0xff, (argb2 >> 16) & 0xff);
        final int g = Math.min((argb1 >> 8) & 0xff, (argb2 >> 8) & 0xff);
        final int b = Math.min((argb1) & 0xff, (argb2) & 0xff);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int getMaximum(final int argb1, final int argb2) {
        final int a = Math.max(argb1 >>> 24, argb2 >>> 24);
        final int r = Math.max((argb1 >> 16) & 0xff, (argb2 >> 16) & 0xff);
        final int g = Math.max((argb1 >> 8) & 0xff, (argb2 >> 8) & 0xff);
        final int b = Math.max((argb1) & 0xff, (argb2) & 0xff);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Each RGB channel becomes 255 minus its value; alpha is inverted only when asked.
     */
    public static Color invert(final Color color, final boolean bInvertAlpha) {
        final int r = color.getRed();
        final int g = color.getGreen();
        final int b = color.getBlue();
        final int a = color.getAlpha();
        return fromRGBA(255 - r, 255 - g, 255 - b, bInvertAlpha ? 255 - a : a);
    }

    /**
     * Unlike makeTransparent, alpha outside 0..255 is rejected rather than packed.
     */
    public static Color adjustAlpha(final Color color, final int newAlpha) {
        if (newAlpha < 0) {
            throw new RuntimeException("Alpha cannot be < 0");
        } else if (newAlpha > 255) {
            throw new RuntimeException("Alpha cannot be > 255");
        }
        return fromRGBA(color.getRed(), color.getGreen(), color.getBlue(), newAlpha);
    }

    /** Returns the mean of the red, green and blue components (from 0 to 1). */
    public static double getGrey(final int argb) {
        final int r = (argb >> 16) & 0xff;
        final int g = (argb >> 8) & 0xff;
        final int b = argb & 0xff;
        return (r + g + b) / 3. / 255.;
    }

    /**
     * Weighted luma on a 0..1 scale, with alpha ignored; white gives 1.0 and pure green gives
     * 0.587.
     */
    public static double getBrightness(final int argb) {
        final int R = (argb >> 16) & 0xff;
        final int G = (argb >> 8) & 0xff;
        final int B = argb & 0xff;

        return (0.299 * R + 0.587 * G + 0.114 * B) / 255.;
    }

    public static int modulateBrightness(final int argb, final int argbBrightness, final double dbrightnessBase,
            final double dbrightnessMult, final double dMinBrightness) {
        // The target brightness comes from a second colour, shifted by the base, scaled by the
        // multiplier and floored at the minimum.
        double dNewBrightness = dbrightnessMult * (dbrightnessBase + getBrightness(argbBrightness));
        if (dNewBrightness < dMinBrightness) {
            dNewBrightness = dMinBrightness;
        }

        double dOldBrightness = getBrightness(argb);
        // The floor prevents division by zero for black. Black stays black because scaling zero
        // channels still gives zero.
        if (dOldBrightness < 0.01) {
            dOldBrightness = 0.01;
        }

        // All channels are scaled by one factor: old 0.5 and target 0.25 give 0.5, halving each
        // channel. Clamping afterwards can leave a saturated result darker than the target.
        final double dFactor = dNewBrightness / dOldBrightness;
        int r = (int) (dFactor * (argb >> 16 & 0xff));
        int g = (int) (dFactor * (argb >> 8 & 0xff));
        int b = (int) (dFactor * (argb & 0xff));

        if (r < 0) {
            r = 0;
        } else if (r > 255) {
            r = 255;
        }

        if (g < 0) {
            g = 0;
        } else if (g > 255) {
            g = 255;
        }

        if (b < 0) {
            b = 0;
        } else if (b > 255) {
            b = 255;
        }

        // The result is always opaque, whatever the input alpha was.
        return 0xff << 24 | (r) << 16 | (g) << 8 | (b);
    }

    /**
     * The private constructor prevents instances; every member is static.
     */
    private Colors() {}
}
