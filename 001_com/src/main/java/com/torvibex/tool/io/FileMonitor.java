package com.torvibex.tool.io;

import java.util.ArrayList;

// this class monitors file access
public final class FileMonitor {
	// all file monitor listeners
	private static final ArrayList<FileMonitorListener> listeners = new ArrayList<FileMonitorListener>();
	
	/**
	 * This class holds only static members and is never instantiated.
	 */
	private FileMonitor() {
	}
	
	// add a file monitor listener
	public static void addListener(FileMonitorListener listener) { synchronized (listeners) { listeners.add(listener); } }
	// remove a file monitor listener
	public static void removeListener(FileMonitorListener listener) { synchronized (listeners) { listeners.remove(listener); } }

	// prepare a file for write access
	public static void releaseFile(String fileName) throws Exception { synchronized (listeners) { for (FileMonitorListener listener : listeners) { listener.releaseFile(fileName); } } }

	// let the monitor know when a new file has been created
	public static void createdFile(String fileName) { synchronized (listeners) { for (FileMonitorListener listener : listeners) { listener.createdFile(fileName); } } }
}
