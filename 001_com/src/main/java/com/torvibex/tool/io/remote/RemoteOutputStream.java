/*
 * Collects written bytes in memory and, on close, hands them to a FileStore's writeFile under the
 * stored path.
 */
package com.torvibex.tool.io.remote;

import com.torvibex.tool.io.FileStore;

import java.io.ByteArrayOutputStream;

final class RemoteOutputStream extends ByteArrayOutputStream
{
    private FileStore store;
    private String path;

    RemoteOutputStream(FileStore store, String path)
    {
        super(4096);
        this.store = store;
        this.path = path;
    }

    // Sends the buffered content to the store on the first close only
    @Override
    public final void close()
    {
		try
		{
	        if (store == null) return;
	        store.writeFile(path, toByteArray());
	        // Clearing store makes later close calls return early; if writeFile throws first,
	        // store stays set, so another close sends again.
	        store = null;
	        path = null;
	        reset();
		}
		catch (Exception e)
		{
			throw new RuntimeException("RemoteOutputStream : Error while closing remote output stream");
		}
    }
}
