/*
 * Quartic ease-in b+c*(t/d)^4, e.g. t/d=0.5 gives b+c/16.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class QuarticEaseIn implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        return c*(t/=d)*t*t*t + b;
    }

}
