/*
 * Routes file operations to a FileStore chosen by file name. getStore scans a shared registry of
 * stores in registration order and falls back to one LocalFileStore when none accepts the name.
 * Nearly every read, write, listing and metadata method is a thin pass-through to that store, and
 * the Async variants wrap it with AsyncWrapper to return APromise results. String helpers split
 * names on either slash or backslash, and the default FileContents readers fetch each part
 * separately, so parts may live in different stores.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.promise.APromise;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public final class FileSystem
{
	/**
	 * This registry is shared by all callers, and registration order decides which store wins when
	 * several accept the same name. It never holds a GlobalFileStore, since addStore rejects them.
	 */
	private static final ArrayList<FileStore> stores = new ArrayList<FileStore>();
	/**
	 * This is the fallback for names no registered store accepts. isLocalFile and
	 * processLocalFileName detect local files by identity with this instance.
	 */
	private static final FileStore defaultStore = new LocalFileStore();
	
	private FileSystem() {}
	
	
// File stores and file name management ---------------------------------------------------------
	
	public static void addStore(FileStore store)
	{
		// Refusing GlobalFileStore keeps getStore from ever returning one, so a global store's
		// delegation back through FileSystem resolves to some other store. Duplicates are not
		// checked, and a store added twice is listed twice.
		if (store instanceof GlobalFileStore) throw new RuntimeException("FileSystem : Cannot add a GlobalFileStore instance");
		
		stores.add(store);
	}
	
	
	public static void removeStore(FileStore store)
	{
		// ArrayList.remove drops only the first equal entry, so a store added twice stays
		// registered once.
		stores.remove(store);
	}
	
	
	public static FileStore[] listStores()
	{
		// Returns a fresh array, so changing it leaves the registry untouched.
		return stores.toArray(new FileStore[0]);
	}
	
	
	public static FileStore getStore(String fileName)
	{
		// Scans linearly in registration order and uses the first store whose acceptsFile returns
		// true, even if a later store also accepts the name.
		for (int i=0; i<stores.size(); i++)
			if (stores.get(i).acceptsFile(fileName)) return stores.get(i);
		
		return defaultStore;
	}
	
	
	public static AsyncFileStore getAsyncStore(String fileName)
	{
		return AsyncWrapper.wrap(getStore(fileName));
	}


	public static boolean isLocalFile(String filename)
	{
		// This identity check is true exactly when no registered store accepted the name.
		if (getStore(filename) == defaultStore) return true;
		return false;
	}
	
	
	public static boolean isReadOnly(String filename)
	{
		return getStore(filename).isReadOnly();
	}
	
	
	public static String processLocalFileName(String filename)
	{
		// Only names that fall to the default store are rewritten through toLocalPath. Names owned
		// by other stores come back unchanged.
		if (isLocalFile(filename))
			filename = ((LocalFileStore) defaultStore).toLocalPath(filename);
		
		return filename;
	}

	
