/*
 * Keeps Status entries in insertion order over an ArrayList and allows duplicates.
 */
package com.torvibex.tool.status;

import java.util.ArrayList;

public final class StatusList {
  private ArrayList<Status> items;
  
  public StatusList() {
    items = new ArrayList<Status>();
  }
  
  public final int size() {
    return items.size();
  }
  
  public final Status get(int index) {
    return items.get(index);
  }
  
  public final void add(Status status) {
    items.add(status);
  }
  
  /**
   * Status does not override equals, so this removes the first entry that is the same instance,
   * and does nothing if there is none.
   */
  public final void remove(Status status) {
    items.remove(status);
  }
  
  public final void clear() {
    items.clear();
  }
  
  public final Status[] list() {
    return items.toArray(new Status[0]);
  }
}
