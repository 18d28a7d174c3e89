/*
 * Exponential ease-in-out from b to b+c: the first half accelerates and the second half
 * decelerates.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class ExponentialEaseInOut implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        if (t==0) return b;
        if (t==d) return b+c;
        // Rescales t to half-durations, e.g. d=2 and t=0.5 give 0.5, so below 1 means the first
        // half.
        if ((t/=d/2) < 1) return c/2 * Math.pow(2, 10 * (t - 1)) + b;
        return c/2 * (-Math.pow(2, -10 * (t - 1)) + 2) + b;
    }

}
