package com.torvibex.tool.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * ResourceLoader that gets resources from a jar file defined by its path.
 */
@SuppressWarnings("javadoc")
public final class ResourceLoaderJarFile extends ResourceLoader {

	// ==========================================================
	// Instance members.
	// ==========================================================

	/** Path of jar file. **/
	private String jarPath;

	/** Jar file. **/
	private JarFile jarFile;

	// ==========================================================
	// Constructors.
	// ==========================================================

	/**
	 * Constructs the resource loader for the jar file.  @param moduleName Short module name.

	 * @param jarPath Path to the jar file.
	 * @throws Exception if the jar file cannot be opened.
	 */
	public ResourceLoaderJarFile(String moduleName, String jarPath) throws Exception {
		super(moduleName);
		this.jarPath = jarPath;
		// The jar is opened once here and reused by every lookup, so a bad path fails construction
		// instead of a later lookup.
		jarFile = new JarFile(jarPath);
	}

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * (overrides method in ResourceLoader)
	 */
	@Override
	public final InputStream getResourceAsStream(String path) {
		// Jar entry names have no leading slash.
		if( path.startsWith("/") ) {
			// Only one leading slash is removed, so "//a" looks up "/a".
			path = path.substring(1);
		}
		ZipEntry entry;
		if( (entry = jarFile.getEntry(path)) == null ) {
			// A missing entry yields null, as the base contract requires.
			return null;
		}
		try {
			return jarFile.getInputStream(entry);
		}
		catch(IOException e) {
			throw new RuntimeException("ResourceLoaderJarFile : Error while reading jar file '" +
					jarPath + "' entry '" + path + "'", e);
		}
	}

	/**
	 * (overrides method in ResourceLoader)
	 */
	@Override
	public final InputStream getImageResource(String name) {
		// For loader name "core" and image "eye.png" this looks up entry
		// "resources_core/image/eye.png" once the leading slash is stripped.
		return getResourceAsStream("/resources_" + this.name + "/image/" + name);
	}

}
