/*
 * Adapts a TaskEngine to java.util.concurrent.Executor by wrapping each Runnable in a Task and
 * submitting it through runBackground, without waiting on the returned latch. Null commands are
 * dropped, and a submission error is logged rather than thrown.
 */
package com.torvibex.tool.task;

import com.torvibex.tool.message.Message;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {

  private TaskEngine engine;

  public TaskExecutor(TaskEngine engine) {
    this.engine = engine;
  }

  public final TaskEngine getTaskEngine() {
    return engine;
  }

  public final void execute(Runnable command) {
    if (command == null) {
      return;
    }

    try {
      engine.runBackground(new TaskHolder(command));
    } catch (Exception ex) {
      Message.printError("TaskExecutor", ex, "Error while running task");
    }
  }

  private class TaskHolder implements Task {

    private Runnable runnable;

    private TaskExecutor owner;

    private TaskHolder(Runnable r) {
      owner = TaskExecutor.this;
      runnable = r;
    }
    
    public void runTask() {
      runnable.run();
    }
  }
}
