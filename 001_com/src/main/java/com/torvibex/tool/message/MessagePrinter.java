/*
 * Listener that turns each message into one text line and writes it to a PrintStream chosen by
 * level. One constructor takes four caller-supplied streams. The other opens a log file, points
 * all four levels at it, can redirect System.out and System.err into it, and rotates it into
 * numbered archives as it grows. Each line is assembled in a reusable per-level byte buffer while
 * that level's stream is locked. A line holds a sequence number shared by all levels, a timestamp,
 * the thread label, the identifier and the text, and it is written and flushed straight away.
 * close restores redirected system streams and closes the file.
 */
package com.torvibex.tool.message;

import com.torvibex.tool.Files;
import com.torvibex.tool.buffer.FastByteBuffer;
import com.torvibex.tool.io.TrackedFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Date;

public final class MessagePrinter implements Message.Listener
{
  private static final String lineSeparator= System.getProperty( "line.separator");

  /**
   * Null marks stream mode, in which close does nothing and writeAndArchive never rotates.
   */
  private File logFile;
  private int archiveCount;
  /**
   * Size in bytes the log may exceed before rotation. It is compared only on every 1000th message,
   * so the file can grow past it until the next check.
   */
  private int maxFileSize;
  private boolean redirectSystemStreams;

  private PrintStream logStream;
  private PrintStream originalOut;
  private PrintStream originalErr;

  private PrintStream debugStream;
  /**
   * Each level has its own buffer, reused for every line and guarded by the lock on that level's
   * stream.
   */
  private FastByteBuffer debugBuffer;

  private PrintStream infoStream;
  private FastByteBuffer infoBuffer;

  private PrintStream warningStream;
  private FastByteBuffer warningBuffer;

  private PrintStream errorStream;
  private FastByteBuffer errorBuffer;

  /**
   * Shared by all four levels and changed only through nextMessageCount. Numbers therefore
   * increase across levels, not per level.
   */
  private int messageCount;
  /**
   * Origin for the default relative timestamps.
   */
  private long startTime;



  public MessagePrinter( PrintStream debugStream, PrintStream infoStream, PrintStream warningStream, PrintStream errorStream)
  {
    // Null streams are rejected here, so in this mode the early returns in the print methods are
    // never taken.
    if (debugStream== null)
      throw new RuntimeException( "MessagePrinter : Information print stream cannot be null");
    this.debugStream= debugStream;
    this.debugBuffer= new FastByteBuffer( 200);

    if (infoStream== null)
      throw new RuntimeException( "MessagePrinter : Information print stream cannot be null");
    this.infoStream= infoStream;
    this.infoBuffer= new FastByteBuffer( 200);

    if (warningStream== null)
      throw new RuntimeException( "MessagePrinter : Warning print stream cannot be null");
    this.warningStream= warningStream;
    this.warningBuffer= new FastByteBuffer( 200);

    if (errorStream== null)
      throw new RuntimeException( "MessagePrinter : Error print stream cannot be null");
    this.errorStream= errorStream;
    this.errorBuffer= new FastByteBuffer( 200);

    startTime= System.currentTimeMillis();
  }



  public MessagePrinter( File logFile, int archiveCount, int maxFileSize, boolean redirectSystemStreams)
  {
    // logFile must be non-null, because openLogFile calls getParentFile on it during construction.
    this.logFile= logFile;
    this.archiveCount= archiveCount;
    this.maxFileSize= maxFileSize;
    this.redirectSystemStreams= redirectSystemStreams;

    debugBuffer= new FastByteBuffer( 200);
    infoBuffer= new FastByteBuffer( 200);
    warningBuffer= new FastByteBuffer( 200);
    errorBuffer= new FastByteBuffer( 200);

    // Must run before openLogFile, which may replace System.out and System.err with the log
    // stream. close puts these saved values back.
    originalOut= System.out;
    originalErr= System.err;

    startTime= System.currentTimeMillis();

    openLogFile();
  }



  public final void close()
  {
    // A stream-mode printer does not close the streams it was given.
    if (logFile== null)
      return;

    // Restoring first means later System.out and System.err writes reach the original streams, not
    // the stream closed below.
    if (redirectSystemStreams)
    {
      System.setOut( originalOut);
      System.setErr( originalErr);
    }

    if (logStream!= null)
      logStream.close();
    logStream= null;
  }



