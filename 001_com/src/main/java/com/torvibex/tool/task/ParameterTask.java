/*
 * A task that passes a fixed argument array to a ParameterTaskRunner when run; a null runner is
 * rejected at construction.
 */
package com.torvibex.tool.task;

public final class ParameterTask implements Task {
  
  private ParameterTaskRunner runner;
  
  private Object[] arguments;
  
  public ParameterTask(ParameterTaskRunner runner, Object... args) {
    if (runner == null) {
      throw new IllegalArgumentException(
        "ParameterTask : Task runner is null");
    }
    this.runner = runner;
    this.arguments = args;
  }
  
  
  public final void runTask() {
    runner.runTask(arguments);
  }
  
}
