/*
 * MouseController skips any gesture whose isActive returns false, for every event type.
 */
package com.torvibex.tool.mouse;

public abstract class MouseGesture
{
  public MouseGesture()
  {
  }



  public abstract String getName();
  public abstract boolean isActive();
}
