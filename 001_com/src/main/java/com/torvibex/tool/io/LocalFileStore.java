/*
 * Maps store file names onto the local disk. Every operation first passes the name through
 * toLocalPath, which strips the optional test prefix and prepends the optional base path. It then
 * expands Settings meta mappings and, on non-Windows systems, replaces a mapped drive letter with
 * a directory taken from WINDOWS_DRIVE_<letter> environment variables. Last, it converts
 * separators to the platform's. Writers create missing parent folders, and large uploads go
 * through LocalPartialFile, which calls back into this store.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.Files;
import com.torvibex.tool.Streams;
import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * File store implementation that allows access to a local file system.
 */
public final class LocalFileStore extends FileStore {
    
    private String testPrefix; // Prefix that accepted file names must start with
    
    private boolean windows = true;
    
    private String basePath; // Base path prepended to local file names
    
    /**
     * Lazily built cache from lower-case drive letter to directory; once filled it is reused, so
     * later changes to the environment are not seen.
     */
    private TreeMap<String,String> driveMappings;

    public LocalFileStore() {
        String os = System.getProperty("os.name", "").toLowerCase();
        windows = os.indexOf("windows") >= 0;
    }
    
    public LocalFileStore(String prefix, String base_path) {
        this();
        Message.print("LocalFileStore", "Creating local filestore with prefix '" + prefix +
                                        "' and path '" + base_path + "'");
        basePath = base_path;
        setTestPrefix(prefix);
    }

    /**
     * Keeps each letter a to z whose WINDOWS_DRIVE_ variable, named with the upper-case letter, is
     * set; e.g. WINDOWS_DRIVE_D=/mnt/d yields key "d" mapped to "/mnt/d". The map may be empty.
     */
    private TreeMap<String,String> getDriveMappings() {
        if (driveMappings != null) {
            return driveMappings;
        }
        TreeMap<String,String> mappings = new TreeMap<String,String>();
        String mapping, key;
        for (char i = 97; i <= 122; i++) {
            if ((mapping = System.getenv("WINDOWS_DRIVE_" + Character.toUpperCase(i))) != null) {
                key = "" + i;
                mappings.put(key, mapping);
                Message.print("LocalFileStore", "Mapping " + i + " to '" + mapping + "'");
            }
        }
        driveMappings = mappings;
        return driveMappings;
    }
    
    /**
     * Returns the test prefix, or null if none is defined.
     */
    public final String getTestPrefix() {
        return testPrefix;
    }

    /**
     * Sets the test prefix.
     */
    public final void setTestPrefix(String prefix) {
        testPrefix = prefix;
    }

    public final String getType() {
        return "local";
    }

    public final String getFileNamePrefix() {
        return testPrefix != null ? testPrefix : "";
    }
    
    /**
     * With a test prefix only the prefix counts. Otherwise a name starting with a letter and a
     * colon is accepted only if that letter, lower-cased, has a mapping, and this holds on Windows
     * too; e.g. "q:/data" is refused unless WINDOWS_DRIVE_Q is set. Any other name is accepted.
     */
    public final boolean acceptsFile(String fileName) {
        if (testPrefix != null) {
            return Strings.startsWith(fileName, testPrefix);
        }
        else if (fileName.length() > 1 && Character.isAlphabetic(fileName.charAt(0)) && fileName.charAt(1) == ':') {
            String key = "" + Character.toLowerCase(fileName.charAt(0));
            return getDriveMappings().containsKey(key);
        }
        else {
            return true;
        }
    }
    
    public final boolean isReadOnly() {
        return false;
    }
    
    /**
     * Example on Linux with prefix "loc:", no base path or meta mapping, and
     * WINDOWS_DRIVE_C=/mnt/c: "loc:C:\d\f" becomes "C:\d\f", then "/mnt/c\d\f", then "/mnt/c/d/f".
     * Meta mappings are expanded before the drive test, so a mapping may produce a drive path that
     * is then mapped in turn.
     */
    final String toLocalPath(String path) {
        if (testPrefix != null) {
            // Remove test prefix, if defined
            path = Strings.substringFrom(path, Strings.length(testPrefix));
        }
        if (basePath != null) {
            // Add base path, if defined
            path = basePath + path;
        }
        String result = Settings.replaceMetaMappings(path);
        if (!windows && result.length() > 1 && Character.isAlphabetic(result.charAt(0)) && result.charAt(1) == ':') {
            String key = ("" + result.charAt(0)).toLowerCase();
            if (getDriveMappings().containsKey(key)) {
                result = getDriveMappings().get(key) + result.substring(2);
            }
        }
        return result == null ? null :
               File.separatorChar == '/' ? result.replace('\\', '/') :
               File.separatorChar == '\\' ? result.replace('/', '\\') : result;
    }
    
    /**
     * Depth-first walk adding the File.getPath of each non-directory entry, so results are local
     * paths and folders themselves are not listed. A null listing, as for an unreadable folder,
     * adds nothing.
     */
    private static void collectFiles(File folder, ArrayList<String> fileNames) {
        // Get contained files
        File[] files;
        if ((files = folder.listFiles()) == null) {
            return;
        }
        // Iterate each file
        for (File file : files) {
            if (file.isDirectory()) {
                // Check sub-folder contents
                collectFiles(file, fileNames);
            }
            else {
                // Add file name
                fileNames.add(file.getPath());
            }
        }
    }
    
