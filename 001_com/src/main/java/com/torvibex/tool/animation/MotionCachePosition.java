/*
 * Holds one mouse sample and its millisecond time for MotionCache.
 */
package com.torvibex.tool.animation;

class MotionCachePosition
{
   public double x;
   public double y;
   public double time;

   public MotionCachePosition()
   {
   }
}
