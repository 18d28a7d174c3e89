/*
 * Touch click contract: acceptsPress decides whether this gesture takes a press, and
 * surfaceClicked performs the click.
 */
package com.torvibex.tool.mouse;

import com.torvibex.tool.mouse.touch.FTouchEvent;

public abstract class HandClick extends HandGesture
{
  public HandClick()
  {
  }



  public abstract boolean acceptsPress( FTouchEvent touchEvent);
  public abstract void surfaceClicked( FTouchEvent touchEvent);
}
