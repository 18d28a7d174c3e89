/*
 * Quartic ease-out b+c*(1-(t/d-1)^4), e.g. t/d=0.5 gives b+15c/16.
 */
package com.torvibex.tool.animation.easing;

import com.torvibex.tool.animation.Easing;

public class QuarticEaseOut implements Easing {

    @Override
    public double ease(double t,double b , double c, double d) {
        return -c * ((t=t/d-1)*t*t*t - 1) + b;
    }

}
