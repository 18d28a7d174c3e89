package com.torvibex.tool;

/**
 * close() declares no checked exception, so callers need no try block.
 */
public interface CanClose
{
    /**
     * Ensures that everything has been cleared out.<br>
     */
    public void close();
}
