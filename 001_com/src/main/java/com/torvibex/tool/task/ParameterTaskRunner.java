/*
 * Callback that receives the arguments stored in a ParameterTask.
 */
package com.torvibex.tool.task;

public interface ParameterTaskRunner {
  
  public void runTask(Object... arguments);
}
