/*
 * Shared by MTEngine and STTaskEngine: run waits for the tasks, while runBackground returns a
 * latch to wait on, or null when the work is already done.
 */
package com.torvibex.tool.task;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public interface TaskEngine {

  public void run(List<Task> tasks) throws Exception;

  public void run(Task task) throws Exception;

  public CountDownLatch runBackground(List<Task> tasks) throws Exception;

  public CountDownLatch runBackground(Task task) throws Exception;

  public boolean hasPendingTasks();

  public void close();
}
