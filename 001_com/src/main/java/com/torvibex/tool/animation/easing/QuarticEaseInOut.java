/*
 * Quartic ease-in-out from b to b+c, with the halves meeting at t=d/2 with value b+c/2.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class QuarticEaseInOut implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        if ((t/=d/2) < 1) return c/2*t*t*t*t + b;
        // t-=2 maps the second half to -1..0, so t=0 gives b+c.
        return -c/2 * ((t-=2)*t*t*t - 2) + b;
    }

}