// File name functions --------------------------------------------------------------------------
	
	public static String getParentFile(String filename)
	{
		int p1 = Strings.lastIndexOf(filename, "\\");
		int p2 = Strings.lastIndexOf(filename, "/");

		// Either separator counts, so mixed names work: for "a/b\c.txt" the backslash at 3 is
		// later than the slash at 1, giving the parent "a/b".
		int p = (p1 > p2) ? p1 : p2;
		// A bare name without any separator has no parent and yields null.
		if (p < 0) return null;

		return Strings.substring(filename, 0, p);
	}


	public static String getSiblingFile(String filename, String sibling)
	{
		int p1 = Strings.lastIndexOf(filename, "\\");
		int p2 = Strings.lastIndexOf(filename, "/");

		int p = (p1 > p2) ? p1 : p2;
		// Without a separator the sibling is returned alone. Otherwise the separator is kept, so
		// "d/x.txt" with "y.txt" gives "d/y.txt".
		if (p < 0) return sibling;

		return Strings.substring(filename, 0, p + 1) + sibling;
	}


	public static String getName(String filename, boolean keepExtension)
	{
		int p1 = Strings.lastIndexOf(filename, "\\");
		int p2 = Strings.lastIndexOf(filename, "/");

		int p = (p1 > p2) ? p1 : p2;
		if (p >= 0) filename = Strings.substringFrom(filename, p + 1);

		// Only the last dot after the directory part is cut: "d.v2/a.tar.gz" becomes "a.tar", and
		// "d.v2/file" stays "file" because the directory was removed first.
		if (!keepExtension && ((p = Strings.lastIndexOf(filename, ".")) >= 0))
			filename = Strings.substring(filename, 0, p);

		return filename;
	}


	public static String getExtension(String filename)
	{
		// Working on the name alone keeps dots in directory names from being read as the
		// extension. ".profile" gives "profile", and a name without dots gives "".
		filename = getName(filename, true);

		int p = Strings.lastIndexOf(filename, ".");
		if (p < 0) return "";

		return Strings.substringFrom(filename, p + 1);
	}


	public static String replaceExtension(String filename, String extension)
	{
		// A leading dot on the new extension is dropped because the name keeps its own dot:
		// "d/a.txt" with ".csv" or "csv" gives "d/a.csv".
		if (Strings.startsWith(extension, ".")) 
			extension = Strings.substringFrom(extension, 1);
		
		String name = getName(filename, true);
		int p = Strings.lastIndexOf(name, ".");
		// Names without any extension come back unchanged, and no extension is added.
		if (p < 0) return filename;

		return getSiblingFile(filename, Strings.substring(name, 0, p + 1) + extension);
	}


	public static String replaceExtension2(String filename, String extension)
	{
		String name = getName(filename, true);
		int p = Strings.lastIndexOf(name, ".");
		if (p < 0) return filename;

		// Unlike replaceExtension, the dot is cut off too, so the extension is appended as given:
		// "d/a.txt" with "_1.txt" gives "d/a_1.txt".
		return getSiblingFile(filename, Strings.substring(name, 0, p) + extension);
	}


	public static String trimExtension(String filename)
	{
		// Rebuilds the path around the extension-free name, so "d/a.tar.gz" becomes "d/a.tar".
		return getSiblingFile(filename, getName(filename, false));
	}

	
	public static String getDisplayFileLength(long length)
	{
		// Scales in decimal steps of 1000 with truncating division. For example, 1,500,000 becomes
		// 1500 after one step, which is not below 1000, then 1, so the result is "1 Mbyte".
		long k = Numbers.intToLong(1000);

		if (Numbers.compareLong(length, k) < 0) return length + " byte";
		length = Numbers.divLong(length, k);
		if (Numbers.compareLong(length, k) < 0) return length + " Kbyte";
		length = Numbers.divLong(length, k);
		if (Numbers.compareLong(length, k) < 0) return length + " Mbyte";
		length = Numbers.divLong(length, k);
		if (Numbers.compareLong(length, k) < 0) return length + " Gbyte";
		length = Numbers.divLong(length, k);
		if (Numbers.compareLong(length, k) < 0) return length + " Tbyte";
		length = Numbers.divLong(length, k);

		// Values past the Tbyte step are reported in Pbyte however large the count is.
		return length + " Pbyte";
	}
	
	
// File listing functions -----------------------------------------------------------------------
	
	public static String[] listFiles(String directoryName)
	{
		return getStore(directoryName).listFiles(directoryName);
	}
	
	
	public static APromise<String[]> listFilesAsync(String directoryName) throws Exception
	{
		return getAsyncStore(directoryName).listFilesAsync(directoryName);
	}
	
	
	public static String[] listChildren(String directoryName)
	{
		return getStore(directoryName).listChildren(directoryName);
	}
	
	
	public static APromise<String[]> listChildrenAsync(String directoryName) throws Exception
	{
		return getAsyncStore(directoryName).listChildrenAsync(directoryName);
	}
	
	
// File existence functions ---------------------------------------------------------------------
	
	public static boolean exists(String fileName)
	{
		return fileExists(fileName);
	}
	
	
	public static APromise<Boolean> existsAsync(String fileName) throws Exception
	{
		return fileExistsAsync(fileName);
	}
	
	
	public static boolean fileExists(String fileName)
	{
		return getStore(fileName).fileExists(fileName);
	}
	
	
	public static APromise<Boolean> fileExistsAsync(String fileName) throws Exception
	{
		return getAsyncStore(fileName).fileExistsAsync(fileName);
	}
		
	
	public static long getFileLength(String fileName)
	{
		return getStore(fileName).getFileLength(fileName);
	}
	
	
	public static APromise<Long> getFileLengthAsync(String fileName) throws Exception
	{
		return getAsyncStore(fileName).getFileLengthAsync(fileName);
	}


	public static void setFileLength(String fileName, long length) throws Exception
	{
		getStore(fileName).setFileLength(fileName, length);
	}
	
	
	public static long getFileLastModified(String fileName)
	{
		return getStore(fileName).getFileLastModified(fileName);
	}
	
	
	public static APromise<Long> getFileLastModifiedAsync(String fileName) throws Exception
	{
		return getAsyncStore(fileName).getFileLastModifiedAsync(fileName);
	}
	
	
