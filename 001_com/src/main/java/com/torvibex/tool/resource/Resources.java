package com.torvibex.tool.resource;

import com.torvibex.tool.XMLDocuments;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.DataKeyStore;
import com.torvibex.tool.image.I_ImageReader;
import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.util.ImageUtil;
import com.torvibex.tool.image.util.Tracker;
import com.torvibex.tool.itemio.ByteArrayInput;
import com.torvibex.tool.itemio.ByteArrayOutput;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.stream.BufferOutputStream;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;

/**
 * General static class that supports resource use including system 
 * resources based on locations.
 * <p>
 * This class provides access to general resources like property files,
 * documents, data-keys, and images.  This includes images that are located using
 * the {@code system.imagepath} setting.  This uses {@link DataKeyStore} to read
 * and write data-keys and generic resource access to read and write text and binary data.
 * <p>
 * {@code system.imagepath} settings are the first source of paths for locating
 * images when calling {@link #getImage(String)} or {@link #getSystemImage(String)}.
 * 
 */
public final class Resources {

	// ==========================================================
	// Static members.
	// ==========================================================

	/** Full paths to image-containing directories. **/
	private static ArrayList<String> imagePaths = new ArrayList<>();
	
	/** Locations associated with other identifiers. **/
	private static TreeMap<String,String> imageLocations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/** Cache of system images. **/
	private static TreeMap<String,Image> systemImageCache = new TreeMap<>();

	/**
	 * Lists the resources from the specified location string.  The string 
	 * should be well formatted.  The provided string has the form 
	 * {@code <type>:<path>} where type identifies the location type and 
	 * path provides instructions regarding that type.  The recognized types are:
	 * <ul>
	 * <li>{@code file:}: The local file system provides the location.
	 * <li>{@code code:}: A resource that is found in a system code 
	 *     jar file provides the location.
	 * <li>{@code url:}: A resource that on the network provides the location.
	 * <li>{@code zip:}: A ZIP file provides the location.
	 * </ul>
	 * A location without a prefix is treated as a file location.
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
	 * 
	 * @param location The resource location to use.

	 * @return The resources located by the {@code list()} method.
	 * @throws Exception if the resources cannot be found.
	 */
	public static String[] list(String location) throws Exception {
		return ResourceTypes.list(location);
	}

	/**
	 * Creates the resource from the specified location string.  The string 
	 * should be well formatted.  The provided string has the form 
	 * {@code <type>:<path>} where type identifies the location type and 
	 * path provides instructions regarding that type.  The recognized types are:
	 * <ul>
	 * <li>{@code file:}: The local file system provides the location.
	 * <li>{@code code:}: A resource that is found in a system code 
	 *     jar file provides the location.
	 * <li>{@code url:}: A resource that on the network provides the location.
	 * <li>{@code zip:}: A resource that is a file inside a ZIP file.
	 * </ul>
	 * The string should be well formatted as one of the following:
	 * <ul>
	 * <li>{@code file:<file-path>}: Explicit local file.
	 * <li>{@code code:<code-path>}: Typically found in a JAR file. 
	 * <li>{@code url:<url-path>}: A resource from a URL.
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
	public static Resource create(String location) throws Exception {
		return ResourceTypes.create(location);
	}

	/**
	 * Returns {@code true} if the specified location exists.
	 * 
	 * @param location The location of the new resource.
	 * @return Whether the location is loadible.
	 */
	public static boolean exists(String location) throws Exception {
		// The resource is only probed, then closed. Exceptions from create propagate rather than
		// being reported as false.
		Resource res = create(location);
		boolean canInput = res.canInput();
		res.close();
		return canInput;
	}

	/**
	 * Returns the index to the last path separator or {@code -1} if no 
	 * separator is found.  A path allows slash and backlash so the index 
	 * is into the last separator even if mixed.
	 * 
	 * @param path The path to check.

	 * @return The index of the last path separator, or {@code -1} if none.
	 */
	private static int lastSeparatorIndex(String path) {
		int is = path.lastIndexOf('/');
		int ib = path.lastIndexOf('\\');
		// For "a\\b/c" the slash at 3 wins over the backslash at 1. With neither separator present
		// the result is -1.
		if( is < 0 ) return ib;
		if( ib < 0 ) return is;
		return Math.max(is, ib);
	}

