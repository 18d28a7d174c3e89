package com.torvibex.tool.datakey;

import com.torvibex.tool.Strings;
import com.torvibex.tool.io.FileSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory class to fetch the right object handler for
 * the distinct (implemented) filetypes
 */
public final class DataKeyStore {
    private DataKeyStore() {
    }

    // read store

    /**
     * Get store instance for reading data objects
     *
     * @param fileNameHint file name
     * @return store reader
     * @throws Exception if the instance creation fails
     */
    public static StoreReader getReadInstance(final String fileNameHint) throws Exception {

        // test if hint given - and test xml file extension

        if (fileNameHint == null) {
            // Without a file name the default store is used.
            return new DataKeyStoreDefault();
        }
        // The extension check ignores case, so "DATA.XML" also selects the XML store. Every other
        // name falls back to the default store.
        if (Strings.endsWith(Strings.toLowerCase(fileNameHint), ".xml")) {
            return new DataKeyStoreXML();
        }

        // fail safe return

        return new DataKeyStoreDefault();
    }

    /**
     * Get default data store reader
     *
     * @return store reader
     * @throws Exception if no instance can be created
     */
    public static StoreReader getDefaultReadInstance() throws Exception {
        return getReadInstance(null);
    }

    // write store

    /**
     * Get store instance for writing data objects
     *
     * @param fileNameHint file name
     * @return store writer
     * @throws Exception if the instance creation fails
     */
    public static StoreWriter getWriteInstance(final String fileNameHint) throws Exception {

        // test if hint given - and test xml file extension

        if (fileNameHint == null) {
            // Mirrors getReadInstance, so a file written through a name is read back with the same
            // store type.
            return new DataKeyStoreDefault();
        }
        if (Strings.endsWith(Strings.toLowerCase(fileNameHint), ".xml")) {
            return new DataKeyStoreXML();
        }

        // fail safe return

        return new DataKeyStoreDefault();
    }

    /**
     * Get default data store writer
     *
     * @return store writer
     * @throws Exception if no instance can be created
     */
    public static StoreWriter getDefaultWriteInstance() throws Exception {
        return getWriteInstance(null);
    }

    // file IO

    /**
     * Read DataKey (array) from a file, using the store chosen by the file name
     *
     * @param fileName to from which keys should be read
     * @return array of data keys
     * @throws Exception if the file is missing, reading fails or no instance can be created
     */
    public static DataKey[] readFile(final String fileName) throws Exception {
        InputStream is = FileSystem.openInputStream(fileName);
        // A missing file surfaces as FileNotFoundException, not as an empty result.
        if (is == null) {
            throw new FileNotFoundException("DataKeyStore : File '" + fileName + "' not found");
        }
        BufferedInputStream bis = new BufferedInputStream(is);
        DataKey[] res;
        try {
            // The same file name picks the store and is passed to it as well.
            res = getReadInstance(fileName).readFromStream(bis, fileName);
        } finally {
            // Closing the buffered stream also closes the underlying input stream.
            bis.close();
        }
        return res;
    }

    /**
     * Same as readFile but place everything as child in a new DataKey
     *
     * @param fileName to from which keys should be read
     * @return a single DataKey filled with all structure of the file
     * @throws Exception if no instance can be created
     */
    public static DataKey readFile2(final String fileName) throws Exception {
        DataKey[] list = readFile(fileName);
        // The wrapper has an empty name and value; readFile sets its parent field on every read
        // key.
        DataKey res = new DataKey("", "");
        res.addChildren(list);
        return res;
    }

    /**
     * writes data keys to a file, using the store chosen by the file name
     *
     * @param fileName   to which the keys should be written
     * @param rootName   name of the root element to be written
     * @param itemsToAdd (Array of) items to be written
     * @return filename where it was written to
     * @throws Exception if writing fails or store cannot be created
     */
    public static String writeFile(final String fileName, final String rootName, final DataKey[] itemsToAdd) throws Exception {
        OutputStream os = FileSystem.openOutputStream(fileName);
        // The store type comes from fileName, so a ".xml" name is written as XML and anything else
        // in the default format.
        BufferedOutputStream bos = new BufferedOutputStream(os);
        try {
            getWriteInstance(fileName).writeToStream(bos, rootName, itemsToAdd);
        } finally {
            // Closing flushes the buffer; data written by the store is complete on disk only after
            // this call.
            bos.close();
        }

        // The name is returned unchanged.
        return fileName;
    }

    /**
     * writes one data key to a file.
     *
     * @param fileName to which the keys should be written
     * @param rootName name of the root element to be written
     * @param itemToAdd DataKey to be written
     * @return filename where it was written to
     * @throws Exception if writing fails or store cannot be created
     */
    public static String writeFile2(final String fileName, final String rootName, final DataKey itemToAdd) throws Exception {
        // Wraps the single key in a one-element array so writeFile's rules apply unchanged.
        DataKey[] items = new DataKey[1];
        items[0] = itemToAdd;

        return writeFile(fileName, rootName, items);
    }
}
