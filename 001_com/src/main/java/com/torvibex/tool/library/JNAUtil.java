/*
 * Releases native memory held through JNA, either a Memory block or a raw Pointer. A Memory block
 * is released by calling Memory's declared dispose method through reflection and then logging its
 * address and size. A raw Pointer goes to the C runtime's free. A null argument returns at once in
 * every path.
 */
package com.torvibex.tool.library;

import com.torvibex.tool.message.Message;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

import java.lang.reflect.Method;

/**
 * JNA（Java Native Access）。JNAは、Javaから直接ネイティブのライブラリを使用できるようにするプログラミングAPIです。<br>
 * <br>
 * JNAUtilクラスは、JNAのメモリを解放することができます。
 */
public final class JNAUtil
{
    /**
     * JNAUtilクラスは初期化しません。
     */
    private JNAUtil()
    {
    }
    
    /**
     * JNA Memoryを使用しているメモリを解放します。
     * 
     * @param memory JNA Memoryクラスのインスタンス
     */
    public static void free(Memory memory)
    {
        if(memory == null)
        {
            return;
        }
        
        // Address and size are read before dispose runs, so the log line shows the block as it was
        // before the release.
        long nativeValue = Pointer.nativeValue(memory);
        long nativeSize = memory.size();

        try
        {
            // Disposing 'Memory' native memory
            Method disposeMethod = Memory.class.getDeclaredMethod("dispose",new Class[0]);
            disposeMethod.setAccessible(true);
            disposeMethod.invoke(memory,new Object[0]);
            
            Message.print("JNAUtil","Freed JNA memory (size "+nativeSize+") at 0x"+Long.toHexString(nativeValue));
        }
        catch(Exception e)
        {
            // Reflection failures are logged and swallowed, so the caller gets no signal that the
            // memory may still be held.
            Message.printError("JNAUtil",e,"Error while calling the 'dispose' method on JNA Memory");
        }
    } // free


    /**
     * JNA Memoryを使用しているメモリを配列で解放します。
     * 
     * @param memory JNA Memoryクラスのインスタンスの配列
     */
    public static void free(Memory[] memory)
    {
        if(memory == null)
        {
            return;
        }
        
        for(int r=0;r<memory.length;r++)
        {
            // A null element is skipped by the single-block overload, so the other blocks are
            // still released.
            free(memory[r]);
        }
    } // free


    /**
     * ネイティブメモリを解放します。
     * 
     * @param pointer ポインタ
     */
    public static void freeNative(Pointer pointer) throws Exception
    {
        if(pointer == null)
        {
            return;
        }
        
        // The runtime is loaded again on each call: msvcrt on Windows, c elsewhere. The pointer
        // must come from that runtime's allocator for free to be valid.
        CLibrary lib = Native.loadLibrary(Platform.isWindows()?"msvcrt":"c",CLibrary.class);
        lib.free(pointer);
    }
}
