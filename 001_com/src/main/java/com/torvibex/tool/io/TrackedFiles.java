package com.torvibex.tool.io;

import com.torvibex.tool.Times;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resources.ResourceManager;
import com.torvibex.tool.setting.Settings;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Utility class for file tracking.
 */
public final class TrackedFiles {
    
    private static final Object lock = new Object();
    
    /**
     * Null until first decided. After that it stays fixed for the life of the process, except that
     * a failed log creation turns it off.
     */
    private static Boolean trackingEnabled = null;
    
    private static FileWriter logWriter = null;
    
    private TrackedFiles() {
        // Don't allow instances of this class
    }
    
    /**
     * Calls made before runtime properties exist are dropped without reading the setting, so early
     * opens are never logged.
     */
    public static void log(String operation, String param) {
        if (trackingEnabled != null && !trackingEnabled.booleanValue()) {
            return; // Tracking already disabled
        }
        else if (ResourceManager.getRuntimeProperties() == null) {
            return; // Runtime properties not available yet
        }
        synchronized (lock) {
            if (trackingEnabled == null) {
                // Tracking not yet determined, read the settings
                String trackProp = Settings.get("system.track.files", "false");
                trackingEnabled = new Boolean(trackProp.equalsIgnoreCase("true"));
            }
            // Verify again for tracking to be enabled
            if (!trackingEnabled) {
                return;
            }
            // Open the log file if needed
            if (logWriter == null) {
                try {
                    // Created lazily on the first tracked call. FileWriter without append
                    // truncates any earlier log.
                    logWriter = new FileWriter(Settings.replaceMetaMappings("<TEMPDIR>/orbit_file_tracking.log"));
                }
                catch (IOException e) {
                    // Failure to create the log is reported and turns tracking off.
                    // Later write errors are only reported.
                    Message.printError("TrackedFiles", e, "File tracking log creation failed");
                    trackingEnabled = Boolean.FALSE;
                    return;
                }
            }
            // Write the text to the log
            try {
                logWriter.write(Times.DATETIME_FORMAT.format(new Date()) + "\t" + operation + "\t" + param + "\r\n");
                logWriter.flush();
            }
            catch (IOException e) {
                Message.printError("TrackedFiles", e, "Log error");
            }
        }
    }
    
}
