/*
 * Splits an integer range [from, to) into contiguous chunks, one RangeTask each, and runs them
 * through TaskManager, so a RangeTaskRunner processes the chunks in parallel.
 */
package com.torvibex.tool.task;

import java.util.ArrayList;
import java.util.List;

public final class RangeTask implements Task {
  
  private RangeTaskRunner runner;
  
  private int from;
  
  private int to;
  
  public RangeTask(RangeTaskRunner runner, int from, int to) {
    this.runner = runner;
    this.from = from;
    this.to = to;
  }
  
  
  public final void runTask() {
    runner.runTask(from, to);
  }
  
  public static List<Task> create(RangeTaskRunner runner, int from, int to) {
    
    if (runner == null) {
      throw new IllegalArgumentException("RangeTask : Task runner is null");
    }
       
    int total = to - from;
    // An empty or reversed range gives no tasks, and run then does nothing.
    if (total <= 0) {
      return new ArrayList();
    }

    // Split the range into about two chunks per available processor.
    int windowSize = ( ( total - 1) / (MTEngine.getParallelThreadCount() << 1)) + 1;
    // Example: from 0 to 10 with 2 processors gives windowSize (9/4)+1 = 3 and taskCount 1+9/3 =
    // 4, so the chunks are [0,3) [3,6) [6,9) [9,10); only the last chunk can be shorter.
    int taskCount = 1 + ( ( total - 1) / windowSize);

    RangeTask task;
    List<Task> taskList = new ArrayList(taskCount);
    for (int i = 0; i < taskCount; i++) {
      int taskEnd = Math.min(from + windowSize, to);
      task = new RangeTask(runner, from, taskEnd);
      taskList.add(task);
      from += windowSize;
    }
    return taskList;
  }
  
  public static void run(String traceId,
          int from, int to, RangeTaskRunner runner) {
    
    List<Task> tasks = create(runner, from, to);
    if (tasks.size()  > 0) {

      try {
        TaskManager.run(traceId, tasks);
      } catch (Exception e) {
        // Checked failures are rethrown unchecked, so this overload declares no exception.
        throw new RuntimeException("RangeTask : Error when running task", e);
      }
    }
  }
  
  public static void run(String traceId,
          RangeTaskRunner runner, int from, int to) throws Exception {
    run(traceId, from, to, runner);
  }
}
