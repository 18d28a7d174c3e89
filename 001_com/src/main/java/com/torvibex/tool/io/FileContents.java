package com.torvibex.tool.io;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.TreeSet;

// this class identifies the contents of files (the bytes of all file parts)
public final class FileContents {
	/**
	 * These lists are parallel: index i describes the same part in every list. partContents stays
	 * null until setPartContents is called, and that null is what isAvailable tests.
	 */
	private ArrayList<String> fileNames; // the name of each file part
	private ArrayList<Long> fileLengths; // the total length of each file part
	private ArrayList<Long> fileOffsets; // the offset of each file part
	private ArrayList<Integer> partLengths; // the length of each file part
	private ArrayList<byte[]> partContents; // the bytes of each file part, or null
	
	public FileContents() {
		fileNames = new ArrayList<String>();
		fileLengths = new ArrayList<Long>();
		fileOffsets = new ArrayList<Long>();
		partLengths = new ArrayList<Integer>();
		partContents = null;
	}
	
	// reset the object and free resources
	public final void clear() {
		fileNames.clear();
		fileLengths.clear();
		fileOffsets.clear();
		partLengths.clear();
		// After clear, parts can be requested again, because isAvailable is false.
		partContents = null;
	}
	
	// check if the file content is available
	public final boolean isAvailable() { if (partContents != null) return true; else return false; }
	
	/**
	 * Matches only the exact length, offset and name; the file length is not compared. Returns -1
	 * when nothing matches. This is a linear scan, with the cheap int comparison done first.
	 */
	private int findPartIndex(String fileName, long offset, int size) {
		for (int i = 0; i < fileNames.size(); i++) { if (partLengths.get(i) != size) { continue; } if (!Numbers.equalsLong(fileOffsets.get(i), offset)) { continue; } if (!Strings.equals(fileNames.get(i), fileName)) { continue; } return i; }
		return -1;
	}
	
	// read a file part as an array of bytes
	public final byte[] readFilePart(String fileName, long offset, int size) throws Exception {
		if (!isAvailable()) throw new RuntimeException("FileContents : The file content is not available");
		
		int partIndex = findPartIndex(fileName, offset, size);
		// A range lying inside a requested part is not found; the same offset and size must have
		// been requested.
		if (partIndex < 0) throw new RuntimeException("FileContents : The file part '"+fileName+"' "+offset+" size "+size+" is not available");
		// Returns the stored array itself, not a copy.
		return partContents.get(partIndex);
	}
	
	// add a new file part that should be read
	public final void requestFilePart(String fileName, long fileLength, long offset, int length) throws Exception {
		// Requests are only accepted before the contents are set, so indexes can't shift under
		// partContents.
		if (isAvailable()) throw new RuntimeException("FileContents : The file content is already available");
		
		int partIndex = findPartIndex(fileName, offset, length);
		// A duplicate request with the same name, offset and length is ignored, so the bytes are
		// read only once.
		if (partIndex >= 0) return;
		fileNames.add(fileName);
		fileLengths.add(new Long(fileLength));
		fileOffsets.add(new Long(offset));
		partLengths.add(length);
	}
	
	// get the number of file parts that should be read, specified with requestFilePart
	public final int getPartCount() { return fileNames.size(); }
	
	public final String getPartFileName(int index) { return fileNames.get(index); }
	public final long getPartFileLength(int index) { return fileLengths.get(index); }
	public final long getPartOffset(int index) { return fileOffsets.get(index); }
	public final int getPartLength(int index) { return partLengths.get(index); }
	
	// get a set of the names of all file parts requested in requestFilePart
	public final TreeSet<String> getPartFileNames() { TreeSet<String> fileNameSet = new TreeSet<String>(); for (String fileName : fileNames) { if (fileName != null) fileNameSet.add(fileName); } return fileNameSet; }
	
	// get the total number of bytes that should be read
	public final int getTotalLength() { int totalLength = 0; for (int partLength : partLengths) { totalLength += partLength; } return totalLength; }
	
	// set the file part bytes
	public final void setPartContents(ArrayList<byte[]> partContents) {
		// There must be exactly one array per requested part, in request order. Each array's
		// length must equal the requested length.
		if (partContents.size() != getPartCount()) throw new IllegalArgumentException("FileContents : Expected "+getPartCount()+" parts, not "+partContents.size());
		for (int i = 0; i < partContents.size(); i++) { if (partContents.get(i).length != getPartLength(i)) throw new IllegalArgumentException("FileContents : Expected "+getPartLength(i)+" part length ("+i+"), not "+partContents.get(i).length); }
		// The caller's list is kept by reference, so later changes to it are visible here.
		this.partContents = partContents;
	}
	
	public final void printInfo() {
		TreeSet<String> fileNameSet = new TreeSet<String>(); for (String fileName : fileNames) { if (fileName != null) fileNameSet.add(fileName); }
		int totalLength = 0; for (int partLength : partLengths) { totalLength += partLength; }
		Message.print("FileContents", "Requesting "+getPartCount()+" parts from "+fileNameSet.size()+" files with total size "+totalLength);
	}
}
