/*
 * Exposes two kernel32 DLL-directory functions to JNA using the stdcall calling convention.
 */
package com.torvibex.tool.library;

import com.sun.jna.win32.StdCallLibrary;

/**
 * 'kernel32'ライブラリ用インタフェース
 */
interface WinKernel32 extends StdCallLibrary
{
    boolean SetDllDirectoryW(String directory);
    int GetDllDirectoryW(int bufferSize,byte[] buffer);
}
