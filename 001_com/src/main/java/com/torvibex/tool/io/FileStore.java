package com.torvibex.tool.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

// this class represents a store of files that may or may not be in a file system
public abstract class FileStore {
	/**
	 * Subclasses must implement the abstract methods; the non-abstract ones default to no-ops,
	 * null, or sequential reads.
	 */
	protected FileStore() {}
	
	// close the file store
	public void close() {}

	// get the type of the file store
	public String getType() { return "unknown"; }
	
	// get a prefix to the file names in this file store
	public String getFileNamePrefix() { return ""; }
	
	// check if the file store supports the given filename
	public abstract boolean acceptsFile(String filename);
	
	// check if we cannot write into the given file store
	public abstract boolean isReadOnly();
	
	// list the files of this file system or file store
	public abstract String[] listFiles(String pathName);
	public abstract String[] listChildren(String pathName);
	
	// check if there is a file at the given path
	public abstract boolean fileExists(String filename);
	// check if there is a file at the given path, as an object
	public Boolean fileExists2(String filename) { if (fileExists(filename)) return Boolean.TRUE; else return Boolean.FALSE; }
	
	// get the length of the file at the given path
	public abstract long getFileLength(String filename);
	// get the length of the file at the given path, as an object
	public Long getFileLength2(String filename) { return new Long(getFileLength(filename)); }
	// cause the file to have a specific length
	public abstract void setFileLength(String filename, long fileLength) throws Exception;
	
	// get the time of last modification in milliseconds
	public abstract long getFileLastModified(String filename);
	// get the time of last modification in milliseconds, as an object
	public Long getFileLastModified2(String filename) { return new Long(getFileLastModified(filename)); }
	
	// copy a file to another location
	public abstract boolean copyFile(String fromFileName, String toFileName) throws Exception;
	
	// delete the file at the given path
	public abstract boolean deleteFile(String filename) throws Exception;
		
	// rename a file or directory
	public abstract boolean renameFile(String fromPathName, String toPathName) throws Exception;
		
	// read the entire file
	public abstract byte[] readFile(String filename) throws Exception;
	// read a part of the file
	public abstract byte[] readFilePart(String filename, long offset, int size) throws Exception;

	// read several file parts fast
	public FilePart[] readFileParts(FilePart[] parts) throws Exception { return new FastFilePartsReader(this, "", null).read(parts); }
	
	// read the bytes of a group of file parts, as identified in FileContents
	public FileContents readFileContents(FileContents fileContents) throws Exception {
		ArrayList<byte[]> partContents = new ArrayList<byte[]>();
		for (int i = 0; i < fileContents.getPartCount(); i++) {
			partContents.add(readFilePart(fileContents.getPartFileName(i), fileContents.getPartOffset(i), fileContents.getPartLength(i)));
		}
		// Throws if a returned array's length differs from the requested length. Any bytes already
		// set on fileContents are replaced.
		fileContents.setPartContents(partContents);
		return fileContents;
	}
	
	// write the entire file
	public abstract void writeFile(String filename, byte[] content) throws Exception;
	// write the entire file, but the content is read from an input stream
	public abstract void writeFileStream(String filename, InputStream inputStream, boolean seekable) throws Exception;
	
	// write a partial file to be completed later
	// returns null if not supported by this file store
	public PartialFile writePartialFile(String filename, long fileSize) throws Exception { return null; }
	
	// check if the file store supports modifying files in-place
	public abstract boolean canModifyFile(String filename) throws Exception;

	// modify part of a file
	public abstract void modifyFile(String filename, long offset, byte[] content, int length, int blockSize) throws Exception;
	
	// open an input stream for the file
	public abstract InputStream openInputStream(String filename) throws Exception;
	
	// open an output stream for the file
	public abstract OutputStream openOutputStream(String filename) throws Exception;

	// open a text-file reader
	public abstract BufferedReader readTextFile(String filename) throws Exception;

	// open a text-file writer
	public abstract BufferedWriter writeTextFile(String filename) throws Exception;
	
	// clear the cache of cached file contents
	public void clearCachedContent() {}
	
	// clear the cached directory
	// the file store may not have a cached directory
	public void clearCachedDirectory(String pathName) {}
}
