package com.torvibex.tool.http.streams;

import com.torvibex.tool.http.HTTPResponse;
import com.torvibex.tool.http.HTTPVersion;
import com.torvibex.tool.message.Message;

import java.io.OutputStream;

/**
 * Response header for HTTP messages.
 */
public class ResponseHeaderWriter extends HeaderWriter {
    /** HTTP version */
    private HTTPVersion httpVersion;
    /** HTTP response status code */
    private int statusCode;
    /** HTTP response reason phrase */
    private String reasonPhrase;

    /**
     * Constructor
     *
     * @param httpVersion HTTP version
     * @param statusCode HTTP status code
     * @param reasonPhrase Reason phrase; null for default phrase
     */
    public ResponseHeaderWriter(HTTPVersion httpVersion, int statusCode, String reasonPhrase) {
        this.httpVersion = httpVersion;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        if(this.reasonPhrase == null)
            this.reasonPhrase = HTTPResponse.getDefaultReason(statusCode);
    }

    /**
     * Constructor
     *
     * @param httpVersion HTTP version
     * @param statusCode HTTP status code
     */
    public ResponseHeaderWriter(HTTPVersion httpVersion, int statusCode) {
        this(httpVersion, statusCode, HTTPResponse.getDefaultReason(statusCode));
    }

    /**
     * Set the status code and the corresponding reason phrase. A null reason phrase
     * selects the default phrase from HTTPResponse.getDefaultReason()
     *
     * @param statusCode Status code
     * @param reasonPhrase Reason phrase
     */
    public void setStatusCode(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        if(this.reasonPhrase == null)
            this.reasonPhrase = HTTPResponse.getDefaultReason(statusCode);
    }

    /**
     * Write the entire header to the specified output stream
     *
     * @param outputStream Output stream
     * @throws Exception on error
     */
    public void write(OutputStream outputStream) throws Exception {
        write(outputStream, httpVersion.getVersionString());
        outputStream.write(' ');
        write(outputStream, "" + statusCode);
        outputStream.write(' ');
        write(outputStream, reasonPhrase);
        write(outputStream, CRLF);
        writeHeaderLines(outputStream);
        write(outputStream, CRLF);
    }

    /**
     * Print out debugging information about the HTTP header
     */
    @Override
    public void print() {
        Message.print("ResponseHeaderWriter", httpVersion.getVersionString() + " " + statusCode + " " + reasonPhrase);
        super.print();
    }
}
