/*
 * Runs every task directly on the calling thread in list order, so all work is done before each
 * method returns. For that reason the background methods return null instead of a latch, and
 * nothing is ever pending. An exception from one task stops the rest of the list.
 */
package com.torvibex.tool.task;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class STTaskEngine implements TaskEngine {

  static void runAll(List<Task> taskList) throws Exception {
    Task task;
    for (int i = 0; i < taskList.size(); i++) {
      task = taskList.get(i);
      task.runTask();
    }
  }
  
  public final void run(List<Task> taskList) throws Exception {    
    runAll(taskList);
  }
  
  public final void run(Task task) throws Exception {
    task.runTask();
  }

  public final CountDownLatch runBackground(List<Task> taskList) throws Exception {
    runAll(taskList);
    return null;
  }

  public final CountDownLatch runBackground(Task task) throws Exception {
    task.runTask();
    return null;
  }

  public final boolean hasPendingTasks() {
    return false;
  }

  public final void close() {
  }
}
