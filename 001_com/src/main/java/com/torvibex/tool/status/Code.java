/*
 * Pairs a numeric identifier with a description, both set only in the constructor; toString gives
 * the bracketed text that Status embeds in its own.
 */
package com.torvibex.tool.status;

public final class Code {
  private int identifier;
  private String description;
  
  public Code(int identifier, String description) {
    this.identifier = identifier;
    this.description = description;
  }
  
  public final int getIdentifier() {
    return identifier;
  }
  
  public final String getDescription() {
    return description;
  }
  
  public final String toString() {
    return "[Code:identifier=" + identifier + ",description='" + description + "']";
  }
}
