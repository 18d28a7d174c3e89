/*
 * Supplies a per-user identifier that persists across runs. On first call it reads seatid.txt from
 * the user data path, falls back to a new random UUID when the file is absent or unreadable,
 * writes the value back and caches it in a static field.
 */
package com.torvibex.tool.identifier;

import com.torvibex.tool.Files;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.io.File;
import java.util.UUID;

public final class SeatIdentifier
{

  private static String seatId;


  public static String get()
  {
    if(seatId == null)
    {
      File f = new File(Settings.replaceMetaMappings("<USERDATAPATH>"), "seatid.txt");
      try
      {
        if(f.exists()) seatId = Files.readText(f);
      }
      catch(Exception e)
      {
        Message.printError("SeatIdentifier", e, "Failed to read SeatID from disk '"+f.getPath()+"'.");
      }
      // A read failure is only logged, so the identifier falls back to a fresh UUID.
      if(seatId == null) seatId = UUID.randomUUID().toString();
      try
      {
        // The file is written on each first call, even after a successful read; a write failure is
        // logged and the in-memory value is still returned.
        Files.writeText(f, seatId);
      }
      catch(Exception e)
      {
        Message.printError("SeatIdentifier", e, "Failed to write SeatID to disk '"+f.getPath()+"'.");
      }

      Message.print("SeatIdentifier", "SeatID = " + seatId);
    }
    return seatId;
  }


}