    /**
     * An empty path becomes "/", and a bare drive such as "C:" becomes "C:\", because "C:" alone
     * names that drive's current directory rather than its root.
     */
    private static String normalizeRoot(String path) {
        if (Strings.getLength(path) == 0) {
            return "/";
        }
        else {
            if (Strings.getLength(path) == 2 && Strings.equals(Strings.charStringAt(path, 1), ":")) {
                return path + "\\";
            }
            else {
                return path;
            }
        }
    }
    
    public final String[] listFiles(String folderName) {
        File folder = new File(normalizeRoot(toLocalPath(folderName)));
        ArrayList<String> files = new ArrayList<String>();
        if (folder.isDirectory()) {
            collectFiles(folder, files);
        }
        return files.toArray(new String[0]);
    }

    /**
     * Lists one level only, folders included. Results join the caller's folder name with "/", so
     * they stay store names, whereas listFiles returns local paths. A missing folder gives an
     * empty array.
     */
    public final String[] listChildren(String folderName) {
        File folder = new File(normalizeRoot(toLocalPath(folderName)));
        ArrayList<String> files = new ArrayList<String>();
        String[] names = folder.list();
        for (String name : names != null ? names : new String[0]) {
            files.add(folderName + "/" + name);
        }
        return files.toArray(new String[0]);
    }

    public final boolean fileExists(String fileName) {
        File file = new File(toLocalPath(fileName));
        return file.exists();
    }

    public final long getFileLength(String fileName) {
        File file = new File(toLocalPath(fileName));
        return file.length();
    }

    public final void setFileLength(String fileName, long len) throws Exception {
        // Mode "rw" creates a missing file; setLength then truncates or extends it, and the
        // content of any extension is unspecified.
        RandomAccessFile file = new RandomAccessFile(toLocalPath(fileName), "rw");
        file.setLength(len);
        file.close();
    }
    
    public final long getFileLastModified(String fileName) {
        File file = new File(toLocalPath(fileName));
        return file.lastModified();
    }

    public final boolean copyFile(String fileName, String destFileName) throws Exception {
        File file = new File(toLocalPath(fileName));
        File destFile = new File(toLocalPath(destFileName));
        Files.copyFile(file, destFile, null);
        return true;
    }

    /**
     * Failure shows up as false from File.delete here, and from File.renameTo in renameFile,
     * rather than as an exception.
     */
    public final boolean deleteFile(String fileName) throws Exception {
        File file = new File(toLocalPath(fileName));
        return file.delete();
    }

    public final boolean renameFile(String fileName, String newName) throws Exception {
        File origin = new File(toLocalPath(fileName));
        File target = new File(toLocalPath(newName));
        return origin.renameTo(target);
    }

    /**
     * Null means the file is missing; an empty file yields an empty array without opening a
     * stream. Otherwise the buffer is sized from the current length and filled by
     * Streams.readFully.
     */
    public final byte[] readFile(String fileName) throws Exception {
        File file = new File(toLocalPath(fileName));
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        if (bytes.length > 0) {
            FileInputStream in = new TrackedFileInputStream(file);
            Streams.readFully(in, bytes);
            in.close();
        }
        return bytes;
    }

    /**
     * RandomAccessFile.readFully throws EOFException if the file ends before length bytes are
     * read; the finally block closes the file either way.
     */
    public final byte[] readFilePart(String fileName, long offset, int length) throws Exception {
        byte[] part = new byte[length];
        File file = new File(toLocalPath(fileName));
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(offset);
            raf.readFully(part, 0, length);
        }
        finally {
            raf.close();
        }
        return part;
    }
    
    public final void writeFile(String fileName, byte[] data) throws Exception {
        File file = new File(toLocalPath(fileName));
        // Create folder if needed
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Write file
        FileOutputStream out = new TrackedFileOutputStream(file);
        out.write(data);
        out.close();
    }

    public final void writeFileStream(String fileName, InputStream in, boolean closeStream) throws Exception {
        File file = new File(toLocalPath(fileName));
        // Create folder if needed
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Write stream
        Files.copyStream(in, closeStream, file, null);
    }

    /**
     * Parts are 4194304 bytes, and an empty file still counts as one part through
     * getFilePartCount. LocalPartialFile receives the already translated local path, not the store
     * name.
     */
    public final PartialFile writePartialFile(String fileName, long fileSize) throws Exception {
        String localPath = toLocalPath(fileName);
        int partSize = 4194304;
        int partCount = PartialFile.getFilePartCount(fileSize, partSize);
        return new LocalPartialFile(this, localPath, fileSize, partSize, partCount);
    }
    
    public final boolean canModifyFile(String fileName) throws Exception {
        return true;
    }

    /**
     * Mode "rw" creates a missing file, and writing past the end extends it.
     */
    public final void modifyFile(String fileName, long position, byte[] data, int offset, int length) throws Exception {
        File file = new File(toLocalPath(fileName));
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(position);
        raf.write(data, offset, length);
        raf.close();
    }
    
    public final InputStream openInputStream(String fileName) throws Exception {
        return new TrackedFileInputStream(toLocalPath(fileName));
    }

    /**
     * Unlike writeFile, no parent folders are created here; an existing file is truncated.
     */
    public final OutputStream openOutputStream(String fileName) throws Exception {
        return new TrackedFileOutputStream(toLocalPath(fileName));
    }

    /**
     * The reader and writer use the platform default charset and a 4096-character buffer.
     */
    public final BufferedReader readTextFile(String fileName) throws Exception {
        return new BufferedReader(new InputStreamReader(openInputStream(fileName)), 4096);
    }

    public final BufferedWriter writeTextFile(String fileName) throws Exception {
        return new BufferedWriter(new OutputStreamWriter(openOutputStream(fileName)), 4096);
    }
    
}
