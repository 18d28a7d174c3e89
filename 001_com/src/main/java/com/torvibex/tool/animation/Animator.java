package com.torvibex.tool.animation;

import com.torvibex.tool.Times;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;

/**
 * Animate list as per define duration and easing.
 */
public class Animator implements AnimationFrameUpdater
{
   /**
    * The map compares keys by identity, so any object can be a target and each target has its
    * own tween list.
    */
   private IdentityHashMap<Object, ArrayList<TweenDetails>> tweens;
   private static Animator instance;

   /**
    * Gets the singleton instance of this class.
    * @return Animator instance
    */
   public static Animator getInstance()
   {
      if(instance == null)
      {
         instance = new Animator();
      }

      return instance;
   }

   /**
    * Class constructor.
    */
   private Animator()
   {
      this.tweens = new IdentityHashMap<Object, ArrayList<TweenDetails>>();
   }

   /**
    * Check if there is an animation on the specified object.
    * @param target Animated object
    * @return True if there is an animation
    */
   public boolean isTargetAnimating(Object target)
   {
      // A target stays in the map until all of its tweens have completed.
      if(this.tweens.get(target) != null)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Tweens a single property.
    * @param target Object to tween.
    * @param property Property to tween.
    * @param startValue Starting value.
    * @param stopValue Ending value.
    * @param duration Duration of tween in milliseconds.
    * @param easing Easing to use.
    * @param actuator The actuator to run for this tween.
    */
   public Actuator tweenOne(Object target, String property, double startValue,
      double stopValue, double duration, Easing easing,
      Actuator actuator)
   {
      String[] properties = new String[1];
      properties[0] = property;
      double[] startValues = new double[1];
      startValues[0] = startValue;
      double[] stopValues = new double[1];
      stopValues[0] = stopValue;

      return tween(target, properties, startValues, stopValues, duration,
         easing, actuator);
   }

   /**
    * Tweens multiple properties from start to stop values.
    * @param target The target object
    * @param properties A collection of properties to animation.
    * @param startValues The starting values
    * @param stopValues The ending values
    * @param duration The duration in milliseconds
    * @param easing The easing to apply
    * @param actuator The actuator to apply for this animation.
    * @return Actuator The actuator passed in.
    */
   public Actuator tween(Object target, String[] properties,
      double[] startValues, double[] stopValues, double duration,
      Easing easing, Actuator actuator)
   {
      if(target == null)
      {
         throw new RuntimeException("Target cannot be null.");
      }
      else if(properties == null)
      {
         throw new RuntimeException("Properties cannot be null.");
      }
      else if(duration < 0)
      {
         // Zero duration is accepted; such a tween finishes on its first update with its stop
         // values.
         throw new RuntimeException("Duration cannot be 0.");
      }

      Message.print("Animator", "tween (" +
         Arrays.toString(properties) + ") from (" +
         Arrays.toString(startValues) + ") to (" +
         Arrays.toString(stopValues) + ").");

      ArrayList<TweenDetails> list = this.tweens.get(target);

      //if there is current no items tweening on this object then
      //add this one to the list otherwise make sure that the new
      //tween doesn't exists based of the specified properties.
      if(list != null)
      {
         TweenDetails existing = null;

         for(TweenDetails d : list)
         {
            // Properties match only as the same names in the same order; a reordered array or a
            // subset counts as a separate tween.
            if(Arrays.toString(d.properties).equals(
               Arrays.toString(properties)))
            {
               existing = d;
               break;
            }
         }

         if(existing != null)
         {
            // Returns null instead of the actuator, so callers must handle a rejected tween.
            Message.print("Animator", "Cancelled tween: already in motion.");
            //the tweening is already taking place.
            return null;
         }
      }
      else
      {
         list = new ArrayList<TweenDetails>();
         this.tweens.put(target, list);
      }

      //add new tween details.
      TweenDetails details = new TweenDetails();
      //start time in ms.
      details.startTime = Times.currentTime() * Times.MILLIS_PER_SECOND;
      details.properties = properties;
      // Arrays are stored by reference and must hold at least properties.length values.
      details.startValues = startValues;
      details.stopValues = stopValues;
      details.duration = duration;
      details.easing = easing;
      details.actuator = actuator;
      list.add(details);

      //add the animator to the animation frame updater...
      AnimationFrame.getInstance().addListener(this);

      return actuator;
   }

   public void stop(Object target)
   {
      // Stopping a target with no tweens does nothing.
      if(!this.tweens.containsKey(target))
      {
         return;
      }

      ArrayList<TweenDetails> list = this.tweens.get(target);

      for(TweenDetails d : list)
      {
         d.stop = true;
      }

      //work out the current time in ms.
      double time = Times.currentTime() * Times.MILLIS_PER_SECOND;

      //force this objects animation to be updated.
      //which will cause the animation to now stop (we call
      //the actuator interface with the end values)
      updateTarget(target, time);
   }

   /**
    * Updates the animation frame in a given time interval
    * and applies easing parameters.
    *
    * @param deltaTime The interval time for a given animation.
    */
   @Override
   public void update(double deltaTime) throws Exception
   {
      //work out the current time in ms.
      double time = Times.currentTime() * Times.MILLIS_PER_SECOND;
      // Counts targets present when the frame starts, so the animator unregisters one frame after
      // the last tween ends.
      int items = 0;

      //iterate over a copy as finished targets are removed from the map.
      for(Object target : new ArrayList<Object>(this.tweens.keySet()))
      {
         updateTarget(target, time);
         items++;
      }

      if(items == 0)
      {
         AnimationFrame.getInstance().removeListener(this);
      }
   }

   /**
    * Updates the target in a given animation time and applies easing functions
    * related with the properties.
    * @param target The object to update.
    * @param time The animation time.
    */
   private void updateTarget(Object target, double time)
   {
      ArrayList<TweenDetails> list = this.tweens.get(target);

      int count = list.size();

      for(int i = 0; i < count; i++)
      {
         // Walking backwards keeps pending indices valid when finished tweens are removed by
         // index.
         int workingIndex = count - i - 1;
         TweenDetails details = list.get(workingIndex);

         double elapsed = time - details.startTime;

         // Also finishes when elapsed is NaN, because the comparison is negated rather than
         // written as >=.
         if(!(elapsed < details.duration) || details.stop)
         {
            //stop the animation for this object - pass the stop values to
            //the actuator interface.
            details.actuator.update(target, details.properties,
               details.stopValues, true);
            //we are finished with the tween definition.
            list.remove(workingIndex);
         }
         else
         {
            // Factor is the eased fraction; for example, start 10, stop 30 and factor 0.25 give
            // 15.
            double factor = details.easing.ease(elapsed, 0, 1, details.duration);

            // Allocated once and reused every frame, so an actuator that keeps this array will see
            // it change.
            if(details.actualValues == null)
            {
               //instance to hold the actual (tweened) values.
               details.actualValues = new double[details.properties.length];
            }

            for(int ci=0; ci < details.properties.length; ci++)
            {
               double start = details.startValues[ci];
               double stop = details.stopValues[ci];
               double actual = start + (factor * (stop - start));

               details.actualValues[ci] = actual;
            }

            details.actuator.update(target, details.properties,
               details.actualValues, false);
         }
      }

      //no more tweens for this object so remove it from the tweens collection.
      if(list.size() == 0)
      {
         // Removing the empty list makes isTargetAnimating false and allows the same properties to
         // be tweened again.
         this.tweens.remove(target);
      }
   }
}
