package com.torvibex.tool.http.streams;

import com.torvibex.tool.http.HTTPVersion;
import com.torvibex.tool.message.Message;

import java.io.OutputStream;

/**
 * Request header for HTTP messages
 */
public class RequestHeaderWriter extends HeaderWriter {
    /** Request method */
    private String requestMethod;
    /** Request URI */
    private String requestURI;
    /** HTTP version */
    private HTTPVersion httpVersion;

    /**
     * Constructor
     *
     * @param requestMethod Request method
     * @param requestURI Request URI
     * @param httpVersion HTTP version
     */
    public RequestHeaderWriter(String requestMethod, String requestURI, HTTPVersion httpVersion) {
        this.requestMethod = requestMethod;
        this.requestURI = requestURI;
        this.httpVersion = httpVersion;
    }

    /**
     * Write the entire header to the specified output stream
     *
     * @param outputStream Output stream
     * @throws Exception on error
     */
    public void write(OutputStream outputStream) throws Exception {
        write(outputStream, requestMethod);
        outputStream.write(' ');
        write(outputStream, requestURI);
        outputStream.write(' ');
        write(outputStream, httpVersion.getVersionString());
        write(outputStream, CRLF);
        writeHeaderLines(outputStream);
        write(outputStream, CRLF);
    }

    /**
     * Print out debugging information about the HTTP header
     */
    @Override
    public void print() {
        Message.print("RequestHeaderWriter", requestMethod + " " + requestURI + " " + httpVersion.getVersionString());
        super.print();
    }
}
