package com.torvibex.tool.http.streams;

import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Header line writer for HTTP messages.
 *
 */
public class HeaderWriter {
    /** CR/LF */
    protected static final String CRLF = "\r\n";

    /** Additional header lines to write specified by the user */
    private ArrayList<String[]> headerLines = new ArrayList<String[]>();

    /**
     * Get number of header fields
     *
     * @return Header field count
     */
    public int getHeaderLineCount() {
        return headerLines.size();
    }

    /**
     * Get name of header field by its index
     *
     * @param index Header field index
     * @return Header field name
     */
    public String getHeaderFieldName(int index) {
        return headerLines.get(index)[0];
    }

    /**
     * Get value of header field by its index
     *
     * @param index Header field index
     * @return Header field value
     */
    public String getHeaderFieldValue(int index) {
        return headerLines.get(index)[1];
    }

    /**
     * Find a header field by its name
     *
     * @param theName      Header field name
     * @param defaultValue Default value
     * @return Header field value ; default value for non-found
     */
    public String findHeaderFieldValue(String theName, String defaultValue) {
        for (String line[] : headerLines)
            if (Strings.equalsIgnoreCase(line[0], theName))
                return line[1];
        return defaultValue;
    }

    /**
     * Add a header line to write
     *
     * @param name  Name of header field
     * @param value Value of header field
     */
    public void addHeaderLine(String name, String value) {
        headerLines.add(new String[]{name, value});
    }

    /**
     * Set a header line ; if existing, update its value
     *
     * @param name  Name of header field
     * @param value Value of header field
     */
    public void setHeaderLine(String name, String value) {
        String line[] = null;
        for (int index = 0; index < headerLines.size(); index++) {
            line = headerLines.get(index);
            if (Strings.equalsIgnoreCase(line[0], name))
                break;
            line = null;
        }
        if (line != null)
            line[1] = value;
        else
            addHeaderLine(name, value);
    }

    /**
     * Remove the specified header line
     *
     * @param index Index of the header line to remove
     */
    public void removeHeaderLine(int index) {
        headerLines.remove(index);
    }

    /**
     * Write a text to the specified stream (without CR/LF, bytes are truncated to 8 bits)
     *
     * @param outputStream Output stream
     * @param text         Text to write
     * @throws Exception on error
     */
    protected static void write(OutputStream outputStream, String text) throws Exception {
        for (int index = 0; index < text.length(); index++)
            outputStream.write(text.charAt(index));
    }

    /**
     * Write all header fields to the specified output stream
     *
     * @param outputStream Output stream
     * @throws Exception on error
     */
    protected void writeHeaderLines(OutputStream outputStream) throws Exception {
        for (int index = 0; index < headerLines.size(); index++) {
            String line[] = headerLines.get(index);
            String name = line[0];
            String value = line[1];
            write(outputStream, name);
            outputStream.write(':');
            outputStream.write(' ');
            write(outputStream, value);
            write(outputStream, CRLF);
        }
    }

    /**
     * Print out debugging information about the HTTP header
     */
    public void print() {
        for (int index = 0; index < headerLines.size(); index++) {
            String line[] = headerLines.get(index);
            Message.print("HeaderWriter", "Field '" + line[0] + "': " + line[1]);
        }
    }
}
