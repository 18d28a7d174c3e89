package com.torvibex.tool.animation;

/**
 * deltaTime counts from AnimationFrame creation, not from the previous frame.
 */
public interface AnimationFrameUpdater
{
   /**
    * The update method is called from the AnimationFrame class and provides
    * the time elapsed since the animation frame was created.
    *
    * @param deltaTime Elapsed time for this update.
    * @throws Exception
    */
   void update(double deltaTime) throws Exception;
}