// Whole file manipulations ---------------------------------------------------------------------
	
	public static boolean copyFile(String sourceFileName, String targetFileName) throws Exception
	{
		// The store is picked by the source name only. The target name is handed to that same
		// store, whichever store its own name would map to.
		return getStore(sourceFileName).copyFile(sourceFileName, targetFileName);
	}
	
	
	public static boolean deleteFile(String fileName) throws Exception
	{
		return getStore(fileName).deleteFile(fileName);
	}
	
	
	public static boolean renameFile(String fileName, String targetFileName) throws Exception
	{
		// As with copyFile, only the source name selects the store.
		return getStore(fileName).renameFile(fileName, targetFileName);
	}


// File reading ---------------------------------------------------------------------------------
	
	public static byte[] readFile(String fileName) throws Exception
	{
		return getStore(fileName).readFile(fileName);
	}
	
	
	public static APromise<byte[]> readFileAsync(String fileName) throws Exception
	{
		return getAsyncStore(fileName).readFileAsync(fileName);
	}
	
	
	public static byte[] readFilePart(String fileName, long offset, int length) throws Exception
	{
		FileStore store = getStore(fileName);
		byte[] bb = store.readFilePart(fileName, offset, length);
		
		// Stores must return exactly the requested byte count. A short or long result becomes an
		// exception here instead of being passed on.
		if (bb.length != length)
			throw new RuntimeException("FileSystem : File store for '" + fileName + "' returned " 
					+ bb.length + " bytes for requested " + length);

		return bb;
	}
	
	
	public static FilePart[] readFileParts(FilePart[] parts) throws Exception
	{
		// Empty input returns a new empty array without touching any store.
		if (parts.length == 0) return new FilePart[0];
		
		// The first part's name selects one store for the whole batch, so all parts are expected
		// to belong to that store.
		String fileName = parts[0].getFileName();
		FileStore store = getStore(fileName);
		return store.readFileParts(parts);
	}
	
	
	public static APromise<byte[]> readFilePartAsync(String fileName, long offset, int length) throws Exception
	{
		return getAsyncStore(fileName).readFilePartAsync(fileName, offset, length);
	}
	
	
	public static byte[] readFilePartInto(String fileName, long offset, int length, byte[] buffer, int bufferOffset) throws Exception
	{
		// A non-positive length skips the read and returns the buffer unchanged. Otherwise the
		// buffer must have room for length bytes from bufferOffset.
		if (length > 0)
		{
			byte[] bb = readFilePart(fileName, offset, length);
			if (bb != null) Numbers.byteArrayCopy(bb, 0, buffer, bufferOffset, length);
		}

		return buffer;
	}
	
	
	public static APromise<Boolean> readFilePartIntoAsync(String fileName, final long offset, final int length, final byte[] buffer, final int bufferOffset) throws Exception
	{
		// The bytes are copied into the caller's buffer only when the read fulfils, so the buffer
		// must not be read until the returned promise yields true.
		return readFilePartAsync(fileName, offset, length).then(new APromise.Fulfill<byte[], Boolean>()
		{
			public Boolean fulfilled(byte[] bb)	throws Exception
			{
				Numbers.byteArrayCopy(bb, 0, buffer, bufferOffset, length);
				return true;
			}
		}, null);
	}
	
	
	public static FileContents readFileContents(FileContents contents) throws Exception
	{
		// With no parts, no store is consulted and the contents get an empty part list.
		if (contents.getPartCount() == 0)
		{
			contents.setPartContents(new ArrayList<byte[]>()); 
			return contents;
		}
		
		// As in readFileParts, the first part's file name decides the store for every part.
		String fileName = contents.getPartFileName(0);
		FileStore store = getStore(fileName);
		return store.readFileContents(contents);
	}
	
	
	public static APromise<FileContents> readFileContentsAsync(final FileContents contents) throws Exception
	{
		// The async path returns the contents as given, without setting an empty part list, unlike
		// readFileContents.
		if (contents.getPartCount() == 0) return APromise.promise(contents);
		
		String fileName = contents.getPartFileName(0);
		AsyncFileStore store = getAsyncStore(fileName);
		return store.readFileContentsAsync(contents);
	}
	
	
