/*
 * Wraps a RandomAccessFile and keeps a static registry of every open instance with its path and
 * the stack trace of where it was opened, so printOpenFiles can report or force-close them.
 * Construction registers an instance and close removes it, so the registry holds the instances not
 * yet closed through this wrapper. The plain read, readFully, seek, setLength, skipBytes and write
 * methods print the path and a method tag before rethrowing an IOException. The typed read and
 * write methods delegate without reporting.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.message.Message;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;

/**
 * Wrapper for regular random-access files that allows to print in runtime
 * information about open files.
 */
public final class TrackedRandomAccessFile {
    
    /**
     * Keyed by instance identity, since equals and hashCode are not overridden; each value is
     * {path String, StackTraceElement[]}. Every access synchronizes on the map itself because all
     * threads share it.
     */
    private static HashMap<TrackedRandomAccessFile,Object[]> openFiles = new HashMap<TrackedRandomAccessFile,Object[]>(100);
    
    /**
     * Kept only for error messages.
     */
    private String path;
    
    private RandomAccessFile file;
    
    /**
     * The registry entry is added only after RandomAccessFile opens successfully, so a failed open
     * leaves nothing behind. new Exception().getStackTrace() captures the opening caller's stack
     * without throwing.
     */
    public TrackedRandomAccessFile(File f, String mode) throws IOException {
        path = f.getPath();
        file = new RandomAccessFile(f, mode);
        synchronized (openFiles) {
            openFiles.put(this, new Object[] {f.getPath(), new Exception().getStackTrace()});
        }
    }
    
    /**
     * Same as the File constructor, with the name used as given for both the path and the registry
     * entry.
     */
    public TrackedRandomAccessFile(String fname, String mode) throws IOException {
        path = fname;
        file = new RandomAccessFile(fname, mode);
        synchronized (openFiles) {
            openFiles.put(this, new Object[] {fname, new Exception().getStackTrace()});
        }
    }
    
    /**
     * The entry is removed before closing, so even if close throws, the file no longer appears in
     * printOpenFiles; a second close finds no entry and leaves the map unchanged.
     */
    public final void close() throws IOException {
        synchronized (openFiles) {
            openFiles.remove(this);
        }
        file.close();
    }

    public final FileChannel getChannel() {
        return file.getChannel();
    }

    public final FileDescriptor getFD() throws IOException {
        return file.getFD();
    }
    
    public final long getFilePointer() throws IOException {
        return file.getFilePointer();
    }

    public final long length() throws IOException {
        return file.length();
    }

    public final int read() throws IOException {
        try {
            return file.read();
        }
        catch (IOException e) {
            // The message carries only the path and method tag; the original exception is rethrown
            // unchanged for the caller to handle.
            Message.printError("TrackedRandomAccessFile", "Error in method 'read()' of file '" + path + "'");
            throw e;
        }
    }

    public final int read(byte[] b) throws IOException {
        try {
            return file.read(b);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'read1' of file '" + path + "'");
            throw e;
        }
    }
    
    public final int read(byte[] b, int off, int len) throws IOException {
        try {
            return file.read(b, off, len);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'read2' of file '" + path + "'");
            throw e;
        }
    }
    
    public final boolean readBoolean() throws IOException {
        return file.readBoolean();
    }
    
    public final byte readByte() throws IOException {
        return file.readByte();
    }

    public final char readChar() throws IOException {
        return file.readChar();
    }

    public final double readDouble() throws IOException {
        return file.readDouble();
    }
    
    public final float readFloat() throws IOException {
        return file.readFloat();
    }
    
    public final void readFully(byte[] b) throws IOException {
        try {
            file.readFully(b);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'readFully1' of file '" + path + "'");
            throw e;
        }
    }
    
    public final void readFully(byte[] b, int off, int len) throws IOException {
        try {
            file.readFully(b, off, len);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'readFully2' of file '" + path + "'");
            throw e;
        }
    }
    
    public final int readInt() throws IOException {
        return file.readInt();
    }
    
    public final String readLine() throws IOException {
        return file.readLine();
    }
    
