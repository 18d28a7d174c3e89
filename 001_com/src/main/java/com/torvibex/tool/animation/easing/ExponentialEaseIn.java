/*
 * Exponential ease-in from b at t=0 to b+c at t=d, rising sharply near the end.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

/**
 * Exponential easing.
 */
public class ExponentialEaseIn implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        // At t==0 the formula would give b+c/1024, so zero returns exactly b.
        return (t==0) ? b : c * Math.pow(2, 10 * (t/d - 1)) + b;    }

}
