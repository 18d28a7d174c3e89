/*
 * Maps elapsed time to progress; Animator calls ease(elapsed, 0, 1, duration).
 */
package com.torvibex.tool.animation;

public interface Easing
{
   public double ease(double t, double b, double c, double d);
}
