/*
 * Adapts a synchronous FileStore to AsyncFileStore. Each method calls the matching blocking
 * FileStore method on the calling thread and then passes its finished result to
 * APromise.wrapAwait. Because of this, an exception from the store propagates out of the call
 * itself rather than through the promise. The wrap factory avoids wrapping a store twice.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.promise.APromise;

// this class wraps another file store to provide asynchronous methods
public final class AsyncWrapper implements AsyncFileStore {
	private FileStore fileStore;
	
	public AsyncWrapper(FileStore fileStore) { this.fileStore = fileStore; }
	
	// wrap the given file store so that it supports asynchronous methods
	// if it already does, it is not wrapped
	public static AsyncFileStore wrap(FileStore fileStore) {
		// A FileStore subclass that already implements AsyncFileStore is returned as-is, so its
		// own async methods are used rather than the blocking ones.
		if (fileStore instanceof AsyncFileStore) return (AsyncFileStore)fileStore;
		return new AsyncWrapper(fileStore);
	}
	
	// AsyncFileStore
	@Override
	public final APromise<String[]> listFilesAsync(String basePath) throws Exception { return APromise.wrapAwait(fileStore.listFiles(basePath)); }
	@Override
	public final APromise<String[]> listChildrenAsync(String basePath) throws Exception { return APromise.wrapAwait(fileStore.listChildren(basePath)); }

	/**
	 * Uses the boxed fileExists2 form, which already returns a Boolean for the promise's type
	 * argument; the length and last-modified methods below use their Long forms in the same way.
	 */
	@Override
	public final APromise<Boolean> fileExistsAsync(String filename) throws Exception { return APromise.wrapAwait(fileStore.fileExists2(filename)); }
	@Override
	public final APromise<Long> getFileLengthAsync(String filename) throws Exception { return APromise.wrapAwait(fileStore.getFileLength2(filename)); }
	@Override
	public final APromise<Long> getFileLastModifiedAsync(String filename) throws Exception { return APromise.wrapAwait(fileStore.getFileLastModified2(filename)); }
	
	@Override
	public final APromise<byte[]> readFileAsync(String filename) throws Exception { return APromise.wrapAwait(fileStore.readFile(filename)); }
	@Override
	public final APromise<byte[]> readFilePartAsync(String filename, long offset, int size) throws Exception { return APromise.wrapAwait(fileStore.readFilePart(filename, offset, size)); }
	/**
	 * Reads through FileSystem.readFileContentsDefaultAsync rather than through a FileStore
	 * method; only the contents object is passed to it.
	 */
	@Override
	public final APromise<FileContents> readFileContentsAsync(FileContents contents) throws Exception { return FileSystem.readFileContentsDefaultAsync(contents); }
}
