/*
 * JNA binding to the C runtime's free function for native pointers.
 */
package com.torvibex.tool.library;

import com.sun.jna.Pointer;

interface CLibrary extends com.sun.jna.Library
{
    void free(Pointer p);
}
