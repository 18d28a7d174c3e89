package com.torvibex.tool.task;

import java.util.concurrent.CountDownLatch;

/**
 * Pairs a task with the latch of its batch. End markers carry a null latch.
 */
final class MTTaskWrapper {

  private Task task;

  private CountDownLatch latch;

  MTTaskWrapper(Task task, CountDownLatch latch) {
    this.task = task;
    this.latch = latch;
  }

  final boolean isEndTask() {
    return (task instanceof EndTask);
  }

  // The latch is counted down even when the task fails, so waiters are not blocked.
  final void execute() {
    try {
      if (task != null) {
        task.runTask();
      }
    } catch (Throwable th) {
      if (latch != null)
        latch.countDown();

      // Rethrown after counting down so the worker thread logs it.
      throw th;
    }
    if (latch != null)
      latch.countDown();
  }
}
