/*
 * Touch long-press contract with the same press test and click callback shape as HandClick.
 */
package com.torvibex.tool.mouse;

import com.torvibex.tool.mouse.touch.FTouchEvent;

public abstract class HandLongPress extends HandGesture
{
  public HandLongPress()
  {
  }



  public abstract boolean acceptsPress( FTouchEvent touchEvent);
  public abstract void surfaceClicked( FTouchEvent touchEvent);
}
