package com.torvibex.tool.resource.ext;

import com.torvibex.tool.io.TrackedFiles;
import com.torvibex.tool.resource.Resource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 A Resource class for URL locations.
 Implements a read-only resource that is read from a URL.
**/
public final class URLResource implements Resource {
	public static final String PROTOCOL = "URL:";
	
	private String location;
	
	public URLResource(String location) {
		this.location = location;
	}
	
	public final String getLocation() {
		return location;
	}
	
	public final boolean canInput() {
		try {
			// Probing opens a real connection, so each call costs a network request. Any failure,
			// including a malformed URL, gives false.
			InputStream in = getInputStream();
			in.close();
			return true;
		} catch (Exception e) {}
		return false;
	}
	
	public final long getSize() {
		return -1;
	}
	
	public final InputStream getInputStream() throws Exception {
		// A malformed location throws here, before anything is logged.
		URL url = new URL(location);
		
		TrackedFiles.log("URLResource.openInput", location);
		
		return url.openConnection().getInputStream();
	}

	public final boolean canOutput() {
		return false;
	}
	
	public final OutputStream getOutputStream() throws Exception {
		throw new RuntimeException("URLResource : Cannot output to a URL-resource");
	}

	public final void close() {
	}

	
	/**
	 Called by Resources to list resources under a URL base, using its resource list.
	**/
	public static String[] listResources(String base) throws Exception {
		// URLs cannot be enumerated, so listing relies on a resource list published at the base.
		return ResourceUtil.readResourceList(base);
	}
	
}
