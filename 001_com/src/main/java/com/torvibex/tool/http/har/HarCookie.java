/*
 * Value holder for one request cookie as read by HarIO.readRequest; each field is set once in the
 * constructor and only exposed through getters.
 */
package com.torvibex.tool.http.har;

import java.util.Date;

public class HarCookie {
  
  private String name;
  private String value;
  private String path;
  private String domain;
  /**
   * Null when the archive gave no expiry or gave the literal text "null"; otherwise parsed with
   * HarIO.parseDateISO8601.
   */
  private Date expires;
  /**
   * httpOnly and secure are false when the archive omits them.
   */
  private boolean httpOnly;
  private boolean secure;
  
  private String comment;
  
  public HarCookie(String name, String value, String path, String domain, Date expires, boolean httpOnly, boolean secure, String comment) {
    this.name = name;
    this.value = value;
    this.path = path;
    this.domain = domain;
    this.expires = expires;
    this.httpOnly = httpOnly;
    this.secure = secure;
    this.comment = comment;
  }
  
  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public String getPath() {
    return path;
  }

  public String getDomain() {
    return domain;
  }

  public Date getExpires() {
    return expires;
  }

  public boolean isHttpOnly() {
    return httpOnly;
  }

  public boolean isSecure() {
    return secure;
  }

  public String getComment() {
    return comment;
  }
  
}
