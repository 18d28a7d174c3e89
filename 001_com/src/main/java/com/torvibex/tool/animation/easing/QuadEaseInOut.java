/*
 * Quadratic ease-in-out from b to b+c, with the curves meeting at t=d/2 with value b+c/2.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class QuadEaseInOut implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        if ((t/=d/2) < 1)
            return c/2*t*t + b;
        // --t maps the second half to 0..1, and t=1 yields b+c.
        return -c/2 * ((--t)*(t-2) - 1) + b;
    }

}
