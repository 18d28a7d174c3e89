package com.torvibex.tool.buffer;

import com.torvibex.tool.memory.MemoryUse;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * Cache of long buffers.
 */
public final class LongBufferCache {
	
	
	/**
	 * A maxSize of 0 disables the limit in release. A negative value makes the ArrayList
	 * constructor throw.
	 */
	public LongBufferCache(int maxSize) {
		super ();
		this.maxSize = maxSize;
		buffers = new ArrayList <long[]> (maxSize);
	}
	// Maximum number of buffers to cache
	private int maxSize;

	// Stored buffers
	private ArrayList <long[]> buffers;
	
	
	/**
	 * Request a buffer with a minimum size.
	 * @param minSize Minimum size
	 */
	public final long[] request (int minSize) {
		synchronized (buffers) {
			// First fit: the first long enough array is returned and removed, so it may exceed
			// minSize.
			for (int k=0;k<buffers.size();k++) {
				long[] buffer = buffers.get (k);
				if (buffer.length >= minSize) {
					buffers.remove (k);
					return buffer;
				}
			}
		}
		// The spare 16384 counts elements: a miss allocates 131072 bytes beyond minSize longs.
		return new long[minSize+16384];
	}

	
	/**
	 * Release a buffer.
	 * @param buffer Buffer
	 */
	public final void release (long[] buffer) {
		if (buffer == null) return;
		synchronized (buffers) {
			// Identity check keeps one array from being cached twice.
			if (buffers.contains (buffer)) return;
			// When full, the shortest cached array is evicted only for a longer released one;
			// otherwise the released one is dropped.
			if ((maxSize > 0) && (buffers.size () >= maxSize)) {
				int imin = 0, s = buffers.get (0).length;
				for (int k=1;k<buffers.size ();k++) {
					if (buffers.get (k).length < s) {
						imin = k;
						s = buffers.get (k).length;
					}
				}
				long[] b = buffers.get (imin);
				if (b.length >= buffer.length) {
					// Each log names the length of the array dropped: the released one here, the
					// evicted one below.
					Message.print ("LongBufferCache", "Discarding buffer long["+buffer.length+"]");
					return;
				}
				buffers.remove (imin);
				Message.print ("LongBufferCache", "Discarding buffer long["+b.length+"]");
			}
			buffers.add (buffer);
		}
	}
	
	
	
	/**
	 * Release a set of buffers.
	 * @param buffers Buffers
	 */
	public final void release (long[][] buffers) {
		for (long[] buffer : buffers) release (buffer);
	}
	
	
	
	/**
	 * Add memory usage of the cached buffers.
	 * @param use Memory usage
	 * @param prefix Prefix
	 */
	public final void addMemoryUse (MemoryUse use, String prefix) {
		synchronized (buffers) {
			for (int i = 0; i < buffers.size (); i++) {
				long[] b = buffers.get (i);
				// Each array counts 8 bytes per element under the key prefix plus its current list
				// index.
				use.add (prefix + i, 8 * b.length);
			}
		}
	}

}
