package com.torvibex.tool.image;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Times;

/**
 * This class is responsible for storing the progress of
 * the writing process of an image.
 */

final public class WriteProgress
{
   // Attributes

   private Object lock = new Object();

   private String label;

   private int width;

   private int height;

   /**
    * Times here are in the units of Times.currentTime(), which getTimeDone reports as seconds.
    */
   private double startTime;

   private long totalPixels;

   private long pixelsDone;

   private double lastUpdateTime;

   /**
    * This field and currentInterval describe only the most recent update and feed getCurrentRate.
    */
   private long lastIncrement;

   private double currentInterval;

   /**
    * Once set, done is never cleared, so newImage and update are ignored for the rest of this
    * instance's life.
    */
   private boolean done;

   private double endTime;

   /**
    * Start a new image writing.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>label</code> -- <code>String</code> label of image.
    * <LI><code>width</code> -- <code>int</code> width of image.
    * <LI><code>height</code> -- <code>int</code> height of image.</UL>
    * </DL></BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final void newImage( String label, int width, int height)
   {
      synchronized( lock)
      {
         // After done() has been called, a new image cannot be started on the same instance.
         if ( !done)
         {
            this.label = label;
            this.width = width;
            this.height = height;
            // The product is widened to long before multiplying. For example, 50000 * 50000 =
            // 2.5e9, which exceeds the int range.
            totalPixels = ( (long)width) * height;
            pixelsDone = 0;
            startTime = Times.currentTime();
            lastUpdateTime = startTime;
            currentInterval = 0.f;
            lastIncrement = 0;
         }
      }
   } // end of newImage


   /**
    * Update pixel count.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>pixelCount</code> -- <code>long</code> number of pixels written since the last update.</UL>
    * </DL></BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final void update( long pixelCount)
   {
      synchronized( lock)
      {
         if ( !done)
         {
            double curTime = Times.currentTime();
            // For the first update, the interval is measured from newImage, because lastUpdateTime
            // starts at startTime.
            currentInterval = curTime - lastUpdateTime;
            // pixelCount is a delta since the previous call, not a running total.
            lastIncrement = pixelCount;
            pixelsDone += pixelCount;
            lastUpdateTime = curTime;
         }
      }
   } // end of update


   /**
    * Mark the image writing as done.
    */
   public final void done()
   { synchronized( lock) { done = true; endTime = Times.currentTime(); } }


