package com.torvibex.tool.ui.animate;

public class StandardEasing {
    
    private StandardEasing() {
    }
    
    /**
     * Just like exponentialIn, but in reverse.
     */
    public static final Easing exponentialOut = new Easing() {
        @Override
        public double ease(double t, double b, double c, double d) {
            // At t == d the formula only reaches b + c * (1 - 1/1024), so the end value is
            // returned exactly.
            if (t == d) {
                return b + c;
            } else {
                return c * (-Math.pow(2, -10 * t / d) + 1) + b;
            }
        }
    };
    
    /**
     * The change slowly accelerates (but is still very slow in the beginning)
     * with an exponent base 2.
     */
    public static final Easing exponentialIn = new Easing() {
        @Override
        public double ease(double t, double b, double c, double d) {
            // At t == 0 the formula gives b + c/1024, so the start is pinned to b.
            if (t == 0) {
                return b;
            } else {
                return c * Math.pow(2, 10 * (t / d - 1)) + b;
            }
        }
    };
    
    /**
     * Accelerates exponentially (base 2) during the first half and decelerates
     * during the second half.
     */
    public static final Easing exponentialInOut = new Easing() {
        @Override
        public double ease(double t, double b, double c, double d) {
            if (t == 0) {
                return b;
            } else if (t == d) {
                return b + c;
            }
            // Rescales t to run from 0 to 2. The first half is exponentialIn over c/2; the second
            // is exponentialOut from b + c/2.
            t = t / (d / 2);
            if (t < 1) {
                return c / 2 * Math.pow(2, 10 * (t - 1)) + b;
            } else {
                return c / 2 * (-Math.pow(2, -10 * (t - 1)) + 2) + b;
            }
        }
    };
}
