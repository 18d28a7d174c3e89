package com.torvibex.tool.mouse;

import java.awt.event.MouseEvent;

/**
 * Enter and exit default to doing nothing, so only mouseMoved must be implemented.
 */
public abstract class MouseMove extends MouseGesture
{
  public MouseMove()
  {
  }



  // Do not force to implement this event
  public void mouseEntered( MouseEvent e)
  {
  }



  // Do not force to implement this event
  public void mouseExited( MouseEvent e)
  {
  }



  public abstract void mouseMoved( MouseEvent e);
}
