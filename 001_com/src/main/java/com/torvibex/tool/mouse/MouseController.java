package com.torvibex.tool.mouse;

import com.torvibex.tool.Strings;
import com.torvibex.tool.Times;
import com.torvibex.tool.message.Message;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Iterator;

/** Mouse listener for a component */
public final class MouseController implements MouseListener, MouseMotionListener, MouseWheelListener
{
  /** Component attached to this mouse controller */
  private Component component;

  /** List of local mouse gestures */
  private ArrayList<MouseGesture> gestures= new ArrayList<MouseGesture>();

  /** Gesture list given by the attached view */
  private ArrayList<MouseGesture> viewGestures;

  /** Cached combined list of view and local gestures */
  private ArrayList<MouseGesture> cachedGestures;

  /** Background drag actions */
  private ArrayList<MouseDrag> backgroundDragGestures= new ArrayList<MouseDrag>();

  /** List of active background drag gestures */
  private ArrayList<MouseDrag> activeBackgroundDrags= new ArrayList<MouseDrag>();

  /** Remember first mouse press to detect when drag starts */
  private MouseEvent pressEvent;

  /** Avoid restart drag gestures! */
  private boolean dragStarted;

  /** Activated drag */
  private MouseDrag activeDrag;

  /** Cursor type */
  private String gestureCursorType;

  /** Cursor that must be used now */
  private Cursor gestureCursor;

  /** Current position */
  private Point position;

  /** Last time the position changed in user time */
  protected double positionUserTime;



  /**
   * Registers itself for mouse, motion and wheel events. With a null component, no listener is
   * registered and events arrive only through direct calls.
   */
  public MouseController( Component component)
  {
    this.component= component;
    this.positionUserTime= 0;

    if (this.component!= null)
    {
      this.component.addMouseListener( this);
      this.component.addMouseMotionListener( this);
      this.component.addMouseWheelListener( this);
    }
  }



  /** Unregister the listener */
  public final void close()
  {
    if (component!= null)
    {
      component.removeMouseListener( this);
      component.removeMouseMotionListener( this);
      component.removeMouseWheelListener( this);
    }
  }



  public final Component getComponent()
  {
    return component;
  }



  /** Returns the current position or null if the mouse is not over the widget */
  public final Point getPosition()
  {
    return position;
  }



  /**
   * Stays 0 except between a press and its release, and during wheel dispatch.
   */
  public final double getPositionUserTime()
  {
    return positionUserTime;
  }



  public final void updatePositionUserTime()
  {
    this.positionUserTime= Times.currentTime();
  }



  public final void clearPositionUserTime()
  {
    this.positionUserTime= 0;
  }



  /** Returns the gesture list given by the attached view */
  public final ArrayList<MouseGesture> getViewGestures()
  {
    return viewGestures;
  }



  /** Sets the gesture list given by the attached view */
  public final void setViewGestures( ArrayList<MouseGesture> gestures)
  {
    // The list is kept by reference. Later edits to it are not seen once the combined cache is
    // built, until this setter is called again.
    this.viewGestures= gestures;
    cachedGestures= null;
  }



  /** Returns the background drag list */
  public final ArrayList<MouseDrag> getBackgroundDragGestures()
  {
    // Returns the live list. There is no cache here, so edits take effect at the next drag start.
    return backgroundDragGestures;
  }



  /** Removes all mouse gestures */
  public final void clearGestures()
  {
    gestures.clear();
    cachedGestures= null;
    gestureCursorType= null;
    gestureCursor= null;
  }



  public final void addGesture( MouseGesture gesture)
  {
    gestures.add( gesture);
    cachedGestures= null;
  }



  public final void addGestureAt( int index, MouseGesture gesture)
  {
    gestures.add( index, gesture);
    cachedGestures= null;
  }



  public final void removeGesture( MouseGesture gesture)
  {
    gestures.remove( gesture);
    cachedGestures= null;
  }



