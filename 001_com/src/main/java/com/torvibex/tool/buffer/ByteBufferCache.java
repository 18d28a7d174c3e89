package com.torvibex.tool.buffer;

import com.torvibex.tool.memory.MemoryUse;

import java.util.ArrayList;

/**
 * Cache of byte buffers.
 */
public final class ByteBufferCache {
	
	/**
	 * A maxSize of 0 disables the limit in release. A negative value makes the ArrayList
	 * constructor throw.
	 */
	public ByteBufferCache (int maxSize) {
		super ();
		this.maxSize = maxSize;
		buffers = new ArrayList <byte[]> (maxSize);
	}
	// Maximum number of buffers to cache
	private int maxSize;

	// Stored buffers
	private ArrayList <byte[]> buffers;
	
	/**
	 * Request a buffer with a minimum size.
	 * @param minSize Minimum size
	 */
	public final byte[] request (int minSize) {
		synchronized (buffers) {
			// First fit: the first cached array long enough is returned, not the smallest, so it
			// may exceed minSize. Removing it keeps two callers from getting the same array.
			for (int k=0;k<buffers.size();k++) {
				byte[] buffer = buffers.get (k);
				if (buffer.length >= minSize) {
					buffers.remove (k);
					return buffer;
				}
			}
		}
		// On a miss the new array gets 16384 spare bytes, e.g. minSize 1000 gives byte[17384]. A
		// later request that is slightly larger can then be served from the cache.
		return new byte[minSize+16384];
	}
	
	
	
	/**
	 * Release a buffer.
	 * @param buffer Buffer
	 */
	public final void release (byte[] buffer) {
		if (buffer == null) return;
		synchronized (buffers) {
			// Arrays compare by identity, so this check keeps one array from being cached twice
			// and handed to two requesters.
			if (buffers.contains (buffer)) return;
			// When full, the shortest cached array is evicted only if the released one is longer;
			// otherwise the released one is dropped. With cached lengths 50, 20 and 80, a released
			// length 30 replaces the 20.
			if ((maxSize > 0) && (buffers.size () >= maxSize)) {
				int imin = 0, s = buffers.get (0).length;
				for (int k=1;k<buffers.size ();k++) {
					if (buffers.get (k).length < s) {
						imin = k;
						s = buffers.get (k).length;
					}
				}
				byte[] b = buffers.get (imin);
				if (b.length >= buffer.length) return;
				buffers.remove (imin);
			}
			buffers.add (buffer);
		}
	}
	
	
	
	/**
	 * Release a set of buffers.
	 * @param buffers Buffers
	 */
	public final void release (byte[][] buffers) {
		for (byte[] buffer : buffers) release (buffer);
	}
	
	
	
	/**
	 * Add memory usage of the cached buffers.
	 * @param use Memory usage
	 * @param prefix Prefix
	 */
	public final void addMemoryUse (MemoryUse use, String prefix) {
		synchronized (buffers) {
			for (int i = 0; i < buffers.size (); i++) {
				byte[] b = buffers.get (i);
				use.add (prefix + i, 1 * b.length);
			}
		}
	}

}
