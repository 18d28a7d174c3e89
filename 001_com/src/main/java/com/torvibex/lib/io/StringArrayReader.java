/*
 * Returns the given array's strings one per readLine call, advancing position, and returns null
 * once every element has been handed out.
 */
package com.torvibex.lib.io;

import java.io.IOException;

public class StringArrayReader extends java.io.Reader {
    private String[] lines;
    private int position;

    public StringArrayReader(String[] lines) {
        // Keeps the caller's array rather than a copy, so later changes to it show up in lines not
        // yet read.
        this.lines = lines;
        this.position = 0;
    }

    @Override
    public void close() {
    }

    public String readLine() {
        if (position >= lines.length) {
            return null;
        }
        String line = lines[position];
        position++;
        return line;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        return 0;
    }
}
