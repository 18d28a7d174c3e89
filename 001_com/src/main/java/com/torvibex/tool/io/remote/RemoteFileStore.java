/*
 * Implements FileStore by sending request objects to an I_Service and translating the responses,
 * so file operations run on the side that processes them. Each supported call logs through
 * Message.print, rewrites backslashes in the path to slashes, builds a request carrying the stored
 * login id, casts the service reply to the matching response type, and throws a RuntimeException
 * when that response carries error text. Listing, existence, length, whole-file read and
 * whole-file write are supported; the streams and text readers and writers are built on readFile
 * and writeFile, and the other operations throw.
 */
package com.torvibex.tool.io.remote;

import com.torvibex.tool.io.FileStore;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.network.I_Service;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class RemoteFileStore extends FileStore
{
    private I_Service service;
    /**
     * Sent unchanged with every request; the constructor accepts null here, unlike the service.
     */
    private String loginId;

    public RemoteFileStore(I_Service service, String loginId)
    {
        if (service == null)
        	throw new IllegalArgumentException("RemoteFileStore : The remote service is null");
        this.service = service;
        this.loginId = loginId;
    }

    /**
     * Turns dir\sub\a.txt into dir/sub/a.txt; forward slashes are left alone, and a null path
     * throws NullPointerException.
     */
    private static String normalizePath(String path)
    {
        return path.replace('\\', '/');
    }

    @Override
    public final boolean acceptsFile(String path)
    {
        return true;
    }

    @Override
    public final boolean isReadOnly()
    {
        return false;
    }

    /**
     * Wraps any exception from the service in an unchecked RuntimeException so the listing and
     * length methods, which declare no checked exceptions, can still report it.
     */
    private Object sendRequest(Object request)
    {
    	try
    	{
			return service.process(request);
		}
    	catch (Exception e)
		{
    		throw new RuntimeException("RemoteFileStore : Exception", e);
		}
    }

    @Override
    public final String[] listFiles(String directoryName)
    {
        Message.print("RemoteFileStore", "Listing remote files in '" + directoryName + "'");

        directoryName = normalizePath(directoryName);

        // False asks the server for Files.listFiles on the directory; listChildren sends true to
        // get direct entries only.
        ListFilesResponse listFilesResponse = (ListFilesResponse)sendRequest(new ListFilesRequest(loginId, directoryName, false));
        // The cast assumes the service answers a ListFilesRequest with a ListFilesResponse; any
        // other reply type throws ClassCastException.
        if (listFilesResponse.getErrorMessage() != null)
        	throw new RuntimeException("RemoteFileStore : Error '" + listFilesResponse.getErrorMessage() + "' while listing server files '" + directoryName + "'");
        return listFilesResponse.getFileNames();
    }

    @Override
    public final String[] listChildren(String directoryName)
    {
        Message.print("RemoteFileStore", "Listing remote children in '" + directoryName + "'");

        directoryName = normalizePath(directoryName);

        ListFilesResponse listFilesResponse = (ListFilesResponse)sendRequest(new ListFilesRequest(loginId, directoryName, true));
        if (listFilesResponse.getErrorMessage() != null)
        	throw new RuntimeException("RemoteFileStore : Error '" + listFilesResponse.getErrorMessage() + "' while listing server files '" + directoryName + "'");
        return listFilesResponse.getFileNames();
    }

    @Override
    public final boolean fileExists(String fileName)
    {
        Message.print("RemoteFileStore", "Checking remote file '" + fileName + "'");

        fileName = normalizePath(fileName);

		GetFileLengthResponse getFileLengthResponse = (GetFileLengthResponse)sendRequest(new GetFileLengthRequest(loginId, fileName));
        if (getFileLengthResponse.getErrorMessage() != null)
        	throw new RuntimeException("RemoteFileStore : Error '" + getFileLengthResponse.getErrorMessage() + "' while getting server file '" + fileName +  "' length");

        // The server sends -1 for a missing file, so an existing empty file with length 0 still
        // counts as present.
        if (getFileLengthResponse.getFileLength() >= 0) return true;
        else return false;
    }

    @Override
    public final long getFileLength(String fileName)
    {
        Message.print("RemoteFileStore", "Getting remote file length '" + fileName + "'");

        fileName = normalizePath(fileName);

		GetFileLengthResponse getFileLengthResponse = (GetFileLengthResponse)sendRequest(new GetFileLengthRequest(loginId, fileName));
        if (getFileLengthResponse.getErrorMessage() != null)
        	throw new RuntimeException("RemoteFileStore : Error '" + getFileLengthResponse.getErrorMessage() + "' while getting server file '" + fileName +  "' length");

        // A missing file is reported as length 0 here, so callers that must tell missing from
        // empty need fileExists; a 512-byte file returns 512.
        if (getFileLengthResponse.getFileLength() == -1) return 0;
        else return getFileLengthResponse.getFileLength();
    }

    @Override
    public final void setFileLength(String fileName, long length) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'setFileLength' has not been implemented");
    }

    @Override
    public final long getFileLastModified(String fileName)
    {
    	throw new RuntimeException("RemoteFileStore : Method 'getFileLastModified' has not been implemented");
    }

    @Override
    public final boolean copyFile(String sourceFileName, String destinationFileName) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'copyFile' has not been implemented");
    }

    @Override
    public final boolean deleteFile(String fileName) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'deleteFile' has not been implemented");
    }

    @Override
    public final boolean renameFile(String sourceFileName, String destinationFileName) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'renameFile' has not been implemented");
    }

    @Override
    public final byte[] readFile(String fileName) throws Exception
    {
        Message.print("RemoteFileStore", "Reading remote file '" + fileName + "'");

        fileName = normalizePath(fileName);

        // Calls the service directly instead of sendRequest, so a failing service throws its own
        // exception unwrapped, which this method's throws clause permits.
        ReadFileResponse readFileResponse = (ReadFileResponse)service.process(new ReadFileRequest(loginId, fileName));
        if (readFileResponse.getErrorMessage() != null)
        	throw new RuntimeException("RemoteFileStore : Error '" + readFileResponse.getErrorMessage() + "' while reading server file '" + fileName + "'");

		return readFileResponse.getFileContent();
    }

    @Override
    public final byte[] readFilePart(String fileName, long offset, int count) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'readFile(offset)' has not been implemented");
    }

    @Override
    public final void writeFile(String fileName, byte[] fileContent) throws Exception
    {
        Message.print("RemoteFileStore", "Writing remote file '" + fileName + "'");

        fileName = normalizePath(fileName);

        // The request carries the whole content array in a single message.
        service.process(new WriteFileRequest(loginId, fileName, fileContent));
    }

    @Override
    public final void writeFileStream(String fileName, InputStream inputStream, boolean isTextStream) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'writeFile' has not been implemented");
    }

    @Override
    public final boolean canModifyFile(String fileName) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'canModifyFile' has not been implemented");
    }

    @Override
    public final void modifyFile(String fileName, long offset, byte[] fileContent, int start, int count) throws Exception
    {
    	throw new RuntimeException("RemoteFileStore : Method 'modifyFile' has not been implemented");
    }

    @Override
    public final InputStream openInputStream(String fileName) throws Exception
    {
        Message.print("RemoteFileStore", "Reading from remote file '" + fileName + "'");

        // The whole file is read into memory before the stream is returned; readFile normalizes
        // the path again, which leaves an already normalized path unchanged.
        return new ByteArrayInputStream(readFile(normalizePath(fileName)));
    }

    @Override
    public final OutputStream openOutputStream(String fileName) throws Exception
    {
        Message.print("RemoteFileStore", "Writing to remote file '" + fileName + "'");

        fileName = normalizePath(fileName);
        // Nothing is sent while writing; the buffered bytes go to writeFile only when the returned
        // stream is closed.
        return new RemoteOutputStream(this, fileName);
    }

    @Override
    public final BufferedReader readTextFile(String fileName) throws Exception
    {
        // InputStreamReader here decodes with the platform default charset.
        return new BufferedReader(new InputStreamReader(openInputStream(fileName)), 4096);
    }

    @Override
    public final BufferedWriter writeTextFile(String fileName) throws Exception
    {
        // The writer must be closed, not just flushed, since closing it flushes the BufferedWriter
        // into the stream whose close performs the upload.
        return new BufferedWriter(new OutputStreamWriter(openOutputStream(fileName)), 4096);
    }
}
