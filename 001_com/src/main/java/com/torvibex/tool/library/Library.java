package com.torvibex.tool.library;

import com.torvibex.tool.Platform;
import com.torvibex.tool.application.AppConfiguration;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.start.Start;
import com.sun.jna.Native;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * ライブラリ
 */
public final class Library
{
    /**
     * ライブラリの検索ディレクトリを設定します。<br>
     * 現在はWindows環境でのみサポートされています。
     * 
     * @param pathname ライブラリの検索ディレクトリ
     * @return true:設定成功 false:設定失敗
     * @exception Exception ライブラリの設定に失敗
     */
    public static boolean setLibrarySearchDirectory(String pathname) throws Exception
    {
        // Check the parameters
        if(pathname != null)
        {
            File file = new File(pathname);
            
            if(!file.exists())
            {
                throw new RuntimeException("Library : Library directory '"+pathname+"' not found");
            }
            
            pathname = file.getCanonicalPath();
        }
        
        // Get the platform name
        String platformName = Platform.getPlatformName();
        Message.print("Library","Setting library search directory '"+pathname+"' (platform "+platformName+")");

        if(platformName.equalsIgnoreCase("win32") || platformName.equalsIgnoreCase("win64"))
        {
            // Load the kernel library
            Message.print("Library","Loading the 'kernel32' library");
            WinKernel32 kernel = (WinKernel32)Native.synchronizedLibrary(Native.loadLibrary("kernel32",WinKernel32.class));
            
            // Call the 'SetDllDirectoryW' method
            Message.print("Library","Calling the 'SetDllDirectoryW' method");
            boolean result = kernel.SetDllDirectoryW(pathname);
            
            Message.print("Library","Success: "+result);
            return(result);
        }
        else
        {
            Message.printError("Library","Platform '"+platformName+"' not supported");
            return(false);
        }
    } // setLibrarySearchDirectory


    /**
     * ライブラリの場所を検索します。
     * 
     * @param libraryName ライブラリフォルダ
     * @return ライブラリの場所
     */
    public static File findLibrary(String libraryName)
    {
        AppConfiguration config = Start.getAppConfiguration();

        if(config != null)
        {
            // Get the platform name
            String platformName = Platform.getPlatformName();

            // Search for the library in the MetaSystem path
            return(config.findNativeLibrary(platformName,libraryName));
        }

        return(null);
    } // findLibrary


    /**
     * ライブラリをメモリ上に配置するための、その場所を指定します。
     * 
     * @param filename ライブラリのファイル名
     */
    public static void loadLibrary(String filename) throws IOException,UnsatisfiedLinkError
    {
        // Directory part of the path is specified ?
        String pathname;

        if((filename.indexOf('/') >= 0) || (filename.indexOf('\\') >= 0))
        {
            pathname = filename;
        }
        else
        {
            // Look for the library in the system bin directory
            pathname = Settings.replaceMetaMappings("<SYSTEMPATH>/bin/"+filename);
            File file;
            
            // Search for the library in the MetaSystem path
            AppConfiguration config = Start.getAppConfiguration();
            if(config != null)
            {
                // Get the platform name
                String platformName = Platform.getPlatformName();
                
                // If the library has been found in MetaSystem, replace the pathname
                file = config.findNativeLibrary(platformName,filename);
                if(file != null)
                {
                    pathname = file.getPath();
                }
            }
        }
        
        // Get the canonical name
        pathname = new File(pathname).getCanonicalPath();

        // Check if the library exists
        if(!new File(pathname).exists())
        {
            throw new FileNotFoundException("Library : Library file not found '"+pathname+"'");
        }
        
        Message.print("Library","Loading library '"+pathname+"'");
        System.load(pathname);
    } // loadLibrary


    /**
     * Libraryクラスを初期化することはできません。
     */
    private Library()
    {
    }
}
