package com.torvibex.tool.http.streams;

import com.torvibex.tool.http.HTTPVersion;

import java.io.InputStream;

/**
 * Reader of the header of the response for HTTP terminated with CR/LF ("\r\n").
 * Header fields are case insensitive.
 */
public class ResponseHeaderReader extends HeaderReader {
    /** HTTP version */
    private HTTPVersion httpVersion;
    /** HTTP response status code */
    private int statusCode;
    /** HTTP response reason phrase */
    private String reasonPhrase;

    /**
     * Read the response header from the specified input stream
     *
     * @param inputStream Input stream
     * @throws Exception on read error
     */
    public ResponseHeaderReader(InputStream inputStream) throws Exception {
        this(inputStream, true);
    }

    /**
     * Read the response header from the specified input stream
     *
     * @param inputStream Input stream
     * @param readHeaderLines Flag to read header lines
     * @throws Exception on read error
     */
    public ResponseHeaderReader(InputStream inputStream, boolean readHeaderLines) throws Exception {
        super(inputStream, readHeaderLines);

        // Parse response status line
        int index;
        String line = getStartLine();
        if ((index = line.indexOf(' ')) < 0)
            throw new RuntimeException("ResponseHeaderReader : HTTP response start line '" + getStartLine() + "' is not in the expected format 'HTTP-Version SP Status-Code SP Reason-Phrase'");
        httpVersion = new HTTPVersion(line.substring(0, index));
        line = line.substring(index + 1);
        if ((index = line.indexOf(' ')) < 0)
            throw new RuntimeException("ResponseHeaderReader : HTTP response start line '" + getStartLine() + "' is not in the expected format 'HTTP-Version SP Status-Code SP Reason-Phrase'");
        statusCode = Integer.parseInt(line.substring(0, index));
        reasonPhrase = line.substring(index + 1);
    }

    /**
     * Get HTTP version
     *
     * @return HTTP version
     */
    public HTTPVersion getHTTPVersion() {
        return httpVersion;
    }

    /**
     * Get status code
     *
     * @return HTTP response status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Get reason phrase
     *
     * @return HTTP response reason phrase
     */
    public String getReasonPhrase() {
        return reasonPhrase;
    }
}