	/**
	 * Returns the base part of the location, which is the part up to and including
	 * the last separator.  If the location is {@code a/b/c} then {@code c}
	 * is likely a resource while {@code a/b/} is the base.  If there is no base
	 * associated with a location then an empty string is returned.
	 * 
	 * @param location The location to use to find the base.

	 * @return The base string, or an empty string if there is no base.
	 */
	public static String getBase(String location) {
		int index;
		if( (index = lastSeparatorIndex(location)) < 0 ) {
			return "";
		}
		else {
			// The separator is kept: "a/b/c" gives "a/b/", and a location ending in a separator is
			// all base.
			return location.substring(0, index + 1);
		}
	}

	/**
	 * Returns the name part of the location, which is the item or entry 
	 * that is managed by the resource.  See {@link #getBase(String)}.  A name
	 * always exists for a location, which is why {@code getName()} is never null.
	 * 
	 * @param location The location to use to find the name.

	 * @return The name string.
	 */
	public static String getName(String location) {
		int index;
		if( (index = lastSeparatorIndex(location)) < 0 ) {
			return location;
		}
		else {
			// For "a/b/c" this is "c", and for "a/b/" it is the empty string, never null.
			return location.substring(index + 1);
		}
	}

	/**
	 * Returns a location combination of a base and a name.  The separator
	 * chosen for the combination is the first of the following:
	 * <ul>
	 * <li>no-separator: if the base ends in a 
	 *      separator then a separator is not needed
	 * <li>forward-slash: if the base contains a forward slash
	 * <li>backward-slash: if the base contains a backslash
	 * <li>forward-slash: otherwise
	 * </ul>
	 * The combination may not necessarily be correct under all
	 * resource managers.  No attempt is made to properly insert URL-safe
	 * strings when locations are URLs.
	 * 
	 * @param base The base to use.
	 * @param name The name to use.

	 * @return The combined string.
	 * @throws RuntimeException if either the base or name is null. 
	 */
	public static String combine(String base, String name) {
		if( base == null ) {
			throw new RuntimeException("Resources : Resource base is null");
		}
		if( name == null ) {
			throw new RuntimeException("Resources : Resource name is null");
		}
		// Examples: ("a/b/","c") gives "a/b/c", ("a\\b","c") gives "a\\b\\c", and ("a","c") gives
		// "a/c". A forward slash anywhere wins over a backslash that is not the last character.
		int end;
		// An empty base adds no separator, so combining "" and "x" gives "x".
		if( ((end = base.length() - 1) == -1) ) {
			// Empty.
			return name;
		}
		else if( base.lastIndexOf('/') == end ) {
			// Ends in forward.
			return base + name;
		}
		else if( base.lastIndexOf('\\') == end ) {
			// Ends in backward.
			return base + name;
		}
		else if( base.lastIndexOf('/') >= 0 ) {
			// Has forward slash not at end.
			return base + "/" + name;
		}
		else if( base.lastIndexOf('\\') >= 0 ) {
			// Has backward slash not at end.
			return base + "\\" + name;
		}
		else {
			// Use forward default.
			return base + "/" + name;
		}
	}

	/**
	 * Reads a properties input stream and returns the result.
	 * If the stream starts with {@code <} (after an optional byte-order mark) then it is read as
	 * an XML property stream.
	 * 
	 * @param in The input stream to read.
	 * @param closeIt Whether to close the input stream.

	 * @return The loaded properties.
	 * @throws Exception if the stream cannot be read.
	 */
	public static Properties readProperties(InputStream in, boolean closeIt) throws Exception {
		Properties pp = new Properties();
		int first;
		// Four bytes of pushback cover the worst case below, where the first byte and three more
		// are all returned to the stream.
		PushbackInputStream src = new PushbackInputStream(
				new BufferedInputStream(in, 1024), 4);
		// An empty stream yields empty properties without calling either loader.
		if( (first = src.read()) >= 0 ) {
			// 0xEF is the first byte of a UTF-8 byte-order mark, which would otherwise hide a
			// leading '<'.
			if( first == 0xef ) {
				// Possible unicode marker.
				int a, b, c;
				a = src.read();
				b = src.read();
				c = src.read();
				// Bytes are unread in reverse so the stream yields them again in their original
				// order. End-of-stream values are not pushed back.
				if( c >= 0 ) {
					src.unread(c);
				}
				if( b >= 0 ) {
					src.unread(b);
				}
				if( a >= 0 ) {
					src.unread(a);
				}
				src.unread(first);
				// The format test uses the fourth byte, the one after the mark, whether or not the
				// second and third bytes complete a mark. All read bytes, mark included, stay in
				// the stream handed to the loader.
				first = c;
			}
			else {
				// Non-unicode first character so return to stream.
				src.unread(first);
			}
			boolean isXML;
			// Only a leading '<' selects the XML format. Anything else, including leading
			// whitespace, is read as key=value text.
			if( (isXML = (first == '<')) == true ) {
				pp.loadFromXML(src);
			}
			else {
				pp.load(src);
			}			
		}
		if( closeIt ) {
			// Closing the wrapper also closes the caller's stream. With closeIt false, the caller
			// keeps ownership of it.
			src.close();
		}
		return pp;
	}

