/*
 * Worker loop for MTEngine. It marks its thread as a task thread, then takes wrappers from the
 * shared queue and executes them until it takes an end marker.
 */
package com.torvibex.tool.task;

import com.torvibex.tool.message.Message;

import java.util.concurrent.BlockingQueue;

final class MTTaskThread implements Runnable {

  private BlockingQueue<MTTaskWrapper> taskQueue;

  private String label;

  MTTaskThread(final String label, BlockingQueue<MTTaskWrapper> taskQueue) {
    this.label = label;
    this.taskQueue = taskQueue;
  }

  public final void run() {
    Message.setThreadLabel(label);
    // From now on, TaskManager.request called on this thread returns single-threaded engines.
    TaskManager.setTaskThread();

    Message.print("MTTaskThread", "Starting task tread");

    for (;;) {

      try {
        MTTaskWrapper wrapper = taskQueue.take();
        if (wrapper.isEndTask()) {
          break;
        }

        try {
          wrapper.execute();
        } catch (Exception error) {
          Message.printError("MTTaskThread", error, "Error while executing "
            + "task");
        }
      } catch (Exception error) {
        Message.printError("MTTaskThread", error, "Error in task thread");
      }
    }

    Message.print("MTTaskThread", "Ending task tread");
    TaskManager.clearTaskThread();
  }

}
