/*
 * Feeds tasks to one engine borrowed lazily from TaskManager. On each tick of the one-second
 * system timer, it hands the engine back once nothing is queued. The lock makes add and the timer
 * check exclusive, so an engine is not released while a submission is being queued.
 */
package com.torvibex.tool.task;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.timer.SystemTimer;
import com.torvibex.tool.timer.Timer;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue implements Timer.Listener {

  private Object lock = new Object();

  private String name;

  private TaskEngine engine;

  public TaskQueue(String traceId) {
    name = traceId;
    SystemTimer.getTimer1S().addListener(this);
  }

  public void add(List<Task> tasks) {
    synchronized(lock) {

      try {
        if (engine == null) {
          engine = TaskManager.request(this.name);
        }
        // The latch is ignored, so add does not wait for the tasks unless the engine runs them
        // inline.
        engine.runBackground(tasks);
      }
      catch (Exception e) {
        String msg = "Error while running background task.";
        Message.printError("TaskQueue", e, msg);
      }
    }
  }

  public void add(Task task) {
    ArrayList<Task> list = new ArrayList();
    list.add(task);
    add(list);
  }


  // Returns the engine to the pool once its queue has drained.
  public void timerEvent(Timer timer) {
    synchronized(lock) {
      if (engine != null) {
        if (! engine.hasPendingTasks()) {
          TaskManager.release(engine);
          engine = null;
        }
      }
      if (engine == null) {
        
      }
    }
  }

}