  /**
   * Matches the exact class only. Subclasses of gestureClass stay in the list.
   */
  public final void removeGesture( Class gestureClass)
  {
    for (Iterator iter= gestures.iterator(); iter.hasNext();)
    {
      MouseGesture mouseGesture= (MouseGesture)iter.next();
      if (mouseGesture.getClass().equals( gestureClass)== true)
        iter.remove();
    }

    cachedGestures= null;
  }



  /**
   * Returns the live list. Adding or removing through it does not reset the combined cache.
   */
  public final ArrayList<MouseGesture> getGestures()
  {
    return gestures;
  }



  /**
   * View gestures come before local ones. A view gesture therefore wins the first-accept dispatch
   * for clicks and drags.
   */
  private ArrayList<MouseGesture> collectGestures()
  {
    // If there is already a gather gesture array, use it
    if (cachedGestures!= null)
      return cachedGestures;

    // Collect all gestures
    cachedGestures= new ArrayList<MouseGesture>( 20);
    if (viewGestures!= null)
    {
      for (MouseGesture gesture: viewGestures)
        cachedGestures.add( gesture);
    }
    for (MouseGesture gesture: gestures)
      cachedGestures.add( gesture);
    return cachedGestures;
  }



  public final MouseDrag getActiveDrag()
  {
    return activeDrag;
  }

  // ===================================================================================================
  // MOUSE LISTENER
  // ===================================================================================================

  @Override
  public final void mousePressed( MouseEvent e)
  {
    // No gesture is picked on press. The choice waits for the first drag event, which uses the
    // stored press event.
    this.position= e.getPoint();
    updatePositionUserTime();

    // Remember event and say drag not started
    pressEvent= e;
    dragStarted= false;

    // Clear active drag
    activeDrag= null;
  }



  @Override
  public final void mouseReleased( MouseEvent e)
  {
    // A release without any drag calls no gesture. Clicks arrive separately through mouseClicked.
    this.position= e.getPoint();

    /*---------------------------------------------------------------
     End all active drag gestures
     ---------------------------------------------------------------*/

    if (dragStarted)
    {
      // End the active drag gesture
      if (activeDrag!= null)
      {
        // The field is cleared before the callback, so getActiveDrag returns null during
        // mouseReleased.
        MouseDrag dragCopy= activeDrag;
        activeDrag= null;
        dragCopy.mouseReleased( e);
      }

      // End all active background drag gestures
      for (MouseDrag drag: activeBackgroundDrags)
        drag.mouseReleased( e);
      activeBackgroundDrags.clear();
    }

    // Reset variables
    pressEvent= null;
    dragStarted= false;
    activeDrag= null;

    // Clear position user time
    clearPositionUserTime();
  }



  @Override
  public final void mouseClicked( MouseEvent e)
  {
    this.position= e.getPoint();

    // Only the first active MouseClick that accepts the click gets it.
    for (MouseGesture gesture: collectGestures())
    {
      if (gesture.isActive()== false)
        continue;

      // Check if the click is accepted
      if ((gesture instanceof MouseClick)== false)
        continue;
      MouseClick click= (MouseClick)gesture;
      if (click.acceptsClick( e)== false)
        continue;

      // Perform gesture
      click.mouseClicked( e);
      return;
    }
  }



  @Override
  public final void mouseEntered( MouseEvent e)
  {
    this.position= e.getPoint();
    // Every active MouseMove gets enter, move and exit events, not only the first one.
    for (MouseGesture gesture: collectGestures())
    {
      if (gesture.isActive()== false)
        continue;

      if (gesture instanceof MouseMove)
      {
        MouseMove move= (MouseMove)gesture;
        move.mouseEntered( e);
      }
    }
  }



  @Override
  public final void mouseExited( MouseEvent e)
  {
    // A null position means the pointer is outside the component.
    this.position= null;
    for (MouseGesture gesture: collectGestures())
    {
      if (gesture.isActive()== false)
        continue;
      if (gesture instanceof MouseMove)
      {
        MouseMove move= (MouseMove)gesture;
        move.mouseExited( e);
      }
    }
  }



