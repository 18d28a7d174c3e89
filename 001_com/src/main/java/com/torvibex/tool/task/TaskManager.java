/*
 * Hands out MTEngine instances from a reusable pool and runs task lists on them. It falls back to
 * running inline on single-processor machines or when asked to. Callers request an engine, run on
 * it and release it. Released engines stay alive in the idle list for the next request, so their
 * worker threads are never closed here. Worker threads flag themselves through a thread-local, so
 * that requests made from inside a task get an inline engine.
 */
package com.torvibex.tool.task;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class TaskManager {

  private static ArrayList<MTEngine> idleEngines = new ArrayList<MTEngine>();

  /**
   * Counts engines ever created and is used only in their labels.
   */
  private static int engineCount = 0;

  private static ThreadLocal<Boolean> taskThreadFlag = new ThreadLocal<>();

  private TaskManager() {
  }

  public static int getParallelThreadCount() {
    return MTEngine.getParallelThreadCount();
  }

  // Task threads get a single-threaded engine so nested tasks cannot exhaust the pool.
  public static TaskEngine request(String requester) {

    if (isTaskThread()) {
      return new STTaskEngine();
    }

    synchronized(idleEngines) {
      if (idleEngines.size() > 0) {
        // The most recently released engine is reused first.
        return idleEngines.remove(idleEngines.size() - 1);
      } else {
        engineCount++;
        String msg = "Created MT engine " + engineCount + " for task '"
          + requester + "'";
        Message.print("TaskManager", msg);
        return new MTEngine("Eng" + engineCount);
      }
    }
  }

  public static void release(TaskEngine engine) {
    
    if (! (engine instanceof MTEngine))
      return;
    
    synchronized(idleEngines) {
      idleEngines.add((MTEngine) engine);
    }
  }

  public static void run(String traceId, List<Task> tasks, boolean forceSingleThread) throws Exception {
    
    boolean singleThread = false;
    // With fewer than two processors, every run is inline.
    if (getParallelThreadCount() < 2) {
      singleThread = true;
    }
    if (! singleThread && ! forceSingleThread) {
      TaskEngine engine = TaskManager.request(traceId);
      try {
        engine.run(tasks);
      } finally {
        TaskManager.release(engine);
      }
    } else {
      STTaskEngine.runAll(tasks);
    }
  }

  
  public static void run(String traceID, List<Task> tasks) throws Exception {
    run(traceID, tasks, false);
  }
  
  public static void runBackground(String id, List<Task> tasks, TaskCompletionListener listener) {

    // On success the engine passes to WaitForTasks along with the listener; only a failure to
    // start releases it here.
    TaskEngine engine = request(id);
    WaitForTasks wt = new WaitForTasks(engine, listener, tasks);

    Thread t = new Thread(wt, "TaskMonitor");
    try {
      CountDownLatch latch = engine.runBackground(tasks);

      wt.setCountDownLatch(latch);
      t.start();
    } catch (Exception error) {
      Message.printError("TaskManager", error, "An error occurred while starting the tasks.");
      release(engine);
    }
  }
  
  public static boolean isTaskThread() {
    Boolean flag = taskThreadFlag.get();
    // A thread that never called setTaskThread reads as not a task thread.
    if (flag == null) {
      return false;
    }
    else {
      return flag;
    }
  }
  
  public static void setTaskThread() {
    taskThreadFlag.set(Boolean.TRUE);
  }

  public static void clearTaskThread() {
    taskThreadFlag.set(Boolean.FALSE);
  }

}
