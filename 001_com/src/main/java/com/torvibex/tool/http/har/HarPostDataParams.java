package com.torvibex.tool.http.har;

/**
 * One posted parameter as HarIO reads it. Missing fields stay null.
 */
public class HarPostDataParams {

  private String name;
  private String value;
  private String fileName;
  private String contentType;
  private String comment;

  public HarPostDataParams(String name, String value, String fileName, String contentType, String comment) {
    this.name = name;
    this.value = value;
    this.fileName = fileName;
    this.contentType = contentType;
    this.comment = comment;
  }
}
