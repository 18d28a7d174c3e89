/*
 * At the first drag event MouseController starts the first active drag that accepts the press,
 * passing the original press event. It then forwards mouseDragged and mouseReleased to that drag.
 */
package com.torvibex.tool.mouse;

import java.awt.event.MouseEvent;

public abstract class MouseDrag extends MouseGesture
{
  public MouseDrag()
  {
  }



  public abstract boolean acceptsPress( MouseEvent e);
  public abstract void mousePressed( MouseEvent e);
  public abstract void mouseReleased( MouseEvent e);
  public abstract void mouseDragged( MouseEvent e);
}
