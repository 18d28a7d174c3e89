package com.torvibex.tool.io;

import java.util.ArrayList;

// this interface monitors file access
public interface FileMonitorListener {
	void getOpenFiles(ArrayList<String> fileNames); // add the files that are accessed to a list
	/**
	 * Called while the FileMonitor lock is held; an exception thrown here skips the remaining
	 * listeners.
	 */
	void releaseFile(String fileName) throws Exception; // prepare a file for write access
	void createdFile(String fileName); // let the monitor know when a new file has been created
}
