/*
 * Read-only resource for one entry of a zip archive, written as "archive#entry". openZip opens the
 * archive and finds the entry on first use, and the loaded flag skips that work afterwards. close
 * clears all three fields, so the next access reopens the archive. Listing reads a resource-list
 * file, not the archive's directory.
 */
package com.torvibex.tool.resource.ext;

import com.torvibex.tool.io.TrackedFiles;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 A Resource class for the built-in ZIP file system.
 Implements a ZIP resource as a zip file on the current file system.
 The zip file is opened on first access.
**/
public final class ZIPResource implements Resource {
	public static final String PROTOCOL = "ZIP:";
	
	private String location;
	private boolean loaded;
	private ZipFile zipFile;
	private ZipEntry entry;
	
	public ZIPResource(String location) {
		this.location = location;
	}
	
	private void openZip() throws Exception {
		if (loaded) return;
		// "data/a.zip#/img/x.png" splits into "data/a.zip" and, after a leading '/' or '\' is
		// dropped, "img/x.png".
		int index = location.toLowerCase().indexOf("#");
		if (index < 0) throw new RuntimeException("ZIPResource : A ZIP resource should contain a '#' character");
		String zipLoc = location.substring(0, index);
		// Releases an archive left open by an earlier call that failed at the entry lookup,
		// because loaded is set only at the end.
		close();
		zipFile = new ZipFile(zipLoc);
		String entryPath = location.substring(index + 1);
		if (entryPath.startsWith("/")) entryPath = entryPath.substring(1);
		else if (entryPath.startsWith("\\")) entryPath = entryPath.substring(1);
		entry = zipFile.getEntry(entryPath);
		if (entry == null) throw new RuntimeException("ZIPResource : Entry '" + entryPath + "' not found in ZIP '" + zipLoc + "'");
		loaded = true;
	}
	
	public final String getLocation() {
		return location;
	}
	
	public final boolean canInput() {
		try {
			InputStream in = getInputStream();
			in.close();
			return true;
		} catch (Exception e) {}
		return false;
	}
	
	public final long getSize() {
		try {
			openZip();
			// ZipEntry reports -1 for an unknown size, and a failed open also gives -1.
			return entry.getSize();
		} catch (Exception e) {}
		return -1;
	}
	
	public final InputStream getInputStream() throws Exception {
		openZip();
		TrackedFiles.log("ZIPResource.openInput", location);
		// The stream depends on zipFile, so calling close() while it is read closes it too.
		return zipFile.getInputStream(entry);
	}

	public final boolean canOutput() {
		return false;
	}
	
	public final OutputStream getOutputStream() throws Exception {
		throw new RuntimeException("ZIPResource : Cannot output to a zip-resource");
	}

	public final void close() {
		loaded = false;
		entry = null;
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (Exception e) {
				// A failed close is logged, and the fields are still cleared below.
				Message.printError("ZIPResource", e, "Error while closing ZIP file");
			}
			zipFile = null;
		}
	}

	
	/**
	 Called by Resources to list resources under a zip file.
	**/
	public static String[] listResources(String base) throws Exception {
		return ResourceUtil.readResourceList(base);
	}
	
}