  @Override
  public final void mouseDragged( MouseEvent e)
  {
    this.position= e.getPoint();

    /*---------------------------------------------------------------
     Start a drag gesture if necessary
     ---------------------------------------------------------------*/

    if (dragStarted== false)
    {
      // Gestures are picked once per press, on the first drag event; later drag events reuse the
      // choice. mousePressed reaches them at this point, still with the original press event.
      dragStarted= true;
      activeDrag= null;

      for (MouseGesture gesture: collectGestures())
      {
        if (gesture.isActive()== false)
          continue;

        if ((gesture instanceof MouseDrag)== false)
          continue;
        MouseDrag drag= (MouseDrag)gesture;
        if (drag.acceptsPress( pressEvent)== false)
          continue;
        activeDrag= drag;
        break;
      }

      // Initialize main drag action
      if (activeDrag!= null)
      {
        Message.print( MouseController.class.getSimpleName(), "Activating drag gesture '"+activeDrag.getName()+"'");
        activeDrag.mousePressed( pressEvent);
      }

      // Initialize background drag actions
      activeBackgroundDrags.clear();
      // Background drags ignore isActive and do not compete with each other or with the main drag.
      // Every one that accepts the press is started.
      for (MouseDrag drag: backgroundDragGestures)
      {
        if (drag.acceptsPress( pressEvent)== false)
          continue;
        activeBackgroundDrags.add( drag);
        drag.mousePressed( pressEvent);
      }
    }

    /*---------------------------------------------------------------
     Process mouse drag
     ---------------------------------------------------------------*/

    if (activeDrag!= null)
      activeDrag.mouseDragged( e);

    // Background drags get each drag event after the main drag.
    for (MouseDrag drag: activeBackgroundDrags)
      drag.mouseDragged( e);
  }



  @Override
  public final void mouseMoved( MouseEvent e)
  {
    this.position= e.getPoint();
    for (MouseGesture gesture: collectGestures())
    {
      if (gesture.isActive()== false)
        continue;

      if (gesture instanceof MouseMove)
      {
        MouseMove move= (MouseMove)gesture;
        move.mouseMoved( e);
      }
    }
  }



  @Override
  public final void mouseWheelMoved( MouseWheelEvent e)
  {
    // Update position user time
    updatePositionUserTime();

    // Process
    for (MouseGesture gesture: collectGestures())
    {
      if (gesture.isActive()== false)
        continue;

      // Every active MouseWheelRoll gets the event.
      if (gesture instanceof MouseWheelRoll)
      {
        MouseWheelRoll roll= (MouseWheelRoll)gesture;
        roll.mouseWheelMoved( e);
      }
    }

    // Clear position user time
    clearPositionUserTime();
  }

  // ===================================================================================================
  // GESTURE CURSOR
  // ===================================================================================================

  /** Test if the gesture cursor is active with the given cursor type */
  public final boolean hasGestureCursor( String cursorType)
  {
    // A null type matches only when no gesture cursor is set. Otherwise the type strings are
    // compared.
    if (cursorType== null)
    {
      if (gestureCursorType== null)
        return true;
      return false;
    }
    else
    {
      if (gestureCursorType== null)
        return false;
      return Strings.equals( cursorType, gestureCursorType);
    }
  }



  /** Returns the gesture cursor or null if no gesture is active */
  public final Cursor getGestureCursor()
  {
    return gestureCursor;
  }



  /** Sets the gesture cursor */
  public final void setGestureCursor( String cursorType, Cursor cursor)
  {
    // Both arguments are required. Use clearGestureCursor to unset the cursor.
    if (cursorType== null)
      throw new IllegalArgumentException( "MouseController : The cursor type is null");

    if (cursor== null)
      throw new IllegalArgumentException( "MouseController : The cursor is null");

    this.gestureCursorType= cursorType;
    this.gestureCursor= cursor;
  }



  /** Clears the gesture cursor and sets it to null */
  public final void clearGestureCursor()
  {
    this.gestureCursorType= null;
    this.gestureCursor= null;
  }
}
