/*
 * Callback that processes one half-open index range [from, to) produced by RangeTask.
 */
package com.torvibex.tool.task;

public interface RangeTaskRunner {
  
  public void runTask(int from, int to);
}
