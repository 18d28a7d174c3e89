package com.torvibex.tool.http.har;

/**
 * A name/value pair of a request (header or query string parameter) as HarIO reads it.
 */
public class HarProperty {

  private String name;
  private String value;
  private String comment;

  public HarProperty(String name, String value, String comment) {
    this.name = name;
    this.value = value;
    this.comment = comment;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
