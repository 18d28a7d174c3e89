/*
 * Touch drag contract: acceptsPress decides whether a press starts this drag, followed by pressed,
 * dragged and released callbacks.
 */
package com.torvibex.tool.mouse;

import com.torvibex.tool.mouse.touch.FTouchEvent;

public abstract class HandDrag extends HandGesture
{
  public HandDrag()
  {
  }



  public abstract boolean acceptsPress( FTouchEvent touchEvent);
  public abstract void surfacePressed( FTouchEvent touchEvent);
  public abstract void surfaceReleased( FTouchEvent touchEvent);
  public abstract void surfaceDragged( FTouchEvent touchEvent);
}
