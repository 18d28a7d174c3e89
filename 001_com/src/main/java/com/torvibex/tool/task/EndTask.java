/*
 * A task that does nothing; once queued, it tells an MTTaskThread to stop.
 */
package com.torvibex.tool.task;

final class EndTask implements Task {

  public final void runTask() {
  }

}
