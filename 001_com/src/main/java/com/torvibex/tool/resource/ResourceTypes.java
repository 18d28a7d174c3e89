package com.torvibex.tool.resource;

import com.torvibex.tool.resource.ext.CodeResource;
import com.torvibex.tool.resource.ext.FileResource;
import com.torvibex.tool.resource.ext.URLResource;
import com.torvibex.tool.resource.ext.ZIPResource;

/**
 * Resource management that provides information on the resource types.
 */
@SuppressWarnings("javadoc")
final class ResourceTypes {

	// ==========================================================
	// Static members.
	// ==========================================================

	/**
	 * Creates the resource from the specified location string.
	 * <p>
	 * The string should be well formatted as one of the following:
	 * <ul>
	 * <li>{@code file:<file-path>}: Explicit local file.
	 * <li>{@code code:<code-path>}: Typically found in a JAR file. 
	 * <li>{@code url:<url-path>}: A resource from a URL.
	 * <li>{@code zip:<zipfile-path>/relpath}: A resource that is a file inside 
	 * a ZIP file.
	 * <li>{@code <file-path>}: Explicit local file.  This is the default type.
	 *     On Windows platforms, it may be {@code d:\\path} or 
	 *     {@code d:/path}.  On UNIX platforms, it may be {@code /path}.
	 * </ul>
	 * <p>
	 * {@code <file-path>} samples:
	 * <pre>
	 *   C:\Root\Data.txt
	 *   C:/Root/Data.txt
	 *   C:\\Root\\Data.txt
	 * </pre>
	 * {@code <url-path>} samples:
	 * <pre>
	 *   http://www.example.com/resources/data.txt
	 *   ftp://ftp.example.com/resources/data.txt
	 * </pre>
	 * @param location The resource location to use.

	 * @return The resource made from the location.
	 * @throws Exception if the resource cannot be created.
	 */
	static Resource create(String location) throws Exception {
		// Prefixes match in any case, so "file:", "File:" and "FILE:" select the same type.
		String upper = location.toUpperCase();
		if( upper.startsWith("FILE:") ) {
			// Each substring length equals its prefix length, so "file:/tmp/a.txt" hands
			// "/tmp/a.txt" to the file resource.
			return new FileResource(location.substring(5));
		}
		else if( upper.startsWith("CODE:") ) {
			return new CodeResource(location.substring(5));
		}
		else if( upper.startsWith("URL:") ) {
			return new URLResource(location.substring(4));
		}
		else if( upper.startsWith("ZIP:") ) {
			// For example, "zip:res.zip/a.txt" hands "res.zip/a.txt" to the ZIP resource.
			return new ZIPResource(location.substring(4));
		}
		else {
			return new FileResource(location);
		}
	}

	/**
	 * Lists the resources from the specified location string.
	 * The string should be well formatted as one of the following:
	 * <ul>
	 * <li>{@code file:<file-path>}: Lists a file or a directory.
	 * <li>{@code code:<code-path>/}: Lists the contents of a JAR file. 
	 * <li>{@code url:<url-path>/}: Lists a URL location.
	 * <li>{@code zip:<zipfile-path>/}: Lists the ZIP file contents.
	 * <li>{@code <file-path>}: Lists a file directory.
	 * </ul>
	 * <p>
	 * {@code <file-path>} samples:
	 * <pre>
	 *   C:\Root\Data.txt
	 *   C:/Root/Data.txt
	 *   C:\\Root\\Data.txt
	 * </pre>
	 * {@code <url-path>} samples:
	 * <pre>
	 *   http://www.example.com/resources/data.txt
	 *   ftp://ftp.example.com/resources/data.txt
	 * </pre>
	 * @param location The resource location to use.

	 * @return The resources located by the {@code list()} method.
	 * @throws Exception if the resources cannot be found.
	 */
	static String[] list(String location) throws Exception {
		String upper = location.toUpperCase();
		if( upper.startsWith("FILE:") ) {
			// Unlike create, the listing helpers receive the whole location with its prefix still
			// attached.
			return FileResource.listResources(location);
		}
		else if( upper.startsWith("CODE:") ) {
			return CodeResource.listResources(location);
		}
		else if( upper.startsWith("URL:") ) {
			return URLResource.listResources(location);
		}
		else if( upper.startsWith("ZIP:") ) {
			return ZIPResource.listResources(location);
		}
		else {
			return FileResource.listResources(location);
		}
	}

	/**
	 * Prevents construction.
	 */
	private ResourceTypes() {}

}
