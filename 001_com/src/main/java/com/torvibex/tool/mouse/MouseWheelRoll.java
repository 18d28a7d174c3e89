/*
 * MouseController passes each wheel event to every active MouseWheelRoll, and none can stop the
 * others.
 */
package com.torvibex.tool.mouse;

import java.awt.event.MouseWheelEvent;

public abstract class MouseWheelRoll extends MouseGesture
{
  public MouseWheelRoll()
  {
  }



  public abstract void mouseWheelMoved( MouseWheelEvent e);
}
