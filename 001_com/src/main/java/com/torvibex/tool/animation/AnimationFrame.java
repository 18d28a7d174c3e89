package com.torvibex.tool.animation;

import com.torvibex.tool.Times;
import com.torvibex.tool.message.Message;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Animation frame is responsible for calling all the registered
 * animation frame listeners repeatedly on the event queue while
 * there are listeners registered.
 */
public class AnimationFrame
{
   protected static final String MODULE = "AnimationFrame";
   private static AnimationFrame instance;
   /**
    * Guards lazy creation so concurrent first calls produce a single shared instance.
    */
   private static Object lock = new Object();
   private List<AnimationFrameUpdater> updaters;
   private Runnable frameTask;
   /**
    * Fixed at construction, so updaters receive time since this object was created, not time since
    * the previous frame.
    */
   private double startTime;
   private boolean running;

   /**
    * Gets the singleton instance of this class.
    * @return AnimationFrame instance
    */
   public static AnimationFrame getInstance()
   {
      synchronized(lock)
      {
         if(instance == null){
            instance = new AnimationFrame();
         }
      }

      return instance;
   }

   /**
    * Class constructor.
    */
   public AnimationFrame()
   {
      this.updaters = new ArrayList<AnimationFrameUpdater>();
      //store the time we started the frame animation task - this will
      //be passed to the updaters as the elapsed animation time.
      this.startTime = Times.currentTime();
      this.frameTask = new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               AnimationFrameUpdater[] items;

               //protect against concurrent modification to the list
               //of updaters - we will copy the current items to a new
               //array and execute on that.
               synchronized(updaters)
               {
                  // Iterating a snapshot lets updaters add or remove themselves during update, as
                  // Animator does, without concurrent modification.
                  items = updaters.toArray(new AnimationFrameUpdater[0]);
               }

               for(AnimationFrameUpdater item: items)
               {
                  // Each updater is isolated so one failure neither skips the rest nor ends the
                  // frame loop.
                  try
                  {
                     double time = Times.currentTime();
                     //send the update event to the animation frame updater -
                     //work out time since the animation system was started.
                     item.update(time - startTime);
                  }
                  catch(Exception e3)
                  {
                     Message.printError(MODULE, e3, "Error while updating " +
                        "animation frame listener.");
                  }
               }//end of for

               //if there are items in the updaters list then continue
               //processing frames.
               if(running)
               {
                  // Each frame is a separate event-queue task, so other UI events interleave
                  // between frames; the loop ends once running is false.
                  EventQueue.invokeLater(frameTask);
               }
            }
            catch(Exception e1)
            {
               Message.printError(MODULE, e1, "Error updating frame.");
            }
         }
      };
   }

   /**
    * Set and start/stop the animation looping.
    * @param running flag for the running state.
    */
   private void setRunning(boolean running)
   {
      // Only a false-to-true transition schedules the task, so repeated adds never start a second
      // concurrent loop.
      if(!this.running && running)
      {
         this.running = running;
         //we transitioned from not running to running so
         //we need to start the looping task.
         EventQueue.invokeLater(this.frameTask);
      }

      // Setting false does not cancel the queued frame; that frame runs and then does not
      // reschedule.
      this.running = running;
   }

   /**
    * Add a new animation frame listener, if these listener already exists then
    * do nothing.
    * @param updater The listener to add.
    */
   public void addListener(AnimationFrameUpdater updater)
   {
      boolean isRunning;

      //use synchronised to avoid concurrent modification
      //issues with the updater list.
      synchronized(this.updaters)
      {
         // Duplicate registrations are ignored, so callers may add the same updater every time.
         if(this.updaters.contains(updater))
         {
            return;
         }
         this.updaters.add(updater);
         isRunning = this.updaters.size() > 0;
      }

      setRunning(isRunning);
   }

   /**
    * Remove the specified animation frame listener.
    * @param updater The listener to remove.
    */
   public void removeListener(AnimationFrameUpdater updater)
   {
      //use synchronised to avoid concurrent modification
      //issues with the updater list.
      boolean isRunning;

      synchronized(this.updaters)
      {
         this.updaters.remove(updater);
         isRunning = this.updaters.size() > 0;
      }

      setRunning(isRunning);

   }
}
