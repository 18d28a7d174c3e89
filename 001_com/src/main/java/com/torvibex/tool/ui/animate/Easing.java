package com.torvibex.tool.ui.animate;

/**
 * Implementations map t from 0 to d onto a value running from b to b + c.
 */
public interface Easing {

    /**
     * 
     * @param t
     *            time
     * @param b
     *            beginning value
     * @param c
     *            change in value
     * @param d
     *            duration
     * @return the eased value
     */
    public double ease(double t, double b, double c, double d);
}
