/*
 * Callback given to TaskManager.runBackground together with the task list it reports on.
 */
package com.torvibex.tool.task;

import java.util.List;

public interface TaskCompletionListener {

  public void tasksCompleted(List<Task> taskList);
}