    public final long readLong() throws IOException {
        return file.readLong();
    }
    
    public final short readShort() throws IOException {
        return file.readShort();
    }
    
    public final int readUnsignedByte() throws IOException {
        return file.readUnsignedByte();
    }
    
    public final int readUnsignedShort() throws IOException {
        return file.readUnsignedShort();
    }
    
    public final String readUTF() throws IOException {
        return file.readUTF();
    }
    
    public final void seek(long pos) throws IOException {
        try {
            file.seek(pos);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'seek' of file '" + path + "'");
            throw e;
        }
    }
    
    public final void setLength(long newLength) throws IOException {
        try {
            file.setLength(newLength);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'setLength' of file '" + path + "'");
            throw e;        
        }
    }
    
    public final int skipBytes(int n) throws IOException {
        try {
            return file.skipBytes(n);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'skipBytes' of file '" + path + "'");
            throw e;
        }
    }

    public final void write(byte[] b) throws IOException {
        try {
            file.write(b);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'write1' of file '" + path + "'");
            throw e;
        }
    }

    public final void write(byte[] b, int off, int len) throws IOException {
        try {
            file.write(b, off, len);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'write2' of file '" + path + "'");
            throw e;
        }       
    }
    
    public final void write(int b) throws IOException {
        try {
            file.write(b);
        }
        catch (IOException e) {
            Message.printError("TrackedRandomAccessFile", "Error in method 'write(i)' of file '" + path + "'");
            throw e;
        }
    }
    
    public final void writeBoolean(boolean v) throws IOException {
        file.writeBoolean(v);
    }
    
    public final void writeByte(int v) throws IOException {
        file.writeByte(v);
    }
    
    public final void writeBytes(String s) throws IOException {
        file.writeBytes(s);
    }
    
    public final void writeChar(int v) throws IOException {
        file.writeChar(v);
    }
    
    public final void writeChars(String s) throws IOException {
        file.writeChars(s);
    }
    
    public final void writeDouble(double v) throws IOException {
        file.writeDouble(v);
    }
    
    public final void writeFloat(float v) throws IOException {
        file.writeFloat(v);
    }
    
    public final void writeInt(int v) throws IOException {
        file.writeInt(v);
    }
    
    public final void writeLong(long v) throws IOException {
        file.writeLong(v);
    }
    
    public final void writeShort(int v) throws IOException {
        file.writeShort(v);
    }
    
    public final void writeUTF(String str) throws IOException {
        file.writeUTF(str);
    }
    
    /**
     * Takes a snapshot of the keys under the lock, then looks each entry up again and skips those
     * closed meanwhile. The printed number is the snapshot position, so skipped entries leave
     * gaps. The order follows HashMap iteration and is unspecified.
     */
    public static void printOpenFiles(boolean close_all) {
        TrackedRandomAccessFile[] list;
        synchronized (openFiles) {
            list = openFiles.keySet().toArray(new TrackedRandomAccessFile[0]);
        }
        Message.print("TrackedRandomAccessFile", "Open random-access files: " + list.length);
        for (int i = 0; i < list.length; i++) {
            TrackedRandomAccessFile file = list[i];
            Object[] data;
            synchronized (openFiles) {
                data = openFiles.get(file);
            }
            if (data == null) {
                continue;
            }
            String fileName = (String)data[0];
            StackTraceElement[] stack = (StackTraceElement[])data[1];
            Message.print("TrackedRandomAccessFile", "File " + i + " : '" + fileName + "'");
            // With close_all each file is closed, which also removes it from the registry, and its
            // stack is not printed. Otherwise the opening stack goes to System.out one frame per
            // line, not through Message.
            if (close_all) {
                try {
                    file.close();
                }
                catch (Exception e) {
                    // A failed close is reported and the loop continues with the remaining files.
                    Message.printError("TrackedRandomAccessFile", e, "Error while closing file '" + fileName + "'");
                }
            }
            else {
                for (int j = 0; j < stack.length; j++) {
                    System.out.println("" + stack[j]);
                }
            }
        }
    }
    
}
