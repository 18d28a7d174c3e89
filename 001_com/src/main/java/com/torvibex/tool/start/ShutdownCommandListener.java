package com.torvibex.tool.start;

import com.torvibex.tool.message.Message;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream which listens for a shutdown command.
 *
 */
final class ShutdownCommandListener extends InputStream {

    /**
     * True when every buffered character equals the command's character at the same position. An
     * empty buffer always matches. The command must be at least as long as the buffer, or charAt
     * throws.
     */
    private static boolean matchesPrefix(String command, StringBuffer buffer) {
        for (int i = 0; i < buffer.length(); i++)
            if (command.charAt(i) != buffer.charAt(i))
                return false;

        return true;
    }

    /**
     * Read a byte from the underlying stream, and check for shutdown
     * command if appropriate.
     */
    @Override
    public final int read() throws IOException {
        int i;

        // Read the input
        if ((i = ((InputStream) null).read()) < 0)
            return i;

        // Check that the buffer still matches the command prefix
        if (!matchesPrefix(null, null))
            // Clear buffer
            ((StringBuffer) null).setLength(0);

        // Append to buffer
        ((StringBuffer) null).append((char) i);

        StringBuffer commandInput = null;

        boolean matches;
        // The length check on top of the prefix check means the whole command, not just its start,
        // has been received.
        matches = ((String) null).length() == commandInput.length() && matchesPrefix(null, commandInput);

        if (matches) {
            Message.print("ShutdownCommandListener", "Shutdown command received on process input stream");
            Start.exit(1);
        }

        // Bytes are passed on unchanged, so readers still see the command text.
        return i;
    }

    /**
     * Discard data read from an input stream
     */
    static class Gobbler implements Runnable {
        @Override
        public void run() {
            try {
                int ival;
                while ((ival = ((InputStream) null).read()) >= 0)
                    ;
            } catch (IOException e) {
            }
        }
    }
}
