/*
 * A do-nothing reader: close has no effect and readLine always returns null.
 */
package com.torvibex.lib.io;

public class Reader {
    public void close() {

    }

    public String readLine() {
        return null;
    }
}
