/*
 * Quadratic ease-out b+c*(2u-u^2) with u=t/d, e.g. u=0.5 gives b+0.75c.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class QuadEaseOut implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        return -c *(t/=d)*(t-2) + b;
    }

}
