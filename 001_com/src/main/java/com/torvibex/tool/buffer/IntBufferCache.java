package com.torvibex.tool.buffer;

import com.torvibex.tool.memory.MemoryUse;

import java.util.ArrayList;

/**
 * Cache of int buffers.
 */
public final class IntBufferCache {
	
	
	/**
	 * A maxSize of 0 disables the limit in release. A negative value makes the ArrayList
	 * constructor throw.
	 */
	public IntBufferCache(int maxSize) {
		super ();
		this.maxSize = maxSize;
		buffers = new ArrayList <int[]> (maxSize);
	}
	// Maximum number of buffers to cache
	private int maxSize;

	// Stored buffers
	private ArrayList <int[]> buffers;
	
	
	/**
	 * Request a buffer with a minimum size.
	 * @param minSize Minimum size
	 */
	public final int[] request (int minSize) {
		synchronized (buffers) {
			// First fit: the first long enough array is returned and removed, so it may exceed
			// minSize.
			for (int k=0;k<buffers.size();k++) {
				int[] buffer = buffers.get (k);
				if (buffer.length >= minSize) {
					buffers.remove (k);
					return buffer;
				}
			}
		}
		// The spare 16384 counts elements: a miss allocates 65536 bytes beyond minSize ints.
		return new int[minSize+16384];
	}

	
	/**
	 * Release a buffer.
	 * @param buffer Buffer
	 */
	public final void release (int[] buffer) {
		if (buffer == null) return;
		synchronized (buffers) {
			// Identity check keeps one array from being cached twice.
			if (buffers.contains (buffer)) return;
			// When full, the shortest cached array is evicted only for a longer released one;
			// otherwise the released one is dropped without a log.
			if ((maxSize > 0) && (buffers.size () >= maxSize)) {
				int imin = 0, s = buffers.get (0).length;
				for (int k=1;k<buffers.size ();k++) {
					if (buffers.get (k).length < s) {
						imin = k;
						s = buffers.get (k).length;
					}
				}
				int[] b = buffers.get (imin);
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
	public final void release (int[][] buffers) {
		for (int[] buffer : buffers) release (buffer);
	}
	
	
	
	/**
	 * Add memory usage of the cached buffers.
	 * @param use Memory usage
	 * @param prefix Prefix
	 */
	public final void addMemoryUse (MemoryUse use, String prefix) {
		synchronized (buffers) {
			for (int i = 0; i < buffers.size (); i++) {
				int[] b = buffers.get (i);
				// Each array counts 4 bytes per element under the key prefix plus its current list
				// index.
				use.add (prefix + i, 4 * b.length);
			}
		}
	}

}