  private void openLogFile()
  {
    // Missing parent folders are created. A bare file name has no parent and is opened in the
    // working directory.
    File folder= logFile.getParentFile();
    if (folder!= null && folder.exists()== false)
      folder.mkdirs();

    // Open log stream
    boolean append= archiveCount> 0;
    try
    {
      // append is true when archiving is on, which keeps earlier content. With archiveCount 0 or
      // less each open truncates the file. Autoflush is off, so writeAndArchive flushes after each
      // line, and the 4096-byte buffer batches the bytes of one message.
      logStream= new PrintStream( new BufferedOutputStream( new TrackedFileOutputStream( logFile, append), 4096), false);
    }
    catch (FileNotFoundException e)
    {
      // On failure the four level streams keep their previous values. For a new printer they stay
      // null, and every print method then returns without output.
      System.out.println( "Unable to open log file '"+logFile+"'");
      Thread.dumpStack();
      return;
    }

    // All levels share one stream, so their synchronized blocks share one lock and lines from
    // different levels never interleave.
    debugStream= logStream;
    infoStream= logStream;
    warningStream= logStream;
    errorStream= logStream;

    // Redirect standard output and error streams
    if (redirectSystemStreams)
    {
      System.setOut( logStream);
      System.setErr( logStream);
    }
  }



  private void writeTimestamp( FastByteBuffer buffer)
  {
    int timestampFormat= Message.getTimestampFormat();
    // Format 1 gives a prefix like t plus the time of day, format 2 adds the date, and anything
    // else gives relative milliseconds. Each field ends with a colon.
    if (timestampFormat== 1)
    {
      buffer.add( 't');
      buffer.addASCIIString( Message.shortTimeFormat.format( new Date()));
      buffer.add( ':');
    }
    else if (timestampFormat== 2)
    {
      buffer.add( 't');
      buffer.addASCIIString( Message.longTimeFormat.format( new Date()));
      buffer.add( ':');
    }
    else
    {
      long currentTime= System.currentTimeMillis();
      long relativeTime= currentTime-startTime;
      buffer.add( 't');
      // Example: startTime 1000 and now 4050 give the field t3050:.
      buffer.addNumber( relativeTime);
      buffer.add( ':');
    }
  }



  private static void writeThreadLabel( FastByteBuffer buffer)
  {
    String label= Message.getThreadLabel();
    if (label== null)
      return;
    // A label such as worker becomes worker: right after the timestamp field.
    buffer.addASCIIString( label);
    buffer.add( ':');
  }



  private synchronized int nextMessageCount()
  {
    // Synchronized on the printer because in stream mode different levels lock different streams
    // and would otherwise race on the counter.
    return ++messageCount;
  }



  private void writeAndArchive( int messageCount, FastByteBuffer messageBuffer, PrintStream messageStream)
  {
    // Only the first getSize bytes belong to the current message.
    messageStream.write( messageBuffer.getBuffer(), 0, messageBuffer.getSize());
    // Flushing each line makes it visible at once and lets the size check below see it.
    messageStream.flush();

    // Stream mode, or archiveCount 0 or less, never rotates.
    if (logFile== null || archiveCount<= 0)
      return;

    // Compare log file size
    if (messageCount% 1000== 0)  // Test every 1000 messages
    {
      // File.length reads the size on disk, which already includes this line because of the flush
      // above.
      long fileSize= logFile.length();

      if (fileSize> maxFileSize)
      {
        try
        {
          // Close the log print stream
          logStream.close();

          // Rename all archive files
          for (int index= archiveCount; index> 0; index--)
          {
            // Identify source and destination files
            File sourceFile;
            // With archiveCount 3 the loop deletes slot 3, moves slot 2 to 3 and slot 1 to 2, then
            // moves the live log to slot 1. Going downward frees each destination before it is
            // filled. Slot names come from Files.replaceExtension with N.log.
            if (index== 1)
              sourceFile= logFile;
            else
              sourceFile= new File( Files.replaceExtension( logFile.getPath(), (index- 1)+".log"));

            File destinationFile= new File( Files.replaceExtension( logFile.getPath(), index+".log"));

            // Delete destination file
            if (destinationFile.exists())
              destinationFile.delete();

            // Rename source file to destination file
            if (sourceFile.exists())
              sourceFile.renameTo( destinationFile);
          }

          // Reopen the log file
          openLogFile();
        }
        catch (RuntimeException e)
        {
          // Runtime exceptions during rotation are reported and swallowed. The message that
          // triggered the check has already been written, and later messages still go through this
          // printer.
          System.out.println( "MessagePrinter : Error during log file archive: "+e.getMessage());
          e.printStackTrace();
        }
      }
    }
  }



