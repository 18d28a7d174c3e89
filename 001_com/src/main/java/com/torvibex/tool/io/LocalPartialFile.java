/*
 * Writes a file in resumable parts on local disk. Data goes into "<name>.part", created at its
 * full size on the first writePart and then patched in place for each part. Meanwhile
 * "<name>.index" holds the index of the last part written as a 4-byte little-endian int. joinParts
 * renames the part file to the final name and deletes the index, and isComplete only tests whether
 * the final file exists. writeWhole skips the parts and writes the final file directly.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * PartialFile implementation used for local file storage.
 */
final class LocalPartialFile extends PartialFile {

    private LocalFileStore store;

    LocalPartialFile(LocalFileStore store,
                     String fileName, long fileSize, int partSize, int partCount) throws Exception {
        super(fileName, fileSize, partSize, partCount);
        this.store = store;
    }

    public final boolean isComplete() throws Exception {
        return store.fileExists(fileName);
    }

    /**
     * Returns -1 when the index file is missing, unreadable or not exactly 4 bytes; e.g. bytes 02
     * 00 00 00 give 2. It is the part written most recently, not the highest index.
     */
    public final int getLastPartIndex() throws Exception {
        if (!store.fileExists(fileName + ".index")) {
            return -1;
        }
        byte[] buf = store.readFile(fileName + ".index");
        if (buf == null) {
            return -1;
        }
        if (buf.length != 4) {
            return -1;
        }
        return EndianReader.LITTLE.readBufferInt(buf, 0);
    }

    /**
     * The first call opens the part file directly by fileName, which is already a local path, and
     * presizes it to fileSize. Data is written before the index, so the index is only updated
     * after its part's bytes are in place.
     */
    public final void writePart(int part_index, long position, byte[] buf) throws Exception {
        if (!store.fileExists(fileName + ".part")) {
            File dir = new File(fileName).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            RandomAccessFile file = new RandomAccessFile(fileName + ".part", "rw");
            try {
                file.setLength(fileSize);
            } finally {
                file.close();
            }
        }
        store.modifyFile(fileName + ".part", position, buf, 0, buf.length);
        byte[] index_buf = new byte[4];
        EndianWriter.LITTLE.writeBufferInt(index_buf, 0, part_index);
        store.writeFile(fileName + ".index", index_buf);
    }
    
    /**
     * A length mismatch throws and leaves the part and index files where they are.
     */
    public final void joinParts() throws Exception {
        long part_len = store.getFileLength(fileName + ".part");
        if (part_len != fileSize) {
            throw new RuntimeException("LocalPartialFile : Expected " + fileSize +
                    " bytes instead of " + part_len + " to write file '" + fileName + "'");
        }
        store.renameFile(fileName + ".part", fileName);
        store.deleteFile(fileName + ".index");
    }

    public final void writeWhole(byte[] buf) throws Exception {
        if (buf.length != fileSize) {
            throw new RuntimeException("LocalPartialFile : Expected " + fileSize +
                    " bytes instead of " + buf.length + " to write whole file '" + fileName + "'");
        }
        File file = new File(fileName);
        // Create folder if needed
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        store.writeFile(fileName, buf);
    }

    public final boolean getDirectUploadProperties(Properties props) throws Exception {
         return true; // Support direct upload
    }
    
}
