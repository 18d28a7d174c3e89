package com.torvibex.tool.animation;

import com.torvibex.tool.Times;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Motion cache is used to store the positions as the user moves
 * the mouse, these values are then used to as inputs to the
 * velocity calculation. The calculation works by taking the
 * oldest and newest positions that are within the Max Age value.
 */
public class MotionCache
{
   /**
    * In milliseconds; positions older than this are moved to the spare list.
    */
   private double maxAge;
   private double minimumDistance;
   /**
    * Recycles position objects to avoid an allocation per pointer move; it is never trimmed.
    */
   private ArrayList<MotionCachePosition> spare;
   private ArrayList<MotionCachePosition> positions;

   /**
    * Class constructor - sets a default value for the MaxAge parameter (100ms)
    */
   public MotionCache()
   {
      //default max age
      this.maxAge = 100;
      this.minimumDistance = 0;
      this.spare = new ArrayList<MotionCachePosition>();
      this.positions = new ArrayList<MotionCachePosition>();
   }

   /**
    * Get and set the Maximum age for the velocity calculation.
    * @return Max age in time span ms.
    */
   public double getMaxAge()
   {
      return maxAge;
   }

   public void setMaxAge(double maxAge)
   {
      this.maxAge = maxAge;
      //discard any expired items with the new maxAge.
      discardExpired(Times.currentTime() * Times.MILLIS_PER_SECOND);
   }

   /**
    * Get and sets the minimum distance that must be exceed before the
    * velocity calculation is performed.
    * @return double representing the minimum distance
    */
   public double getMinimumDistance()
   {
      return minimumDistance;
   }

   public void setMinimumDistance(double minimumDistance)
   {
      this.minimumDistance = minimumDistance;
   }

   /**
    * Called when the mouse/touch point moves and the motion cache
    * is initialized to listen for these events. Any times that are
    * older   than the specified maxAge are discarded.
    *
    * @param x The x co-ord of the current location.
    * @param y The y co-ord of the current location.
    */
   public void add(double x, double y)
   {
      double currentTime = Times.currentTime() * Times.MILLIS_PER_SECOND; //ms
      MotionCachePosition position;

      //if we have a spare cache item then make use of it.
      if(this.spare.size() == 0)
      {
         position = new MotionCachePosition();
      }
      else
      {
         //use the top spare item (0)
         position = this.spare.get(0);
         this.spare.remove(0);
      }

      position.time = currentTime;
      position.x = x;
      position.y = y;

      // Appending keeps positions in time order, so index 0 is always the oldest, which
      // discardExpired relies on.
      this.positions.add(position);

      //discard any MotionCachePosition items that have expired (age > maxage)
      //this will store the cach items in the spare list so they
      //can be reused later on.
      discardExpired(currentTime);
   }

   /**
    * Clears the number of motion cache positions - places these items
    * in the spare list. The existing items in the spare list are not
    * disposed of.
    */
   public void clear()
   {
      //add all the items to the spare.
      for(MotionCachePosition p : this.positions)
      {
         this.spare.add(p);
      }

      //clear all items in the cache.
      this.positions.clear();
   }

   /**
    * Get the current velocity based on the oldest and newest positions
    * within maxAge.
    * @return null if there is no velocity value because mouse hasn't moved.
    */
   public Point2D.Double getVelocity()
   {
      //make sure that we have the cache up to date!
      discardExpired(Times.currentTime() * Times.MILLIS_PER_SECOND);

      //we need at least 2 positions.
      if(this.positions.size() < 2)
      {
         return null;
      }

      MotionCachePosition start = this.positions.get(0);
      MotionCachePosition end = this.positions.get(this.positions.size() - 1);

      double timeElapsed = end.time - start.time;

      // Two samples with the same timestamp give null instead of an infinite or NaN velocity.
      if(timeElapsed == 0)
      {
         return null;
      }

      double dx = end.x - start.x;
      double dy = end.y - start.y;

      //if the minimum distance property has been set then we will check
      //and ensure that the current distance is greater than this threshold
      //otherwise a null velocity will be returned.
      if(this.minimumDistance != 0)
      {
         double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

         //if the distance is less than the specified minimum, we will return
         //a null velocity.
         if(distance < this.minimumDistance)
         {
            return null;
         }
      }

      // Units per millisecond, for example dx 50 over 100 ms gives 0.5.
      double velocityX = dx / timeElapsed;
      double velocityY = dy / timeElapsed;

      return new Point2D.Double(velocityX, velocityY);
   }

   /**
    * Removes and places items in the spare position cache. These items
    * are no longer than the max age value.
    * @param currentTime current time
    */
   private void discardExpired(double currentTime)
   {
      //discard motion items that have an age greater than maxage.
      //we query the list from the zero index as we add to this list
      //over time so the oldest time is located at index 0.
      while(this.positions.size() > 0)
      {
         MotionCachePosition item = this.positions.get(0);

         double age = currentTime - item.time;

         //if the current item has an age less than or equal to maxage
         //then stop processing.
         if(!(age > this.maxAge))
         {
            break;
         }

         //remove the item from the main list and so the position in the
         //spare list.
         this.positions.remove(item);
         this.spare.add(item);
      }
   }
}