  @Override
  public final void debugMessagePrinted( String identifier, String message)
  {
    // If there is no stream, do nothing
    if (debugStream== null)
      return;

    // Locking the stream serialises use of debugBuffer and keeps each line whole when several
    // levels share one stream.
    synchronized (debugStream)
    {
      // Reset buffer and write
      int count= nextMessageCount();
      // Example line with format 0, count 12, 3050 ms and label worker: 12:t3050:worker: [Net] :
      // DEBUG : hello.
      debugBuffer.rewind();
      debugBuffer.addNumber( count);
      debugBuffer.add( ':');
      writeTimestamp( debugBuffer);
      writeThreadLabel( debugBuffer);
      debugBuffer.add( ' ');
      debugBuffer.add( '[');
      debugBuffer.addASCIIString( identifier);
      debugBuffer.add( ']');
      debugBuffer.addASCIIString( " : DEBUG : ");
      debugBuffer.addASCIIString( message);
      debugBuffer.addASCIIString( lineSeparator);
      writeAndArchive( count, debugBuffer, debugStream);
    }
  }



  @Override
  public final void messagePrinted( String identifier, String message)
  {
    // If there is no stream, do nothing
    if (infoStream== null)
      return;

    synchronized (infoStream)
    {
      // Reset buffer and write
      int count= nextMessageCount();
      infoBuffer.rewind();
      // Information lines carry no level word, for example 7:t120: [Net] : ready when no thread
      // label is set.
      infoBuffer.addNumber( count);
      infoBuffer.add( ':');
      writeTimestamp( infoBuffer);
      writeThreadLabel( infoBuffer);
      infoBuffer.add( ' ');
      infoBuffer.add( '[');
      infoBuffer.addASCIIString( identifier);
      infoBuffer.add( ']');
      infoBuffer.add( ' ');
      infoBuffer.add( ':');
      infoBuffer.add( ' ');
      infoBuffer.addASCIIString( message);
      infoBuffer.addASCIIString( lineSeparator);
      writeAndArchive( count, infoBuffer, infoStream);
    }
  }



  @Override
  public final void warningMessagePrinted( String identifier, String message)
  {
    // If there is no stream, do nothing
    if (warningStream== null)
      return;

    synchronized (warningStream)
    {
      // Reset buffer and write
      int count= nextMessageCount();
      warningBuffer.rewind();
      warningBuffer.addNumber( count);
      warningBuffer.add( ':');
      writeTimestamp( warningBuffer);
      writeThreadLabel( warningBuffer);
      warningBuffer.add( ' ');
      warningBuffer.add( '[');
      warningBuffer.addASCIIString( identifier);
      warningBuffer.add( ']');
      warningBuffer.addASCIIString( " : WARNING : ");
      warningBuffer.addASCIIString( message);
      warningBuffer.addASCIIString( lineSeparator);
      writeAndArchive( count, warningBuffer, warningStream);
    }
  }



  @Override
  public final void errorMessagePrinted( String identifier, String message)
  {
    // If there is no stream, do nothing
    if (errorStream== null)
      return;

    synchronized (errorStream)
    {
      // Reset buffer and write
      int count= nextMessageCount();
      errorBuffer.rewind();
      errorBuffer.addNumber( count);
      errorBuffer.add( ':');
      writeTimestamp( errorBuffer);
      writeThreadLabel( errorBuffer);
      errorBuffer.add( ' ');
      errorBuffer.add( '[');
      errorBuffer.addASCIIString( identifier);
      errorBuffer.add( ']');
      errorBuffer.addASCIIString( " : ERROR : ");
      errorBuffer.addASCIIString( message);
      errorBuffer.addASCIIString( lineSeparator);
      writeAndArchive( count, errorBuffer, errorStream);
    }
  }



  @Override
  public final void errorMessagePrinted( String identifier, Throwable e, String message)
  {
    // If there is no stream, do nothing
    if (errorStream== null)
      return;

    // The trace goes to errorStream under the same lock, so no other error line can fall between
    // the trace and its message line.
    synchronized (errorStream)
    {
      // Print exception and cause
      if (e!= null)
        e.printStackTrace( errorStream);
      // The message line below is numbered after the stack trace.

      // Reset buffer and write
      int count= nextMessageCount();
      errorBuffer.rewind();
      errorBuffer.addNumber( count);
      errorBuffer.add( ':');
      writeTimestamp( errorBuffer);
      writeThreadLabel( errorBuffer);
      errorBuffer.add( ' ');
      errorBuffer.add( '[');
      errorBuffer.addASCIIString( identifier);
      errorBuffer.add( ']');
      errorBuffer.addASCIIString( " : ERROR : ");
      errorBuffer.addASCIIString( message);
      errorBuffer.addASCIIString( lineSeparator);
      writeAndArchive( count, errorBuffer, errorStream);
    }
  }


}
