package com.torvibex.tool.resource.ext;

import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.resource.Resource;

import java.io.InputStream;
import java.io.OutputStream;

/**
 A Resource class for the built-in file system.
 Implements a Resource by using a file as a resource.
 Has no delay loading option.
**/
public final class FileResource implements Resource {
	public static final String PROTOCOL = "FILE:";
	
	private String location;
	
	public FileResource(String location) {
		this.location = location;
	}
	
	public final String getLocation() {
		return location;
	}
	
	public final boolean canInput() {
		try {
			// Any file-system failure is rethrown unchecked rather than reported as false.
			return FileSystem.fileExists(location);
		} catch (Exception e) {
			throw new RuntimeException("FileResource : Error while accessing file '" + location + "'");
		}
	}
	
	public final long getSize() {
		try {
			return FileSystem.getFileLength(location);
		} catch (Exception e) {
			throw new RuntimeException("FileResource : Error while accessing file '" + location + "'");
		}
	}
	
	public final InputStream getInputStream() throws Exception {
		return FileSystem.openInputStream(location);
	}

	public final boolean canOutput() {
		// Writable whenever FileSystem does not report the location read-only. Whether the file
		// exists is not checked here.
		if (!FileSystem.isReadOnly(location)) return true;
		
		return false;
	}
	
	public final OutputStream getOutputStream() throws Exception {
		return FileSystem.openOutputStream(location);
	}

	public final void close() {
	}

	
	/**
	 Called by Resources to list resources with this location base.
	**/
	public static String[] listResources(String base) throws Exception {
		// The base is passed unchanged; no protocol prefix is stripped here.
		return FileSystem.listFiles(base);
	}
	
}
