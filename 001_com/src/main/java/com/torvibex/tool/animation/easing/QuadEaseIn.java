/*
 * Quadratic ease-in b+c*(t/d)^2, e.g. t/d=0.5 gives b+c/4.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class QuadEaseIn implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        return c*(t/=d)*t + b;
    }

}
