/*
 * Reads a batch of FilePart ranges concurrently, with one ParameterTask per part, taking the bytes
 * from a FileStore or directly from FileSystem when no store is set. read builds the tasks. Each
 * task carries the input array, a resolved file name, its index and a shared result array. runTask
 * fills only its own slot, so no two tasks write the same element. Once the run call returns, any
 * slot that is still null becomes an exception, and a throughput line is logged.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.task.ParameterTask;
import com.torvibex.tool.task.ParameterTaskRunner;
import com.torvibex.tool.task.TaskEngine;
import com.torvibex.tool.task.TaskManager;

import java.util.ArrayList;

// this class reads several file parts in parallel tasks
public final class FastFilePartsReader implements ParameterTaskRunner {
	private FileStore fileStore; // or null to read from the file system
	private String basePath; // path to prepend to each file name
	private TaskEngine taskEngine; // or null
	
	public FastFilePartsReader(FileStore fileStore, String basePath, TaskEngine taskEngine) {
		this.fileStore = fileStore;
		// A null base path becomes empty, so the concatenation in runTask does not put the text
		// "null" in front of the file name.
		this.basePath = basePath != null ? basePath : "";
		this.taskEngine = taskEngine;
	}
	
	// task to read one file part
	@Override
	public final void runTask(Object... params) {
		// Parameters arrive in the order read passes them: the part array, the resolved file name,
		// the part index and the result array.
		FilePart[] fileParts = (FilePart[])params[0];
		String filename = (String)params[1];
		int partIndex = (Integer)params[2];
		FilePart[] readParts = (FilePart[])params[3];
		FilePart filePart = fileParts[partIndex];
		try {
			byte[] data;
			if (fileStore == null) data = FileSystem.readFilePart(basePath + filename, filePart.getOffset(), filePart.getLength());
			else data = fileStore.readFilePart(basePath + filename, filePart.getOffset(), filePart.getLength());
			// The new part copies the request's own metadata, including a possibly null file name,
			// and adds the bytes; only the path used for reading comes from the resolved name.
			readParts[partIndex] = new FilePart(filePart.getFileName(), filePart.getFileLength(), filePart.getOffset(), filePart.getLength(), data);
		}
		catch (Exception e) {
			// A failed read is only logged here; its slot stays null, and read then throws for it.
			Message.print("FastFilePartsReader", "Error while reading file part "+filePart);
		}
	}

	// read several file parts fast
	public final FilePart[] read(FilePart[] fileParts) throws Exception {
		// Null or empty input is returned unchanged, with no tasks started and nothing logged.
		if (fileParts == null) return fileParts;
		if (fileParts.length == 0) return fileParts;
		int totalLength = 0;
		// The sum is an int used only for the log, so totals of 2 GiB or more wrap around.
		for (FilePart filePart : fileParts) totalLength += filePart.getLength();
		FilePart[] readFileParts = new FilePart[fileParts.length];
		
		// one task per file part; a part without a file name uses the last name seen
		ArrayList tasks = new ArrayList<>(fileParts.length);
		String filename = null;
		for (int i = 0; i < fileParts.length; i++) {
			// For example, the names a, null, b give the tasks a, a, b; a null first name stays
			// null and is read as the base path followed by "null".
			if (fileParts[i].getFileName() != null) filename = fileParts[i].getFileName();
			tasks.add(new ParameterTask(this, fileParts, filename, i, readFileParts));
		}
		long timeStart = System.currentTimeMillis();
		// The task label shows the last file name seen, not every file in the batch.
		if (taskEngine == null) TaskManager.run("FastFilePartsReader of '"+filename+"'", tasks, false);
		else taskEngine.run(tasks);
		long time = System.currentTimeMillis()-timeStart;
		for (int i = 0; i < fileParts.length; i++) {
			if (readFileParts[i] == null) throw new RuntimeException("FastFilePartsReader : Error while reading file part "+fileParts[i]);
		}
		
		int kb = Numbers.divInt(totalLength, 1024);
		// For example, 2048 KB read in 500 ms gives 2048 / 0.5 = 4096 KB/s; an elapsed time of
		// zero reports 0.0 instead of dividing by zero.
		double kbPerSec; if (time > 0) kbPerSec = ((totalLength/1024.0)/(time*0.001)); else kbPerSec = 0.0;
		Message.print("FastFilePartsReader", "Read "+fileParts.length+" file parts ("+kb+" KB) in "+time+" ms ("+Numbers.doubleToString(kbPerSec, 1)+" KB/s)");
		return readFileParts;
	}
}
