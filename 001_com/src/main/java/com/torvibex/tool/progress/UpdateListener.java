package com.torvibex.tool.progress;

/**
 *  Receives update notifications from a source
 */
public interface UpdateListener {

    /**
     * Source and message are plain objects; the listener checks their types itself.
     */
    public void gotUpdate(Object source, Object message);
}
