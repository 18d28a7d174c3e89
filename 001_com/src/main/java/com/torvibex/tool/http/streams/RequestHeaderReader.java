package com.torvibex.tool.http.streams;

import com.torvibex.tool.http.HTTPVersion;

import java.io.InputStream;

/**
 * Reader of the header of the request for HTTP terminated with CR/LF ("\r\n").
 * Header fields are case insensitive.
 */
public class RequestHeaderReader extends HeaderReader {
    /** Secured server flag */
    private boolean secureServer;
    /** HTTP request method */
    private String requestMethod;
    /** HTTP request URI */
    private String requestURI;
    /** HTTP version */
    private HTTPVersion httpVersion;

    /**
     * Read the request header from the specified input stream
     *
     * @param inputStream Input stream
     * @throws Exception on read error
     */
    public RequestHeaderReader(InputStream inputStream) throws Exception {
        super(inputStream);

        // Parse request line
        String line = getStartLine();
        int index;
        if ((index = line.indexOf(' ')) < 0)
            throw new RuntimeException("RequestHeaderReader : HTTP request start line '" + getStartLine() + "' is not in the expected format 'Method SP Request-URI SP HTTP-Version'");
        requestMethod = line.substring(0, index);
        line = line.substring(index + 1);
        if ((index = line.indexOf(' ')) < 0)
            throw new RuntimeException("RequestHeaderReader : HTTP request start line '" + getStartLine() + "' is not in the expected format 'Method SP Request-URI SP HTTP-Version'");
        requestURI = line.substring(0, index);
        line = line.substring(index + 1);
        httpVersion = new HTTPVersion(line);
    }

    /**
     * Get request HTTP method
     *
     * @return Request HTTP method
     */
    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Get request URI
     *
     * @return Request URI
     */
    public String getRequestURI() {
        return requestURI;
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
     * Test if HTTP session is secured between client and server
     *
     * @return True for secured server link
     */
    public boolean isSecureServer() {
        return secureServer;
    }

    /**
     * Set secure server flag
     *
     * @param secureServer Set flag to true is server side is secured
     */
    public void setSecureServer(boolean secureServer) {
        this.secureServer = secureServer;
    }
}
