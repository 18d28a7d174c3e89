/*
 * Read-only resource that finds its location first on this class's class path and then through the
 * module loaders of ResourceManager. canInput tests for existence by opening and closing a stream,
 * and any output request throws. listResources turns "CODE:" bases into module resource names.
 */
package com.torvibex.tool.resource.ext;

import com.torvibex.tool.io.TrackedFiles;
import com.torvibex.tool.resource.Resource;
import com.torvibex.tool.resources.ResourceManager;

import java.io.InputStream;
import java.io.OutputStream;

/**
 A Resource class for the built-in code resources system.
 Implements a Resource class by using the class-path.
 Has no delay loading option.
**/
public final class CodeResource implements Resource {
	public static final String PROTOCOL = "CODE:";
	
	private String location;
	
	public CodeResource(String location) {
		this.location = location;
	}
	
	public final String getLocation() {
		return location;
	}
	
	public final boolean canInput() {
		// A missing entry raises a RuntimeException in getInputStream; catching it makes the
		// answer false instead.
		try {
			InputStream in = getInputStream();
			if (in == null) return false;
			
			in.close();
			return true;
		} catch (Exception e) {}
		return false;
	}
	
	public final long getSize() {
		// No length is looked up for a class-path entry, so -1 is always returned.
		return -1;
	}
	
	public final InputStream getInputStream() throws Exception {
		// A name without a leading '/' resolves relative to this class's package. Only if that
		// fails are the module loaders tried, in ResourceManager's order.
		InputStream in = CodeResource.class.getResourceAsStream(location);
		if (in == null) in = ResourceManager.getResourceAsStream(location);
		if (in == null) throw new RuntimeException("CodeResource : Code-resource '" + location + "' not found");
		
		TrackedFiles.log("CodeResource.openInput", location);
		
		return in;
	}

	public final boolean canOutput() {
		return false;
	}
	
	public final OutputStream getOutputStream() throws Exception {
		throw new RuntimeException("CodeResource : Cannot output to a code-resource");
	}

	public final void close() {
	}

	
	/**
	 Called by Resources to list resources with this location base by code-resources.
	**/
	public static String[] listResources(String base) throws Exception {
		// For example, "CODE:/resources_x/image/" becomes "/resources_x/image/" for the lookup.
		// Each result then gets "CODE:" back, so it carries the base's protocol.
		if (!base.startsWith("CODE:")) throw new IllegalArgumentException("CodeResource : Invalid resource base '" + base + "' for a CODE resource");
		String b2 = base.substring("CODE:".length());
		String[] re = ResourceManager.listJarResources(b2);
		for (int i = 0; i < re.length; i++) re[i] = "CODE:" + re[i];
		return re;
	}
	
}