// File writing ---------------------------------------------------------------------------------

	public static void writeFile(String fileName, byte[] fileContents) throws Exception
	{
		getStore(fileName).writeFile(fileName, fileContents);
	}
	
	
	public static void writeFileStream(String fileName, InputStream fileContents, boolean close) throws Exception
	{
		getStore(fileName).writeFileStream(fileName, fileContents, close);
	}
	
	
	public static PartialFile writePartialFile(String fileName, long length) throws Exception
	{
		return getStore(fileName).writePartialFile(fileName, length);
	}

	
	public static boolean canModifyFile(String fileName) throws Exception
	{
		return getStore(fileName).canModifyFile(fileName);
	}

	
	public static void modifyFile(String fileName, long offset, byte[] buffer, int start, int length) throws Exception
	{
		getStore(fileName).modifyFile(fileName, offset, buffer, start, length);
	}

	
	public static InputStream openInputStream(String fileName) throws Exception
	{
		return getStore(fileName).openInputStream(fileName);
	}
	
	
	public static OutputStream openOutputStream(String fileName) throws Exception
	{
		return getStore(fileName).openOutputStream(fileName);
	}
	
	
// Text file utilities --------------------------------------------------------------------------
	
	public static BufferedReader readTextFile(String fileName) throws Exception
	{
		return getStore(fileName).readTextFile(fileName);
	}
	
	public static APromise<BufferedReader> readTextFileAsync(final String fileName) throws Exception
	{
		return readFileAsync(fileName).then(new APromise.Fulfill<byte[], BufferedReader>()
		{
			public BufferedReader fulfilled(byte[] buffer) throws Exception
			{
        // A null byte array yields a null reader instead of an exception. The bytes are decoded as
        // UTF-8.
        if (buffer == null) 
        	return null;
        else
        {
        	ByteArrayInputStream inStream = new ByteArrayInputStream(buffer, 0, buffer.length);
        	return new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
        }

			}
		}, null);
	}

	
	
	public static BufferedWriter writeTextFile(String fileName) throws Exception
	{
		return getStore(fileName).writeTextFile(fileName);
	}
	
	
	public static ArrayList<String> readWholeTextFile(String fileName) throws Exception
  {
    BufferedReader br;

    // A null reader from the store means null is returned, not an empty list.
    if ((br = readTextFile(fileName)) == null) return null;

    ArrayList<String> lines = new ArrayList<String>();
    String line;

    // readLine strips line terminators, so the list holds bare lines.
    while ((line = br.readLine()) != null)
      lines.add(line);

    br.close();
    return lines;
  }
	
	
	public static void writeWholeTextFile(String fileName, ArrayList<String> lines) throws Exception
  {
    BufferedWriter bw = writeTextFile(fileName);

    for (String line : lines)
    {
      bw.write(line);
      // newLine writes the platform line separator after every line, including the last.
      bw.newLine();
    }

    bw.close();
  }
	
	
// Misc -----------------------------------------------------------------------------------------	

	public static FileContents readFileContentsDefault(FileContents contents) throws Exception
	{
		// Each part is read through readFilePart, one after another, so each is routed by its own
		// file name and checked for exact length.
		ArrayList<byte[]> res = new ArrayList<byte[]>();
		
		for (int i=0; i<contents.getPartCount(); i++)
			res.add(readFilePart(contents.getPartFileName(i), contents.getPartOffset(i), contents.getPartLength(i)));
		
		contents.setPartContents(res);
		
		return contents;
	}
	
	
	public static APromise<FileContents> readFileContentsDefaultAsync(final FileContents contents) throws Exception
	{
		ArrayList<APromise<byte[]>> pparts = new ArrayList<APromise<byte[]>>();
		
		// All part reads are started before any result is awaited. APromise.all then joins them,
		// and the list it yields becomes the part contents.
		for (int i=0; i<contents.getPartCount(); i++)
			pparts.add(readFilePartAsync(contents.getPartFileName(i), contents.getPartOffset(i), contents.getPartLength(i)));
		
		return APromise.all(pparts).then(new APromise.Fulfill<ArrayList<byte[]>, FileContents>()
		{
			public FileContents fulfilled(ArrayList<byte[]> parts) throws Exception
			{
				Message.print("FileSystem", parts.size() + " file parts loaded");
				contents.setPartContents(parts);
				return contents;
			}
		}, null);
	}
}
