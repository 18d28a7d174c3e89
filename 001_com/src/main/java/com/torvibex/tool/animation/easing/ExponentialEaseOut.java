/*
 * Exponential ease-out from b to b+c, fast at the start and slowing towards t=d.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class ExponentialEaseOut implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        // At t==d the formula would give b+c*(1-1/1024), so the end returns exactly b+c.
        return (t==d) ? b+c : c * (-Math.pow(2, -10 * t/d) + 1) + b;
    }

}