   /**
    * Flag to identify whether the image writing is done or not.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>boolean</CODE>TRUE if image writing is done, FALSE otherwise.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final boolean isDone() { synchronized( lock) { return done; } }


   /**
    * return label of image.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>String</CODE>label of image.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final String getLabel()
   { synchronized( lock) { return label; } }


   /**
    * Return percent of image writing done.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>double</CODE> percent of image writing done.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final double getPercentDone()
   {
      synchronized( lock)
      {
         // Returns 0 before newImage is called and for a zero-sized image, which avoids dividing
         // by zero.
         if ( totalPixels<=0.0) return 0.0;
         // For example, 2,500,000 of 10,000,000 pixels gives 25.0.
         return (100.0)*( ((double)pixelsDone)/totalPixels);
      }
   } // end of getPercentDone


   /**
    * Return pixel rate average so far.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>double</CODE> value of pixel rate.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final double getAverageRate()
   {
      synchronized( lock)
      {
         // After done, the elapsed time runs to endTime, so any gap between the last update and
         // done() lowers the average.
         double curTime = (done) ? endTime : lastUpdateTime;
         double delta = curTime-startTime;
         if ( delta<=0) return 0.0;

         // The result is in millions of pixels per second. For example, 30,000,000 pixels over 10
         // s gives 3.0.
         return ( 1.0E-6)*( ( double)pixelsDone)/delta;
      }
   } // end of getAverageRate


   /**
    * Return pixel rate of the last update.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>double</CODE> current pixel rate.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final double getCurrentRate()
   {
      synchronized( lock)
      {
         if ( done) return 0;
         if ( currentInterval<=0.f) return 0.0;
         // Uses the same units as getAverageRate, but only for the last increment and its
         // interval.
         return ( 1.0E-6)*( ( double)lastIncrement)/currentInterval;
      }
   } // end of getCurrentRate


   /**
    * Return the count of pixels done <b>in millions</b>. This reduces the
    * size of the message transmitted.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>long</CODE> millions of pixels.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final long getPixelsDone()
   { synchronized( lock) { return pixelsDone/1000000L; } }


   /**
    * Return the count of pixels to do <b>in millions</b>.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>long</CODE> millions of pixels.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final long getPixelsToDo()
   {
      synchronized( lock)
      {
         if ( done) return 0;
         // Integer division truncates, so 1,999,999 remaining pixels reports 0.
         return (totalPixels-pixelsDone)/1000000L;
      }
   } // end of getPixelsToDo


   /**
    * Return time done.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE>time in seconds.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final int getTimeDone()
   {
      synchronized( lock)
      {
         double d = ( done) ? endTime : Times.currentTime();
         // A partial second rounds up, so 0.2 s reports 1.
         return ( int)Math.ceil( d-startTime);
      }
   } // end of getTimeDone


   /**
    * Return time to do in seconds.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE> time in seconds.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final int getTimeToDo()
   {
      synchronized( lock)
      {
         if ( done) return 0;
         double todo = ( totalPixels-pixelsDone)/( 1E6);
         // done has already returned above, so this is always lastUpdateTime.
         double curTime = (done) ? endTime : lastUpdateTime;
         double delta = curTime-startTime;
         // Returns 0 until at least one update has advanced lastUpdateTime.
         if ( delta<=0) return 0;

         double rate = ( 1.0E-6)*( ( double)pixelsDone)/delta;
         // For example, 6 million pixels left at 2 million pixels per second gives 3 s.
         return ( int)Math.ceil( todo/rate);
      }
   } // end of getTimeToDo


   // Message utilities
   // -----------------

   /**
    * Format a time given in seconds as hours, minutes and seconds.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>timeInSeconds</code> -- <code>int</code> time in seconds.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>String</CODE> formatted time.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public static String time( int timeInSeconds)
   {
      // For example, 3725 gives "1 hours 2 min 5 sec".
      if ( timeInSeconds<60) return timeInSeconds+" sec";
      if ( timeInSeconds<3600)
         return timeInSeconds/60+" min "+timeInSeconds%60+" sec";
      return timeInSeconds/3600+" hours "+( timeInSeconds%3600)/60+" min "+
         timeInSeconds%60+" sec";
   } // end of time


   /**
    * Format a time given in seconds using only its largest unit.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>timeInSeconds2</code> -- <code>int</code> time in seconds.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>String</CODE> formatted time.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public static String time2( int timeInSeconds2)
   {
      // Lower units are dropped, not rounded, so 119 gives "1 min" and 7199 gives "1 hours".
      if ( timeInSeconds2<60) return timeInSeconds2+" sec";
      if ( timeInSeconds2<3600)
         return timeInSeconds2/60+" min";
      return timeInSeconds2/3600+" hours";
   } // end of time2


   /**
    * Return rate in string format.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>rate</code> -- <code>double</code> rate to be converted.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>String</CODE>converted rate.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public static String rate( double rate)
   { return Numbers.doubleToString( rate, 2); }


   /**
    * Return the pixel count in a message format.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>pixCount</code> -- <code>long</code> number of pixel.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>String</CODE>pixel count.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public static String pixelcount( long pixCount)
   {
      // Uses steps of 1024 and truncates at each step: 2048 gives "2 Kpix" and 5,000,000 gives "4
      // Mpix".
      if ( pixCount < 1024L) return pixCount+" pix";
      pixCount = pixCount / 1024L;
      if ( pixCount < 1024L) return pixCount + " Kpix";
      pixCount = pixCount / 1024L;
      return pixCount + " Mpix";
   } // end of pixelcount

} // end of class WriteProgress
