/*
 * Declares promise-returning versions of FileStore's listing, metadata and read operations, so
 * callers receive each result as an APromise instead of as a direct return value.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.promise.APromise;

// this interface provides asynchronous versions of some methods of the FileStore class
public interface AsyncFileStore {
	// file system
	APromise<String[]> listFilesAsync(String basePath) throws Exception;
	APromise<String[]> listChildrenAsync(String basePath) throws Exception;

	APromise<Boolean> fileExistsAsync(String filename) throws Exception;
	APromise<Long> getFileLengthAsync(String filename) throws Exception;
	APromise<Long> getFileLastModifiedAsync(String filename) throws Exception;

	APromise<byte[]> readFileAsync(String filename) throws Exception;
	/**
	 * Reads size bytes starting at offset; the offset is a long so large files can be addressed,
	 * while a single part is limited to an int length.
	 */
	APromise<byte[]> readFilePartAsync(String filename, long offset, int size) throws Exception;
	/**
	 * Takes a FileContents that lists the requested parts, and the promise yields a FileContents,
	 * as FileStore.readFileContents does synchronously.
	 */
	APromise<FileContents> readFileContentsAsync(FileContents contents) throws Exception;
}
