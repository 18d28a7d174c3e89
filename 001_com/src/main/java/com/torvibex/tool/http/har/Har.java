/*
 * Holds a parsed archive's format version and its entries; HarIO builds it and HarUtil reads the
 * entries.
 */
package com.torvibex.tool.http.har;

public class Har {
  
  private String version;
  private HarEntry[] entries;
  
  public Har(String version, HarEntry[] entries) {
    this.version = version;
    this.entries = entries;
  }

  public String getVersion() {
    return version;
  }
  
  public HarEntry[] getEntries() {
    return entries;
  }
}
