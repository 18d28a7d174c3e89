/*
 * Builds random identifiers from the 62 letters and digits, and keeps one 10-character identifier
 * per class loading, created on first request.
 */
package com.torvibex.tool.identifier;

import java.util.Random;

public final class Identifier 
{

  private static Object lock = new Object();
  private static String runtimeIdentifier = null;


  public static String createIdentifier(int length, Random rand)
  {
    char[] identifier = new char[length];
    for(int i = 0; i < identifier.length; i++) 
      identifier[i] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(rand.nextInt(62));
    return new String(identifier);
  }


  public static String createIdentifier(int length)
  {
    return createIdentifier(length, new Random());
  }


  public static String getRuntimeIdentifier()
  {
    // The lock makes the first-call check and creation happen once, so concurrent callers all get
    // the same string.
    synchronized(lock)
    {
      if(runtimeIdentifier == null)
        runtimeIdentifier = Identifier.createIdentifier(10);
      return runtimeIdentifier;
    }
  }


  private Identifier()
  {
  }


}
