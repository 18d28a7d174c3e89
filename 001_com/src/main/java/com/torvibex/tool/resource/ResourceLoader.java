package com.torvibex.tool.resource;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.BufferOutputStream;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * Resource loader that holds loadable data for an application module or 
 * other entity.  Each resource loader holds 
 * a different set of data.  The resource loader is given a name to 
 * distinguish sets of data but the resource loader does not perform the
 * grouping of data.
 */
@SuppressWarnings("javadoc")
public abstract class ResourceLoader {

	// ==========================================================
	// Instance members.
	// ==========================================================

	/** Name of the resource loader. **/
	protected String name;

	// ==========================================================
	// Constructors.
	// ==========================================================

	/**
	 * Constructs the resource loader.
	 * @param name of the resource loader.
	 */
	public ResourceLoader(String name) {
		// This name appears in log and error messages, and subclasses may also build paths from
		// it.
		this.name = name;
	}

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Returns the name of the resource loader.
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns an input stream for the specified resource 
	 * or {@code null} if not found.  @param path The resource path.

	 * @return The input stream to load.
	 */
	public abstract InputStream getResourceAsStream(String path);

	/**
	 * Returns an input stream for the named image.  @param name The image filename.

	 * @return The input stream to load.
	 */
	public abstract InputStream getImageResource(String name);

	/**
	 * Gets an image read from the resource loader's image data.
	 * @param name The image name (w/o package path).

	 * @return The image or {@code null} if no such resource.
	 */
	public Image getImage(String name) {
		try {
			InputStream entry;
			// A missing image is logged and yields null rather than an exception.
			if( (entry = getImageResource(name)) == null ) {
				Message.printWarning("ModuleResources", "Image '" + name + "' not found by resource loader '" +
						this.name + "'");
				return null;
			}
			BufferedInputStream bs = new BufferedInputStream(entry, 1024);
			BufferOutputStream out = new BufferOutputStream(new byte[4096], 0);
			// The whole image is copied into memory before decoding. The buffered stream keeps
			// these one-byte reads from hitting the source each time.
			int b;
			try {
				while( (b = bs.read()) >= 0 ) {
					out.write(b);
				}
			}
			finally {
				bs.close();
			}
			
			Message.print("ModuleResources", "Creating image '" + name + "' from " + out.getSize() + " bytes");
			// Only the first getSize() bytes of the backing array are passed, because the array
			// can be longer than the data written.
			return Toolkit.getDefaultToolkit().createImage(out.getBuffer(), 0, out.getSize());
		}
		catch(IOException e) {
			// Read failures, unlike a missing image, become unchecked exceptions that carry the
			// loader name.
			throw new RuntimeException("ModuleResources : Error while reading image '" + name +
					"' from resource loader '" + this.name + "'", e);
		}
	}

	/**
	 * Gets an icon made from an image.  @param name The image name (w/o package path).

	 * @return The icon or {@code null} if no such resource.
	 */
	public ImageIcon getImageIcon(String name) {
		Image img;
		// A null image, meaning not found, passes through as a null icon.
		if( (img = getImage(name)) == null ) {
			return null;
		}
		return new ImageIcon(img);
	}

}
