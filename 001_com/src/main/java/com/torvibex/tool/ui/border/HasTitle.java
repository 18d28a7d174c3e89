/*
 * Lets a border expose a text title that callers can read and replace.
 */
package com.torvibex.tool.ui.border;

public interface HasTitle {

    public String getTitle();
    
    public void setTitle(String title);
}
