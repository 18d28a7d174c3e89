/*
 * Holds one tween's state, which Animator fills in tween() and advances each frame.
 */
package com.torvibex.tool.animation;

public class TweenDetails
{
   public String[] properties;

   public double startTime;

   public double[] startValues;

   public double[] stopValues;

   public double[] actualValues;

   public double duration;

   public Easing easing;

   public Actuator actuator;

   /**
    * Animator.stop sets this so the next update applies stopValues.
    */
   public boolean stop;

   public TweenDetails()
   {
      this.stop = false;
   }
}
