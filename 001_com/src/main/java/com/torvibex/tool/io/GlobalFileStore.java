/*
 * Maps file names under an optional prefix onto another location and hands each operation back to
 * FileSystem, which routes the rewritten name to whichever store accepts it. resolvePath is the
 * one translation step each method applies to every name argument before delegating. The store
 * reports itself writable and, with a null prefix, accepts any name.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.setting.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;

public final class GlobalFileStore extends FileStore
{
	private String prefix;
	private String path;


	public GlobalFileStore(String prefix, String path)
	{
		this.prefix = prefix;
		this.path = path;
	}
	
	
	public final String getType()
	{
		return "global";
	}
	
	
	public final String getFileNamePrefix()
	{
		// A null prefix is reported to callers as an empty string.
		return (prefix != null) ? prefix : "";
	}
	
	
	public final boolean acceptsFile(String filename)
	{
		// This is a plain case-sensitive startsWith match. With no prefix, the store claims any
		// name.
		if (prefix != null) return filename.startsWith(prefix);

		return true;
	}


	public final boolean isReadOnly()
	{
		return false;
	}
	
	
	// Strips the prefix, prepends the path and applies the meta mappings
	private String resolvePath(String filename)
	{
		// Assumes acceptsFile already matched, since prefix.length() characters are removed
		// unchecked. No separator is inserted: prefix "g:" and path "/data/" turn "g:x/y" into
		// "/data/x/y" before the meta mappings run.
		if (prefix != null) filename = filename.substring(prefix.length());
		if (path != null) filename = path + filename;
		return Settings.replaceMetaMappings(filename);
	}

	
	public final String[] listFiles(String directory)
	{
		// Every method delegates through FileSystem instead of a fixed store, so the target store
		// is chosen anew for each resolved name.
		return FileSystem.listFiles(resolvePath(directory));
	}
	
	
	public final String[] listChildren(String directory)
	{
		return FileSystem.listChildren(resolvePath(directory));
	}
	
	
	public final boolean fileExists(String filename)
	{
		return FileSystem.fileExists(resolvePath(filename));
	}
	
	
	public final long getFileLength(String filename)
	{
		return FileSystem.getFileLength(resolvePath(filename));
	}


	public final void setFileLength(String filename, long length) throws Exception
	{
		FileSystem.setFileLength(resolvePath(filename), length);
	}


	public final long getFileLastModified(String filename)
	{
		return FileSystem.getFileLastModified(resolvePath(filename));
	}
	
	
	public final boolean copyFile(String filename, String targetFilename) throws Exception
	{
		// Both source and target are resolved, so copies and renames stay within the mapped
		// location.
		return FileSystem.copyFile(resolvePath(filename), resolvePath(targetFilename));
	}
	
	
	public final boolean deleteFile(String filename) throws Exception
	{
		return FileSystem.deleteFile(resolvePath(filename));
	}
	
	
	public final boolean renameFile(String filename, String targetFilename) throws Exception
	{
		return FileSystem.renameFile(resolvePath(filename), resolvePath(targetFilename));
	}


	public final byte[] readFile(String filename) throws Exception
	{
		return FileSystem.readFile(resolvePath(filename));
	}
	

	public final byte[] readFilePart(String filename, long offset, int length) throws Exception
	{
		// This goes through FileSystem.readFilePart, so its exact-length check also applies to
		// reads made through this store.
		return FileSystem.readFilePart(resolvePath(filename), offset, length);
	}
	
	
	public final void writeFile(String filename, byte[] fileContents) throws Exception
	{
		FileSystem.writeFile(resolvePath(filename), fileContents);
	}
	
	
	public final void writeFileStream(String filename, InputStream fileContents, boolean close) throws Exception
	{
		FileSystem.writeFileStream(resolvePath(filename), fileContents, close);
	}
	
	
	public final PartialFile writePartialFile(String filename, long length) throws Exception
	{
		return FileSystem.writePartialFile(resolvePath(filename), length);
	}
	

	public final boolean canModifyFile(String filename) throws Exception
	{
		return FileSystem.canModifyFile(resolvePath(filename));
	}

	
	public final void modifyFile(String filename, long offset, byte[] buffer, int start, int length) throws Exception
	{
		FileSystem.modifyFile(resolvePath(filename), offset, buffer, start, length);
	}

	
	public final InputStream openInputStream(String filename) throws Exception
	{
		return FileSystem.openInputStream(resolvePath(filename));
	}
	
	
	public final OutputStream openOutputStream(String filename) throws Exception
	{
		return FileSystem.openOutputStream(resolvePath(filename));
	}
	
	
	public final BufferedReader readTextFile(String filename) throws Exception
	{
		return FileSystem.readTextFile(resolvePath(filename));
	}
	
	
	public final BufferedWriter writeTextFile(String filename) throws Exception
	{
		return FileSystem.writeTextFile(resolvePath(filename));
	}

}
