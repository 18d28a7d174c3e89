/*
 * Static hub for log messages. Each print method checks its level flag. If the level is enabled,
 * it hands the identifier and text to every registered Listener. Listeners sit in a shared list
 * guarded by that list's monitor. Delivery works on an array copy, so listeners can be added or
 * removed while a message is being delivered. A MessagePrinter writing to System.out is registered
 * when the class loads, so messages appear before any setup call. MessagePrinter reads the
 * timestamp format, the two date formats and the per-thread label each time it builds a line.
 */
package com.torvibex.tool.message;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public final class Message
{
  /**
   * Used by every MessagePrinter when the timestamp format is 1 (time of day) or 2 (date and
   * time).
   */
  static final SimpleDateFormat shortTimeFormat= new SimpleDateFormat( "HH-mm-ss.SSS");
  static final SimpleDateFormat longTimeFormat= new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss.SSS");

  /**
   * With 0, or any value other than 1 and 2, MessagePrinter stamps the milliseconds since that
   * printer was created, for example t3050 about three seconds after construction.
   */
  private static int timestampFormat= 0;
  private static boolean debugEnabled= true;
  private static boolean informationEnabled= true;
  private static boolean warningEnabled= true;
  private static boolean errorEnabled= true;

  /*-------------------------------------------------------------------
   LISTENER INTERFACE
   -------------------------------------------------------------------*/

  public static interface Listener
  {
    /**
     * Each callback runs on the thread that printed, once per enabled message, in the order the
     * listeners were added.
     */
    public abstract void debugMessagePrinted( String identifier, String message);
    public abstract void messagePrinted( String identifier, String message);
    public abstract void warningMessagePrinted( String identifier, String message);
    public abstract void errorMessagePrinted( String identifier, String message);
    /**
     * The throwable is passed on as given and may be null. MessagePrinter prints its stack trace
     * only when it is non-null.
     */
    public abstract void errorMessagePrinted( String identifier, Throwable e, String message);
  }


  

  public static int getTimestampFormat()
  {
    return timestampFormat;
  }



  public static void setTimestampFormat( int format)
  {
    timestampFormat= format;
  }



  public static boolean isDebugEnabled()
  {
    return debugEnabled;
  }



  public static void setDebugEnabled( boolean value)
  {
    debugEnabled= value;
  }



  public static boolean isInformationEnabled()
  {
    return informationEnabled;
  }



  public static void setInformationEnabled( boolean value)
  {
    informationEnabled= value;
  }



  public static boolean isWarningEnabled()
  {
    return warningEnabled;
  }



  public static void setWarningEnabled( boolean value)
  {
    warningEnabled= value;
  }



  public static boolean isErrorEnabled()
  {
    return errorEnabled;
  }



  public static void setErrorEnabled( boolean value)
  {
    errorEnabled= value;
  }



  /*-------------------------------------------------------------------
   LISTENER METHODS
   -------------------------------------------------------------------*/

  private static ArrayList<Listener> listeners= new ArrayList<Listener>();



  public static void addListener( Listener listener)
  {
    // Null is ignored. A listener added twice receives each message twice, and each removeListener
    // call drops one occurrence.
    if (listener== null)
      return;
    synchronized (listeners)
    {
      listeners.add( listener);
    }
  }



  public static void removeListener( Listener listener)
  {
    if (listener== null)
      return;
    synchronized (listeners)
    {
      listeners.remove( listener);
    }
  }



  public static void removeAllListeners()
  {
    synchronized (listeners)
    {
      listeners.clear();
    }
  }



  private static Listener[] getListeners()
  {
    synchronized (listeners)
    {
      // Copying under the lock lets the print methods loop without holding it. A listener that
      // adds or removes listeners during delivery therefore does not disturb the current loop, and
      // the change applies from the next message.
      return listeners.toArray( new Listener[ listeners.size()]);
    }
  }



  /*-------------------------------------------------------------------
   DEFAULT PRINTER
   -------------------------------------------------------------------*/

  private static MessagePrinter defaultPrinter;

  static
  {
    PrintStream out= System.out;
    // Both pairs use System.out, so lines of all four levels from the default printer go to
    // standard output.
    PrintStream err= System.out;
    defaultPrinter= new MessagePrinter( out, out, err, err);
    // It is registered like any other listener. removeAllListeners detaches it as well, after
    // which messages reach only listeners added later.
    addListener( defaultPrinter);
  }



  public static void printDebug( String identifier, String message)
  {
    // When debugEnabled is false, the call returns without touching the listener list. print,
    // printWarning and printError follow the same pattern with their own flag.
    if (debugEnabled== true)
    {
      Listener[] currentListeners= getListeners();
      for (int n= 0; n< currentListeners.length; n++)
      {
        Listener listener= currentListeners[ n];
        listener.debugMessagePrinted( identifier, message);
      }
    }
  }



  public static void print( String identifier, String message)
  {
    if (informationEnabled== true)
    {
      Listener[] currentListeners= getListeners();
      for (int n= 0; n< currentListeners.length; n++)
      {
        Listener listener= currentListeners[ n];
        listener.messagePrinted( identifier, message);
      }
    }
  }



  public static void printWarning( String identifier, String message)
  {
    if (warningEnabled== true)
    {
      Listener[] currentListeners= getListeners();
      for (int n= 0; n< currentListeners.length; n++)
      {
        Listener listener= currentListeners[ n];
        listener.warningMessagePrinted( identifier, message);
      }
    }
  }



  public static void printError( String identifier, String message)
  {
    if (errorEnabled== true)
    {
      Listener[] currentListeners= getListeners();
      for (int n= 0; n< currentListeners.length; n++)
      {
        Listener listener= currentListeners[ n];
        listener.errorMessagePrinted( identifier, message);
      }
    }
  }



  /*-------------------------------------------------------------------
   THREAD LABEL METHODS
   -------------------------------------------------------------------*/

  private static final ThreadLocal<String> threadLabel= new ThreadLocal<String>();



  /**
   * Each thread sees only its own label. Null, the initial value, makes MessagePrinter leave the
   * label field out of the line.
   */
  public static String getThreadLabel()
  {
    return threadLabel.get();
  }



  public static void setThreadLabel( String threadLabel)
  {
    Message.threadLabel.set( threadLabel);
  }



  /**
   * Gated by errorEnabled like the two-argument printError, but calls the listener variant that
   * also receives the throwable.
   */
  public static void printError( String identifier, Throwable e, String message)
  {
    if (listeners== null)
      return;

    if (errorEnabled== true)
    {
      Listener[] currentListeners= getListeners();
      for (int n= 0; n< currentListeners.length; n++)
      {
        Listener listener= currentListeners[ n];
        listener.errorMessagePrinted( identifier, e, message);
      }
    }
  }



  public static void printAllStackTraces()
  {
    // Every line here goes through print, so it obeys informationEnabled and reaches every
    // listener as an information message.
    print( "Message", "Listing all stacktraces:");

    Map<Thread, StackTraceElement[]> allStackTraces= Thread.getAllStackTraces();

    // Keying by name in a TreeMap lists the threads alphabetically instead of in the snapshot
    // map's unordered iteration.
    TreeMap<String, Thread> threadMap= new TreeMap<String, Thread>();
    for (Thread thread: allStackTraces.keySet())
      threadMap.put( thread.getName(), thread);

    for (String threadName: threadMap.keySet())
    {
      Thread thread= threadMap.get( threadName);

      print( "Message", "Thread '"+thread.getName()+"' id "+thread.getId()+" stacktrace:");
      // Looked up by Thread in the original snapshot, which pairs each thread with the frames
      // captured at that moment.
      StackTraceElement[] stackTraceElements= allStackTraces.get( thread);
      for (int n= 0; n< stackTraceElements.length; n++)
        print( "Message", " "+stackTraceElements[ n]);
    }

    print( "Message", "Listed all stacktraces");
  }



  public static void printCurrentStackTrace()
  {
    // Sends the calling thread's frames as information messages, one line per frame, innermost
    // first.
    print( "Message", "Current stacktrace:");
    StackTraceElement[] stackTraceElements= Thread.currentThread().getStackTrace();
    for (int n= 0; n< stackTraceElements.length; n++)
      print( "Message", " "+stackTraceElements[ n]);
  }



  private Message()
  {
  }
}
