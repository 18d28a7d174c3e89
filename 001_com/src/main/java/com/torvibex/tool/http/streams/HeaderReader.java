package com.torvibex.tool.http.streams;

import com.torvibex.tool.message.Message;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reader of the header of HTTP terminated with CR/LF ("\r\n").
 *
 */
public class HeaderReader {
    /** First line of the HTTP header */
    private String startLine;
    /** Fields names */
    private String[] fieldNames;
    /** Fields values */
    private String[] fieldValues;

    /**
     * Read the header from the specified input stream
     *
     * @param inputStream Input stream
     * @throws Exception for read errors
     */
    public HeaderReader(InputStream inputStream) throws Exception {
        this(inputStream, true);
    }

    /**
     * Read the header from the specified input stream
     *
     * @param inputStream        Input stream
     * @param readHeaderLines Read the header fields
     * @throws Exception for read errors
     */
    public HeaderReader(InputStream inputStream, boolean readHeaderLines) throws Exception {
        // Skip empty lines
        String line = readLine(inputStream);
        while (line.length() == 0)
            line = readLine(inputStream);
        startLine = line;

        // Read header fields
        if (readHeaderLines)
            readHeaderLines(inputStream);
    }

    /**
     * Read the header lines from the specified stream
     *
     * @param inputStream Input stream
     * @throws Exception for read errors
     */
    public void readHeaderLines(InputStream inputStream) throws Exception {
        ArrayList<String> arrayFieldNames = new ArrayList<String>();
        ArrayList<String> arrayFieldValues = new ArrayList<String>();
        String line;
        while ((line = readLine(inputStream)).length() != 0) {
            // Check for header extension
            if (line.charAt(0) == ' ' || line.charAt(0) == '\t') {
                if (arrayFieldValues.size() == 0)
                    throw new RuntimeException("HeaderReader : The first line of the header cannot be an extension line");
                String value = arrayFieldValues.get(arrayFieldValues.size() - 1);
                arrayFieldValues.set(arrayFieldValues.size() - 1, value + line);
            } else {
                int index;
                if ((index = line.indexOf(':')) < 0)
                    throw new RuntimeException("HeaderReader : Expected ':' character in message header line");
                String name = line.substring(0, index);
                String value = line.substring(index + 1).trim();
                boolean foundDuplicate = false;
                for (int i = 0; i < arrayFieldNames.size(); i++)
                    if (name.equalsIgnoreCase(arrayFieldNames.get(i))) {
                        // Add value to field values
                        arrayFieldValues.set(i, arrayFieldValues.get(i) + "," + value);
                        foundDuplicate = true;
                        break;
                    }
                if (!foundDuplicate) {
                    arrayFieldNames.add(name);
                    arrayFieldValues.add(value);
                }
            }
        }
        fieldNames = arrayFieldNames.toArray(new String[0]);
        fieldValues = arrayFieldValues.toArray(new String[0]);
    }

    /**
     * Read the next byte of the input stream
     *
     * @param inputStream  Input stream
     * @param stringBuffer String builder to display
     * @return +0 .. +255 when a byte can be returned ; -1 at the end of the stream
     * @throws Exception on error during read
     */
    private static int readByte(InputStream inputStream, StringBuilder stringBuffer) throws Exception {
        try {
            return inputStream.read();
        } catch (Exception e) {
            Message.printError("HeaderReader", "Error '" + e.getClass().getName() + "' during socket read, buffer is '" + stringBuffer + "'");
            throw e;
        }
    }

    /**
     * Read a line terminated with CR/LF from the specified stream
     *
     * @param inputStream Input stream
     * @return Line
     * @throws Exception for read errors
     */
    private static String readLine(InputStream inputStream) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        int value;
        while (true) {
            if ((value = readByte(inputStream, stringBuffer)) < 0)
                throw new EOFException("HeaderReader : Unexpected end of stream at '" + stringBuffer + "'");
            if (value == '\r') {
                if ((value = readByte(inputStream, stringBuffer)) < 0)
                    throw new EOFException("HeaderReader : Unexpected end of stream at '" + stringBuffer + "'");
                if (value == '\n')
                    break;
                stringBuffer.append('\r');
            }
            stringBuffer.append((char) value);
        }
        return stringBuffer.toString();
    }

    /**
     * Get start line of the HTTP header
     *
     * @return Start line
     */
    public String getStartLine() {
        return startLine;
    }

    /**
     * Get number of header fields
     *
     * @return Number of header fields
     */
    public int getFieldCount() {
        return fieldNames.length;
    }

    /**
     * Return the header field name for the specified index
     *
     * @param index Index of the field ; in range [0, getFieldCount()-1]
     * @return Header field name
     */
    public String getFieldName(int index) {
        return fieldNames[index];
    }

    /**
     * Return the header field value for the specified index
     *
     * @param index Index of the field ; in range [0, getFieldCount()-1]
     * @return Header field value
     */
    public String getFieldValue(int index) {
        return fieldValues[index];
    }

    /**
     * Find a field in the header field array
     *
     * @param name Name of the field to find
     * @return Index of the found field ; -1 for not found
     */
    public int findField(String name) {
        if (name == null)
            return -1;
        for (int index = 0; index < fieldNames.length; index++)
            if (fieldNames[index].equalsIgnoreCase(name))
                return index;
        return -1;
    }

    /**
     * Find a field value in the header field array
     *
     * @param name Name of the field to find
     * @return Found field value ; returns null for not-found
     */
    public String getFieldValue(String name) {
        return getFieldValue(name, null);
    }

    /**
     * Find a field value in the header field array
     *
     * @param name         Name of the field to find
     * @param defaultValue Default value to return for not-found
     * @return Found field value ; returns default value for not-found
     */
    public String getFieldValue(String name, String defaultValue) {
        int index;
        if ((index = findField(name)) < 0)
            return defaultValue;
        return getFieldValue(index);
    }

    /**
     * Print debugging information about the HTTP header
     */
    public void print() {
        Message.print("HeaderReader", "First line: " + startLine);
        if (fieldNames != null)
            for (int index = 0; index < fieldNames.length; index++)
                Message.print("HeaderReader", "Field '" + getFieldName(index) + "' : " + getFieldValue(index));
    }
}