	/**
	 * Returns the properties at the specified location.
	 * XML-style property files are detected automatically.  If the location
	 * has no input then {@code null} is returned.
	 * 
	 * @param location The location of the new resource.

	 * @return The loaded properties or {@code null} if none could be loaded.
	 */
	public static Properties getProperties(String location) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		Resource res;
		// No input gives null rather than empty properties, and the resource is still closed on
		// this path.
		if( ((res = Resources.create(location)).canInput()) == false ) {
			res.close();
			return null;
		}
		Properties result = readProperties(res.getInputStream(), true);
		res.close();
		return result;
	}

	/**
	 * Returns a promise by delegating to {@link #getProperties(String)}.
	 * 
	 * @param location The location to get.

	 * @return A promise holding the properties.
	 * @throws Exception if the properties cannot be read.
	 */
	public static APromise<Properties> getPropertiesAsync(final String location) throws Exception {
		// getProperties runs to completion before the promise is built. Reading therefore happens
		// on the calling thread, and failures are thrown here rather than through the promise.
		return APromise.promise(getProperties(location));
	}

	/**
	 * Writes the specified properties to the location according to
	 * the properties string format.  An optional comment string is
	 * allowed which is handled as specified by the 
	 * {@link java.util.Properties#store(java.io.OutputStream, java.lang.String)}
	 * method.  The comment value can be {@code null} which means
	 * no comment exists.
	 * 
	 * @param location The location to write the properties to.
	 * @param props The properties to write.
	 * @param comments The associated comment for the properties.
	 * @throws Exception if the properties cannot be written.
	 */
	public static void setProperties(String location, Properties props, String comments) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		if( props == null ) {
			throw new IllegalArgumentException("Resources : The properties cannot be null");
		}
		Resource res;
		// Writing requires canOutput. Otherwise the resource is closed and a RuntimeException
		// names the location.
		if( ((res = Resources.create(location)).canOutput()) == false ) {
			res.close();
			throw new RuntimeException("Resources : Cannot write to resource '" + location + "'");
		}
		OutputStream os = new BufferedOutputStream(res.getOutputStream());
		props.store(os, comments);
		// The stream is flushed and closed before the resource, so buffered bytes reach it while
		// it is still open.
		os.flush();
		os.close();
		res.close();
	}

	/**
	 * Returns the raw data-keys that are defined at the specified location.
	 * If the location has no input then null is returned.
	 * <p>
	 * It is often more convenient to use {@link #getProperties} when a simple
	 * list of properties is returned.
	 * 
	 * @param location The location of the new resource.

	 * @return The loaded data keys.
	 * @throws Exception if the keys cannot be read.
	 * @throws IllegalArgumentException if the location is {@code null}.
	 */
	public static DataKey[] getDataKeys(String location) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		Resource res;
		if( ((res = Resources.create(location)).canInput()) == false ) {
			res.close();
			return null;
		}
		InputStream is = new BufferedInputStream(res.getInputStream());
		// The store instance is chosen from the location string.
		DataKey[] keys = DataKeyStore.getReadInstance(location).readFromStream(is, location);
		is.close();
		res.close();
		return keys;
	}

	/**
	 * Writes the specified data-keys to the location according to
	 * the data-key store format.  An optional comment string is
	 * allowed which is handled as specified by the 
	 * {@link DataKeyStore#writeToStream(OutputStream, String, DataKey[])}
	 * method.
	 * 
	 * @param location The location of the new resource.
	 * @param keys The data keys to write.
	 * @param comments The associated comment for the data keys.
	 * @return The data keys that were input.
	 * @throws Exception if the keys cannot be written.
	 * @throws IllegalArgumentException if either the location or keys are
	 *      {@code null}.
	 */
	public static DataKey[] setDataKeys(String location, DataKey[] keys, String comments) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		if( keys == null ) {
			throw new IllegalArgumentException("Resources : The data-keys cannot be null");
		}
		Resource res;
		if( ((res = Resources.create(location)).canOutput()) == false ) {
			res.close();
			throw new RuntimeException("Resources : Cannot write to resource '" + location + "'");
		}
		OutputStream os = new BufferedOutputStream(res.getOutputStream());
		DataKeyStore.getWriteInstance(location).writeToStream(os, comments, keys);
		os.flush();
		os.close();
		res.close();
		// This is the caller's own array, not a copy.
		return keys;
	}

	/**
	 * Returns the document at the specified location or {@code null}
	 * if no binary buffer is obtained from the location.
	 * 
	 * @param location The location of the new resource.

	 * @return The found document at the location.
	 * @throws Exception if the document cannot be read.
	 */
	public static Document getDocument(String location) throws Exception {
		ByteArrayOutput out;
		if( (out = getBinaryBuffer(location)) == null ) {
			return null;
		}
		// Only the first getPosition() bytes of the backing array hold data.
		ByteArrayInputStream is = new ByteArrayInputStream(out.getBuffer(), 0, out.getPosition());
		return XMLDocuments.readDocument(is);
	}

	/**
	 * Writes document to the resource at the specified location.
	 * 
	 * @param location The location to write the document to.
	 * @param doc The document to write.
	 * @param saveSpace Whether to save space with minimal whitespace.
	 * @throws Exception if the document cannot be written
	 * @throws IllegalArgumentException if either the location or document is
	 *      {@code null}.
	 */
	public static void setDocument(String location, Document doc, boolean saveSpace) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		if( doc == null ) {
			throw new IllegalArgumentException("Resources : Cannot write a null document to '" + location + "'");
		}
		BufferOutputStream out = new BufferOutputStream(1000);
		// The document is fully serialized in memory before the resource is created, so a
		// serialization failure never opens the target.
		XMLDocuments.writeDocument(doc, out, saveSpace);
		setBinary(location, out.getBuffer(), 0, out.getSize());
	}

	/**
	 * Opens a buffered text resource stream, which is a stream made for reading
	 * text from some resource.  Any exception is thrown to caller.
	 * 
	 * @param location The resource location to check.

	 * @return The buffered reader.
	 * @throws Exception if the reader cannot be opened, which may occur 
	 *     if the resource does not exist. 
	 */
	public static BufferedReader openTextFile(String location) throws Exception {
		Resource res = Resources.create(location);
		// The reader decodes with the platform default charset, and the caller must close it.
		return new BufferedReader(new InputStreamReader(res.getInputStream()));
	}

	/**
	 * Gets the input stream buffer from the specified resource.
	 * This is not recommended for large files because it uses a 
	 * raw byte array as a buffer.
	 * 
	 * @param location The location from which to get input.

	 * @return The binary buffer retrieved from the location.
	 * @throws Exception if the stream cannot be read.
	 */
	public static ByteArrayOutput getBinaryBuffer(String location) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		int ch;
		// The buffer starts at 1024 bytes, and the whole resource ends up held in memory.
		ByteArrayOutput out = new ByteArrayOutput(new byte[1024], location);
		// No canInput check is made, so a missing resource surfaces as an exception from
		// getInputStream rather than as null.
		Resource res = Resources.create(location);
		InputStream src = new BufferedInputStream(res.getInputStream());
		while( (ch = src.read()) >= 0 ) {
			out.write(ch);
		}
		src.close();
		res.close();
		return out;
	}

	/**
	 * Returns a binary array from the input stream of the specified resource.
	 * See {@link #getBinaryBuffer(String)}.
	 * 
	 * @param location The location from which to get input.

	 * @return The binary data.
	 * @throws Exception if the data cannot be read.
	 * @throws IllegalArgumentException if the location is {@code null}.
	 */
	public static byte[] getBinary(String location) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		ByteArrayOutput out;
		if( (out = getBinaryBuffer(location)) == null ) {
			return null;
		}
		// When the data exactly fills the backing array, that array is returned without copying.
		// Otherwise copyBuffer is used.
		if( out.getPosition() == out.getBuffer().length ) {
			return out.getBuffer();
		}
		return out.copyBuffer();
	}

	/**
	 * Writes a binary array of bytes into the output stream of the specified resource.
	 * 
	 * @param location The location to write to.
	 * @param binary The binary data to write.
	 * @param offset The offset into the binary array to begin writing.
	 * @param length The number of bytes to write.
	 * @throws Exception if the resource cannot be written to for any reason,
	 *     such as a permissions, disk space, or memory problem.
	 * @throws IllegalArgumentException if either the location or binary is null,
	 *     or if the offset or extent are out of range.
	 */
	public static void setBinary(String location, byte[] binary, int offset, int length) throws Exception {
		if( location == null ) {
			throw new IllegalArgumentException("Resources : The location cannot be null");
		}
		if( binary == null ) {
			throw new IllegalArgumentException("Resources : The binary data cannot be null");
		}
		if( offset < 0 ) {
			throw new IllegalArgumentException("Resources : The binary offset (" + offset + ") cannot be negative");
		}
		// An offset equal to binary.length is allowed, and with length 0 it writes nothing.
		if( offset > binary.length ) {
			throw new IllegalArgumentException("Resources : The binary offset (" + offset + ") exceeds length " +
					binary.length);
		}
		// Example: a 10-byte array with offset 8 and length 4 gives extent 12 and is rejected.
		if( (offset + length) > binary.length ) {
			throw new IllegalArgumentException("Resources : The binary extent (" + (offset + length) + 
					") exceeds length " + binary.length);
		}
		Resource res;
		if( ((res = Resources.create(location)).canOutput()) == false ) {
			res.close();
			throw new RuntimeException("Resources : Cannot write to resource '" + location + "'");
		}
		OutputStream os = new BufferedOutputStream(res.getOutputStream());
		os.write(binary, offset, length);
		os.flush();
		os.close();
		res.close();
	}

	/**
	 * Indicates an association between an image name and a specified location.  This allows
	 * the lookup to skip the usual image paths for specified image names.  The
	 * provided name is a bare name with no path information (see {@link #getSystemImage}).
	 * 
	 * @param name The unique name of the image.
	 * @param location The location of the resource containing the image.
	 */
	public static void addImageLocation(String name, String location) {
		// Names are compared without regard to case, so "Eye.png" and "eye.png" share one entry.
		synchronized( imageLocations ) {
			imageLocations.put(name, location);
		}
	}

	/**
	 * Removes a specific image location.  If no such image mapping is located then
	 * there is no effect.
	 * 
	 * @param name The unique name of the image to remove.
	 * @see #addImageLocation(String, String)
	 */
	public static void removeImageLocation(String name) {
		synchronized( imageLocations ) {
			imageLocations.remove(name);
		}
	}

	/**
	 * Returns a specified location for an image name or {@code null} if the name
	 * is unknown.
	 * 
	 * @param name The name of the image to find.

	 * @return The possible location of the image.
	 * @see #addImageLocation(String, String)
	 */
	public static String getImageLocation(String name) {
		synchronized( imageLocations ) {
			return imageLocations.get(name);
		}
	}

	/**
	 * Returns the number of image locations.

	 * @return The image location count.
	 */
	public static int getImageLocationCount() {
		synchronized( imageLocations ) {
			return imageLocations.size();
		}
	}

	/**
	 * Adds an image path for finding an image using {@linkplain #getSystemImage(String)}.
	 * Paths are checked in the order returned by {@linkplain #getImagePaths()}.
	 * @param path The path to add.
	 */
	public static void addImagePath(String path) {
		// Null and empty paths are ignored, and a path already present is not added again. Each
		// path therefore keeps the position of its first addition.
		if( path == null ) return;
		if( path.length() == 0 ) return;
		synchronized( imagePaths ) {
			if( imagePaths.contains(path) == false ) {
				imagePaths.add(path);
			}
		}
	}

	/**
	 * Removes a prior added image path.
	 * @param path The path to remove.
	 */
	public static void removeImagePath(String path) {
		if( path == null ) return;
		if( path.length() == 0 ) return;
		synchronized( imagePaths ) {
			// Removal uses equals and is case-sensitive. Since duplicates are never added, one
			// call removes the path entirely.
			imagePaths.remove(path);
		}
	}

	/**
	 * Gets the current set of all paths that should be used to search for
	 * image resources.  These paths may contain meta location mappings.
	 * <p>
	 * The paths from the {@code system.imagepath} setting (separated by semicolons,
	 * default {@code <SYSTEMPATH>/image}) come first, followed by the added image paths.
	 * 
	 * @return The ordered array of file-path strings for finding images.
	 */
	private static String[] getImagePaths() {
		ArrayList<String> paths = new ArrayList<>();
		String path;
		// Paths from the setting always come before paths added through addImagePath.
		if( (path = Settings.get("system.imagepath", "<SYSTEMPATH>/image")) != null && path.length() > 0 ) {
			// StringTokenizer drops empty segments, so "a;;b" gives two paths.
			StringTokenizer ss = new StringTokenizer(path, ";");
			while( ss.hasMoreTokens() ) {
				paths.add(ss.nextToken());
			}
		}
		synchronized( imagePaths ) {
			// The list is copied under the lock so callers can iterate the result without holding
			// it.
			paths.addAll(imagePaths);
		}
		return paths.toArray(new String[0]);
	}

	/**
	 * Returns an array of strings from a semicolon-separated path list.
	 * 
	 * @param pathlist the semicolon-separated list of paths.

	 * @return The list of paths.
	 */
	public static String[] parsePathList(String pathlist) {
		if( pathlist == null ) {
			// Null gives an empty array, not null.
			return new String[0];
		}
		ArrayList<String> paths = new ArrayList<>();
		StringTokenizer ss = new StringTokenizer(pathlist, ";");
		while( ss.hasMoreTokens() ) {
			paths.add(ss.nextToken());
		}
		return paths.toArray(new String[0]);
	}

	/**
	 * Returns {@code true} if the specified location looks like it is 
	 * only a filename and no path has been located inside the name.  For
	 * instance {@code data.png} is a bare filename and {@code d:\images\data.png}
	 * is not a bare filename, and neither is {@code images/data.png}.
	 * 
	 * @param name The name to check.
	 * @return {@code true} if the name contains no path separator.
	 */
	private static boolean isBareName(String name) {
		// Both separators are checked on every platform.
		if( ((name.indexOf('\\') < 0) && (name.indexOf('/') < 0)) ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Attempts to read an image using an appropriately found image reader.  If no such
	 * reader is found then {@code null} is returned.
	 * 
	 * @param location The location of the image being read.
	 * @param buffer The buffer containing the image data.

	 * @return The first image at the stream input or {@code null} if no 
	 *      image reader was found for the format.
	 */
	private static Image readImage(String location, ByteArrayOutput buffer) {
		try {
			I_ImageReader imagereader;
			// The reader is chosen from the location alone, so an unrecognized name yields null
			// before any data is examined.
			if( (imagereader = ImageReadManager.read(location)) == null ) {
				return null;
			}
			imagereader.open(new ByteArrayInput(buffer.getBuffer(), 0, buffer.getPosition(), location));
			BufferedImage image = null;
			if( imagereader.getImageCount() > 0 ) {
				// Only the first image is returned, and any further images are ignored.
				image = imagereader.getImage(0).asBufferedImage();
			}
			imagereader.close();
			return image;
		}
		catch(Exception e) {
			// Decoding errors are logged and reported as null.
			Message.printError("Resources", e, "Error while reading image '" + location + "'");
			return null;
		}
	}

	/**
	 * Returns the image corresponding to the resource at the location argument.
	 * Images the AWT toolkit cannot create are read through an image reader.
	 * A bare name is looked up through {@link #getSystemImage(String)}.
	 * If an image cannot be located with the specified name then {@code null} is returned.
	 * 
	 * @param location The location of the image to find.  This is not checked
	 * for validity before being used.
	 * @return The image, or {@code null} if not found.
	 * @see #addImageLocation(String, String)
	 */
	public static Image getImage(String location) {
		if( location == null || location.length() == 0 ) {
			return null;
		}
		// Bare names go to getSystemImage, which sends names containing separators back here, so
		// the two methods never call each other in a loop.
		if( isBareName(location) ) {
			// Passing a bare name of an image file to getImage causes this
			// so it will look in the image location arrays.
			return getSystemImage(location);
		}
		try {
			ByteArrayOutput out;
			if( (out = getBinaryBuffer(location)) == null ) {
				return null;
			}
			Image img = null;
			// Try AWT image creation.
			if( (img = Toolkit.getDefaultToolkit().createImage(out.getBuffer(), 0, 
					out.getPosition())) != null ) {
				// Load immediately so a failure shows in getWidth.
				Tracker.trackImage(img);
			}
			// Use the image reader IO package.
			if( (img == null) || img.getWidth(null) < 0 ) {
				// A negative width after tracking means the toolkit could not decode the data. The
				// image reader then gets a second try with the same bytes.
				img = readImage(location, out);
			}
			return img;
		}
		catch(Exception e) {
			// Any failure, including a missing resource, is logged and reported as null.
			Message.printError("Resources", e, "Error while getting image from '" + location + "'");
			return null;
		}
	}

	/**
	 * Returns the image corresponding to the resource at the location argument
	 * as a buffered image.
	 * 
	 * @param location The location of the image to find.  This is not checked
	 * for validity before being used.
	 * @return The buffered image.
	 * @see #getImage(String)
	 */
	public static BufferedImage getBufferedImage(String location) {
		return ImageUtil.toBufferedImage(getImage(location), true);
	}

	/**
	 * Gets the system image with the specified bare name.  A name with path
	 * information is passed to {@link #getImage(String)}.  Otherwise the cache,
	 * the image locations and then the image paths are searched.
	 * @param name The bare image name, for instance "Application.png", "eye.jpg", etc.
	 * @param imagepaths the image paths to use to look up the image, or {@code null} 
	 *     to use the default installed image paths.
	 * @return The image, or {@code null}.
	 * 
	 * @see #getSystemImage(String)
	 */
	public static Image getSystemImage(String name, String[] imagepaths) {
		if( name == null || name.length() == 0 ) {
			return null;
		}
		if( isBareName(name) == false ) {
			// No substitutions for names that have more information
			// that a bare name.
			return getImage(name);
		}
		// containsKey is needed because misses are cached as null. Once a name misses, later
		// locations or paths are not searched for it. This cache is case-sensitive, unlike the
		// location map.
		if( systemImageCache.containsKey(name) ) {
			return systemImageCache.get(name);
		}
		try {
			String location;
			// An explicit location bypasses the image paths, and its result is cached even when
			// null.
			if( (location = getImageLocation(name)) != null ) {
				Image img = getImage(location);
				systemImageCache.put(name, img); // Can cache the image itself.
				return img;
			}

			// The cache key is the name alone, so an image found through one imagepaths array is
			// returned for later calls with any other array.
			if( imagepaths == null ) {
				imagepaths = getImagePaths();
			}
			for (int i = 0; i < imagepaths.length; i++) {
				// Meta mappings are replaced after combining. For example, "<SYSTEMPATH>/image"
				// with "eye.png" becomes "<SYSTEMPATH>/image/eye.png" before mapping.
				String resource = Settings.replaceMetaMappings(
					Resources.combine(imagepaths[i], name));
				Resource res = Resources.create(resource);
				boolean canInput = res.canInput();
				// The probe resource is closed before getImage opens its own. A readable file that
				// fails to decode moves on to the next path.
				res.close();
				if( canInput ) {
					Image img;
					if( (img = getImage(resource)) != null ) {
						systemImageCache.put(name, img); // Can cache the image itself.
						return img;
					}
				}
			}
			// The miss is cached so later calls skip the search.
			systemImageCache.put(name, null);
			return null;
		}
		catch(Exception e) {
			Message.printError("Resources", e, "Error while getting image");
			return null;
		}
	}

	/**
	 * Gets the system image with the specified bare name using the default
	 * image paths.
	 * 
	 * @param name The bare image name, for instance "Application.png", "eye.jpg", etc.
	 * @return The image, or {@code null}.
	 * @see #getSystemImage(String, String[])
	 */
	public static Image getSystemImage(String name) {
		// Null selects the default image paths.
		return getSystemImage(name, null);
	}

	/**
	 * Gets an icon made using the resulting image.
	 * 
	 * @param location The location from which to get the image.
	 * @return The icon or {@code null} if no such resource.
	 */
	public static ImageIcon getImageIcon(String location) {
		Image img;
		if( (img = getImage(location)) == null ) {
			return null;
		}
		return new ImageIcon(img);
	}

	/**
	 * Accepts an embedded resource.  This implementation does nothing.
	 * 
	 * @param res The embedded resource.
	 */
	public static void addEmbeddedResource(EmbeddedResource res) {
	}

	/**
	 * Prevents construction.
	 */
	private Resources() {}
}
