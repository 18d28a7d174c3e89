/*
 * Runs tasks on a fixed pool of worker threads that take from one shared blocking queue. Each
 * submission wraps its tasks with a CountDownLatch that is counted down once per finished task.
 * run waits on that latch, while runBackground returns it to the caller. The threads start in the
 * constructor and stop only after close queues one end marker for each of them.
 */
package com.torvibex.tool.task;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public final class MTEngine implements TaskEngine {

  /**
   * Processor count, at least 1, read once when the class loads.
   */
  private static int parallelThreadCount  = 
    Math.max(1, Runtime.getRuntime().availableProcessors());

  public static int getParallelThreadCount() {
    return parallelThreadCount;
  }

  private BlockingQueue<MTTaskWrapper> taskQueue;
  private MTTaskThread[] threads;

  public MTEngine(final String label, int threadCount) {
    
    taskQueue = new LinkedBlockingQueue();

    // Example: threadCount 0 on a 2-processor machine gives 4 threads, and a
    // task.engine.max.thread.count setting of 3 then cuts that to 3. A non-numeric setting makes
    // parseInt throw.
    if (threadCount <= 0) {
      threadCount = getParallelThreadCount();
      if (threadCount < 4) {
        threadCount = 4;
      }
    }
    Message.print("MTEngine", "Creating MT task engine '" + label + "' ("
      + threadCount + " threads)");
    
    int max = Integer.parseInt(Settings.get(
            "task.engine.max.thread.count", "0"));
    if (max > 0 && threadCount > max) {
      Message.print("MTEngine", "Limiting task engine to " + max +
              " tasks instead of " + threadCount);
      threadCount = max;
    }

    threads = new MTTaskThread[threadCount];
    for (int i = 0; i < threadCount; i++) {
      threads[i] = new MTTaskThread(label + ".Thr" + (i + 1), taskQueue);
    }

    for (int i = 0; i < threadCount; i++) {
      Thread t = new Thread(threads[i], "TaskThread:" + label + "." + (i + 1));
      t.start();
    }
  }

  public MTEngine(String label) {
    this(label, 0);
  }

  public final void run(List<Task> tasks) throws Exception {
    int n = tasks.size();
    if (n <= 0) {
      return;
    }
    CountDownLatch latch = new CountDownLatch(n);
    for (int i = 0; i < n; i++) {
      taskQueue.add(new MTTaskWrapper(tasks.get(i), latch));
    }
    // Blocks until every task of this call has finished or failed, because the wrapper counts down
    // in both cases.
    latch.await();
  }

  public final void run(Task task) throws Exception {
    CountDownLatch latch = new CountDownLatch(1);
    MTTaskWrapper wrapper = new MTTaskWrapper(task, latch);
    taskQueue.add(wrapper);
    latch.await();
  }

  public final CountDownLatch runBackground(List<Task> tasks)
    throws Exception {
    
    int n = tasks.size();
    // For an empty list, the returned latch is already at zero.
    CountDownLatch latch = new CountDownLatch(n);
    for (int i = 0; i < n; i++) {
      taskQueue.add(new MTTaskWrapper(tasks.get(i), latch));
    }
    return latch;
  }  
  
  public final CountDownLatch runBackground(Task task) throws Exception {
    CountDownLatch latch = new CountDownLatch(1);
    MTTaskWrapper wrapper = new MTTaskWrapper(task, latch);
    taskQueue.add(wrapper);
    return latch;
  }

  public final boolean hasPendingTasks() {
    // Counts only tasks that are queued and not yet taken, so tasks running on a thread are not
    // seen and false does not mean idle.
    if (taskQueue.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  // Queues one end marker per worker thread so that every thread stops.
  public final void close() {
    for (int i = 0; i < threads.length; i++) {
      MTTaskWrapper wrapper = new MTTaskWrapper(new EndTask(), null);
      taskQueue.add(wrapper);
    }
  }
}
