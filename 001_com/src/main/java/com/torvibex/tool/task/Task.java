/*
 * A unit of work that the task engines run through runTask.
 */
package com.torvibex.tool.task;

public interface Task {

    public void runTask();
}
