package com.torvibex.tool.itemio;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * ItemIO provides helpers to load data from an ItemInput.
 */
public final class ItemIO {
    private static final String MODULE = "ItemIO";

    /**
     * Read properties from an ItemInput.
     * The properties are read with Properties.load, so only ISO Latin
     * is supported.
     * @param properties the properties loaded from the input.
     * @param input the input to read.
     */
    public static void read(final Properties properties /*!null*/,
            final ItemInput input /*!null*/) throws Exception {
        // Properties are loaded straight from the wrapped stream, starting at its current point.
        if (input instanceof InputStreamWrapper) {
            properties.load(((InputStreamWrapper) input).getStream());
        }
        else if (input instanceof ByteArrayInput) {
            // The stream starts at the current position and ends at offset + size.
            properties.load(((ByteArrayInput) input).getInputStream());
        }
        else {
            // Any other input is read byte by byte to its end into a growable buffer.
            ByteArrayOutput output = new ByteArrayOutput("buffer");
            int currentChar;
            while ((currentChar = input.read()) >= 0) {
                output.write(currentChar);
            }
            // Limited to getPosition(), because the array has unwritten trailing bytes.
            properties.load(
                    new ByteArrayInputStream(output.getBuffer(), 0, output.getPosition()));
        }
    }

    /**
     * Write a string in UTF to an output: 2 bytes of length, big-endian, then modified UTF-8,
     * as OutputStreamWrapper.writeStringUTF writes it.
     * @param output the output to write.
     * @param string the string to write.
     */
    public static void writeStringUTF(final ItemOutput output /*!null*/,
            final String string /*!null*/) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new OutputStreamWrapper(bytes, MODULE).writeStringUTF(string);
        output.writeBytes(bytes.toByteArray(), 0, bytes.size());
    }

    /**
     * Prevent outside construction.
     */
    private ItemIO() {
    }
}
