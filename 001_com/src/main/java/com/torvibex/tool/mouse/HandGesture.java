/*
 * Base for touch gestures, giving a name, an active flag, the number of touches used, and abort.
 */
package com.torvibex.tool.mouse;

public abstract class HandGesture
{
  public HandGesture()
  {
  }



  public abstract String getName();
  public abstract boolean isActive();



  public abstract int getTouchCount();

  public abstract void abort();
}
