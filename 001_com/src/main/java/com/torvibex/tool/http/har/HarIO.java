/*
 * Reads a version 1.2 HAR JSON file into the Har object tree. readHar decodes the text with JSON
 * and checks log.version. For each entry it parses the start date, total time and timings, then
 * passes the request key to readRequest. readRequest calls readProperty for headers and query
 * parameters and readPostData for the body. Absent numbers fall back to defaults (0 for sizes and
 * times, -1 for timing phases), and absent strings to null. One static date format serves both
 * parsing and serializing.
 */
package com.torvibex.tool.http.har;

import com.torvibex.tool.Files;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.JSON;
import com.torvibex.tool.http.URLPlayer;
import com.torvibex.tool.message.Message;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HarIO {

  
  /**
   * Pattern with millisecond precision and a numeric zone offset; parseDateISO8601 and
   * serializeDateISO8601 share it, so both use the same text form.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ" );
  
  public static Har readHar(File file) throws Exception {
    DataKey root = JSON.decode(Files.readText(file));
    DataKey log = root.getChild("log");
    String version = log.getChildValue("version", null);
    // Only the exact string "1.2" passes; a missing version comes back as null and is rejected the
    // same way, so no entries are read from a file of another version.
    if(version == null || !version.equals("1.2")) {
      throw new RuntimeException("Unvalid version: '"+version+"'");
    }
    List<HarEntry> entries = new ArrayList<HarEntry>();
    for(DataKey entry : log.getChildren("entries")) {
      Date startTime = parseDateISO8601(entry.getChildValue("startedDateTime", null));
      double time = entry.getChildDoubleValue("time", 0);
      
      String serverIpAddress = entry.getChildValue("serverIPAddress", null);
      
      DataKey hartimings = entry.getChild("timings");
      // -1 is the HarTimings marker for a phase that did not apply, so a missing phase is left out
      // of HarTimings.getTime rather than counted as zero.
      double blocked = hartimings.getChildDoubleValue("blocked", -1);
      double dns = hartimings.getChildDoubleValue("dns", -1);
      double connect = hartimings.getChildDoubleValue("connect", -1);
      double send = hartimings.getChildDoubleValue("send", -1);
      double wait = hartimings.getChildDoubleValue("wait", -1);
      double receive = hartimings.getChildDoubleValue("receive", -1);
      double ssl = hartimings.getChildDoubleValue("ssl", -1);
      String comment = hartimings.getChildValue("comment", null);
      HarTimings timings = new HarTimings(blocked, dns, connect, send, wait, receive, ssl, comment);
      
      HarRequest request = readRequest(entry.getChild("request"));
      
      entries.add(new HarEntry(startTime, time, request, timings));
    }
    // Entries keep the order in which they appear in the archive.
    return new Har(version, entries.toArray(new HarEntry[] {}));
  }

  private static HarRequest readRequest(DataKey key) {
    String method = key.getChildValue("method", null);
    String url = key.getChildValue("url", null);
    String httpVersion = key.getChildValue("httpVersion", null);
    
    List<HarCookie> cookies = new ArrayList<HarCookie>();
    for(DataKey cookie : key.getChildren("cookies") ) {
      String cookieName = cookie.getChildValue("name", null);
      String cookieValue = cookie.getChildValue("value", null);
      String cookiePath = cookie.getChildValue("path", null);
      String cookieDomain = cookie.getChildValue("domain", null);
      
      String expiresValue = cookie.getChildValue("expires", null);
      Date expires = null;
      // The literal text "null" is treated like a missing value, so the cookie gets a null expiry
      // instead of a date parse error.
      if(expiresValue != null && !expiresValue.equals("null")) {
        expires = parseDateISO8601(expiresValue);
      }
      
      boolean cookieHttpOnly = cookie.getChildBooleanValue("httpOnly", false);
      boolean cookieSecure = cookie.getChildBooleanValue("secure", false);
      String cookieComment = cookie.getChildValue("comment", null);
      cookies.add(new HarCookie(cookieName,cookieValue,cookiePath,cookieDomain,expires, cookieHttpOnly, cookieSecure, cookieComment));
    }
    
    List<HarProperty> headers = new ArrayList<HarProperty>();
    for(DataKey property : key.getChildren("headers") ) {
      headers.add(readProperty(property));
    }
    
    List<HarProperty> queryString = new ArrayList<HarProperty>();
    for(DataKey property : key.getChildren("queryString") ) {
      queryString.add(readProperty(property));
    }
    
    HarPostData postData = null;
    DataKey postDataKey = key.getChild("postData");
    // Without post data the request keeps a null postData, so readers of HarRequest must check it
    // before use.
    if(postDataKey != null && !postDataKey.equals("null")) {
      postData = readPostData(postDataKey);
    }
    
    // Both sizes are 0 when the archive omits them.
    long headersSize = key.getChildLongValue("headersSize", 0);
    long bodySize = key.getChildLongValue("bodySize", 0);
    String comment = key.getChildValue("comment", null);
    
    return new HarRequest(method, url, httpVersion, cookies.toArray(new HarCookie[]{}), headers.toArray(new HarProperty[]{}), queryString.toArray(new HarProperty[]{}), postData, headersSize, bodySize, comment);
  }

  private static HarPostData readPostData(DataKey key) {
    String mimeType = key.getChildValue("mimeType", null);
    List<HarPostDataParams> params = new ArrayList<HarPostDataParams>();
    for(DataKey paramKey : key.getChildren("params") ) {
      String name = paramKey.getChildValue("name", null);
      String paramsValue = paramKey.getChildValue("value", null);
      String paramsFileName = paramKey.getChildValue("fileName", null);
      String paramsContentType = paramKey.getChildValue("contentType", null);
      String paramsComment = paramKey.getChildValue("comment", null);
      params.add(new HarPostDataParams(name,paramsValue,paramsFileName,paramsContentType,paramsComment));
    }
    String text = key.getChildValue("text", null);
    String comment = key.getChildValue("comment", null);
    return new HarPostData(mimeType, params.toArray(new HarPostDataParams[]{}), text, comment);
  }

  /**
   * Used for both headers and query-string parameters, which share the same name, value and
   * comment shape.
   */
  private static HarProperty readProperty(DataKey key) {
    String name = key.getChildValue("name", null);
    String value = key.getChildValue("value", null);
    String comment = key.getChildValue("comment", null);
    return new HarProperty(name, value, comment);
  }

  /**
   * Produces text in the same pattern that parseDateISO8601 reads, so a serialized date can be
   * parsed back.
   */
  public static String serializeDateISO8601(Date date) {
    return dateFormat.format(date);
  }
  
  /**
   * Wraps the checked ParseException in a RuntimeException, keeping it as the cause, so callers
   * such as readRequest need no throws clause.
   */
  public static Date parseDateISO8601(String string) {
    try {
      return dateFormat.parse(string);
    } catch (ParseException e) {
      throw new RuntimeException("Date parse error",e);
    }
  }
  
  
  /**
   * Loads a recorded session and replays it through URLPlayer. It then prints the minimum, median
   * and maximum entry time in milliseconds, one line for the recording and one for the replay.
   */
  public static void main(String[] args) {
    try {
      Har har = readHar(new File("/Users/sample/Desktop/session.har"));

      URLPlayer player = new URLPlayer(har, false);
      player.play();
      
      Har replay = player.getReplayArchive();

      Message.print("", "Original : "+HarUtil.getMinimumEntryTime(har)+"ms/"+HarUtil.getMedianEntryTime(har)+"ms/"+HarUtil.getMaximumEntryTime(har)+"ms");
      Message.print("", "Replay   : "+HarUtil.getMinimumEntryTime(replay)+"ms/"+HarUtil.getMedianEntryTime(replay)+"ms/"+HarUtil.getMaximumEntryTime(replay)+"ms");
      // Stops the entry players' threads, so that the program ends.
      player.stop();
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
}
