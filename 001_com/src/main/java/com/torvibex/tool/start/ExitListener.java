package com.torvibex.tool.start;

import com.torvibex.tool.exit.ExitManager;
import com.torvibex.tool.io.TrackedRandomAccessFile;
import com.torvibex.tool.itemio.RandomAccessFileInput;
import com.torvibex.tool.message.Message;

/**
 * System shutdown listener.
 *
 */
final class ExitListener implements ExitManager.Listener {
    /**
     * Create an exit listener
     */
    ExitListener() {

        // Add an exit listener
        ExitManager.getExitManager().addListener2(this);
    }

    /**
     * Notification that the system is being shut down
     */
    @Override
    public final void shutdownEvent() throws Exception {

        // Print debug informations
        Message.print("ExitListener", "Random-access files : " + RandomAccessFileInput.getDebugStatus());
        // Runs after the RandomAccessFileInput status line, so both reports appear together in the
        // log at shutdown.
        TrackedRandomAccessFile.printOpenFiles(true);
    }
}
