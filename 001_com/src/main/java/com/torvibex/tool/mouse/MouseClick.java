/*
 * MouseController gives each click to the first active MouseClick whose acceptsClick returns true,
 * then stops.
 */
package com.torvibex.tool.mouse;

import java.awt.event.MouseEvent;

public abstract class MouseClick extends MouseGesture
{
  public MouseClick()
  {
  }



  public abstract boolean acceptsClick( MouseEvent e);
  public abstract void mouseClicked( MouseEvent e);
}
