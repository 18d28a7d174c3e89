package com.torvibex.tool.start;

import com.torvibex.tool.message.Message;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream which listens for a shutdown command.
 *
 */
final class ShutdownCommandListener extends InputStream {

    private final InputStream in;

    private final String command;

    /** The characters read so far that may still start the command. */
    private final StringBuffer buffer = new StringBuffer();

    /**
     * Listen for the given command on the given stream.
     */
    ShutdownCommandListener(InputStream in, String command) {
        this.in = in;
        this.command = command;
    }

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
        if ((i = in.read()) < 0)
            return i;

        // Check that the buffer still matches the command prefix
        if (!matchesPrefix(command, buffer))
            // Clear buffer
            buffer.setLength(0);

        // Append to buffer
        buffer.append((char) i);

        boolean matches;
        // The length check on top of the prefix check means the whole command, not just its start,
        // has been received.
        matches = command.length() == buffer.length() && matchesPrefix(command, buffer);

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
        private final InputStream in;

        Gobbler(InputStream in) {
            this.in = in;
        }

        @Override
        public void run() {
            try {
                int ival;
                while ((ival = in.read()) >= 0)
                    ;
            } catch (IOException e) {
            }
        }
    }
}
