package com.torvibex.tool.image.util;

import com.torvibex.tool.Strings;
import com.torvibex.tool.Transforms;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.promise.APromise;

import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * Class GeoreferenceFile handles reading and writing georeference filenames
 * using ArcView convention
 */
public final class GeoreferenceFile {

    /**
     * Return the georeference filename corresponding to the `path' file path
     */
    public static String getWorldFileName(String path) {
        // A null path gives null, and an empty path gives an empty name.
        if (path == null)
            return null;
        if (Strings.getLength(path) == 0)
            return "";

        // The case of the last character picks 'W' or 'w'. "tif" becomes "tfw" and "TIF" becomes
        // "TFW".
        int lastc = Strings.charCodeAt(path, Strings.getLength(path) - 1);
        boolean uc = lastc >= 'A' && lastc <= 'Z';

        String rs = uc ? "W" : "w";
        String ext = FileSystem.getExtension(path);
        // An extension that is not three characters long gets the letter appended to the whole
        // path, e.g. "image.jpeg" gives "image.jpegw".
        if (Strings.getLength(ext) != 3) {
            return path + rs;
        }

        return FileSystem.replaceExtension(path,
                Strings.charStringAt(ext, 0) + Strings.charStringAt(ext, 2)
                        + rs);
    }

    /**
     * Read an AffineTransform from a BufferedReader containing the ASCII world
     * file contents.
     *
     * The computed AffineTransform takes into account the Image2D to Java2D
     * transformation, so that Image 2D pixel coordinate (0,0) represent the
     * upper-left corner of the upper-left pixel.
     *
     * @param reader
     *            The reader to read the world file from. The reader is closed
     *            after its contents have been read
     * @return The AffineTransform defined in the File; null if no file is
     *         present
     * @exception Exception
     *                on any reading error
     */
    private static AffineTransform parseWorldFile(BufferedReader reader)
            throws Exception {
        if (reader == null)
            return null;

        /* The world file lines */
        String m00 = reader.readLine(), m10 = reader.readLine(), m01 = reader
                .readLine(), m11 = reader.readLine(), m02 = reader.readLine(), m12 = reader
                .readLine();
        reader.close();
        if (m00 == null)
            return null;
        // Once readLine reaches the end it keeps returning null. A non-null sixth line therefore
        // means all six lines were read.
        if (m12 == null)
            return null;

        // Commas are turned into dots so that decimal-comma files parse. Any other non-numeric
        // text makes parseDouble throw NumberFormatException.
        double ym00 = Double.parseDouble(Strings.trim(Strings.replace(m00, ",",
                ".")));
        double ym10 = Double.parseDouble(Strings.trim(Strings.replace(m10, ",",
                ".")));
        double ym01 = Double.parseDouble(Strings.trim(Strings.replace(m01, ",",
                ".")));
        double ym11 = Double.parseDouble(Strings.trim(Strings.replace(m11, ",",
                ".")));
        double ym02 = Double.parseDouble(Strings.trim(Strings.replace(m02, ",",
                ".")));
        double ym12 = Double.parseDouble(Strings.trim(Strings.replace(m12, ",",
                ".")));

        AffineTransform transform = new AffineTransform(ym00, ym10, ym01, ym11,
                ym02, ym12);
        /*
         * Take Image2D coordinates into account, so that pixel coordinates
         * (0,0) are the first image pixel upper left corner
         */
        transform.concatenate(AffineTransform.getTranslateInstance(-0.5, -0.5));

        return transform;
    }

    /**
     * Read an AffineTransform from file in ASCII world file format.
     *
     * The computed AffineTransform takes into account the Image2D to Java2D
     * transformation, so that Image 2D pixel coordinate (0,0) represent the
     * upper-left corner of the upper-left pixel.
     *
     * @param filename
     *            The path name of the world file
     * @return The AffineTransform defined in the File; null if no file is
     *         present
     * @exception Exception
     *                on any reading error
     */
    public static AffineTransform readWorldFile(String filename)
            throws Exception {
        return parseWorldFile(FileSystem.readTextFile(filename));
    }

    /**
     * Write an affine transform to an ASCII world file. Lines are terminated
     * with CR LF.
     *
     * The written AffineTransform takes into account the Image2D to Java2D
     * transformation, so that Image2D pixel coordinate (0,0) represent the
     * upper-left corner of the upper-left pixel.
     *
     * @param filename
     *            The path name of the world file
     * @param affine
     *            The Affine transformation to write to the ASCII file
     * @exception Exception
     *                on any error
     */
    public static void writeWorldFile(String filename,
                                      AffineTransform affine) throws Exception {
        // concatenate modifies its receiver, so the shift is applied to transform rather than to
        // affine.
        AffineTransform transform = Transforms.copy(affine);
        /*
         * Take Image2D coordinates into account, so that pixel coordinates
         * (0,0) are the first image pixel upper left corner
         */
        transform.concatenate(AffineTransform.getTranslateInstance(0.5, 0.5));

        double m00 = transform.getScaleX();
        double m10 = transform.getShearY();
        double m01 = transform.getShearX();
        double m11 = transform.getScaleY();
        double m02 = transform.getTranslateX();
        double m12 = transform.getTranslateY();

        /* Write out the world-file */
        BufferedWriter writer = FileSystem.writeTextFile(filename);
        try {
            // Values use Java's double text form, which can be exponent notation such as "1.0E7".
            // parseDouble reads that back.
            String nl = "\r\n";
            writer.write(m00 + nl);
            writer.write(m10 + nl);
            writer.write(m01 + nl);
            writer.write(m11 + nl);
            writer.write(m02 + nl);
            writer.write(m12 + nl);
        } finally {
            writer.close();
        }
    }

    /**
     * Read an AffineTransform for the given file name. Compute the georeference
     * file name, and if it exists, read the affine transform it defines
     */
    public static AffineTransform read(String filename) throws Exception {
        /* Get the world file name */
        String worldFileName = getWorldFileName(filename);

        /* Try first the ArcView naming convention */
        if (FileSystem.exists(worldFileName)) {
            return readWorldFile(worldFileName);
        }
        /* Without considering the original extension extension */
        worldFileName = (filename == null) ? null
                : (Strings.getLength(filename) == 0) ? "" : (filename + ((Strings
                .charCodeAt(filename, Strings.getLength(filename) - 1) >= 'A' && Strings
                .charCodeAt(filename, Strings.getLength(filename) - 1) <= 'Z') ? "W"
                : "w"));

        if (FileSystem.exists(worldFileName)) {
            return readWorldFile(worldFileName);
        }
        // Null means neither candidate world file exists.
        return null;
    }

    /**
     * Write the affine transform in a georeference file
     */
    public static String write(String path, AffineTransform affine)
            throws Exception {

        /* Get the world file name */
        String worldFileName = getWorldFileName(path);
        // Only a null path reaches this branch.
        if (worldFileName == null)
            return null;

        /* Write out the world-file */
        writeWorldFile(worldFileName, affine);
        return worldFileName;
    }

    /**
     * Read an AffineTransform asynchronously from file in ASCII world file
     * format.
     *
     * The computed AffineTransform takes into account the Image2D to Java2D
     * transformation, so that Image 2D pixel coordinate (0,0) represent the
     * upper-left corner of the upper-left pixel.
     *
     * @param filename
     *            The path name of the world file
     * @return A Promise that will be fulfilled with the AffineTransform
     *         contained in the world file; or fulfilled with null if the file
     *         does not exists or is incomplete
     * @exception Exception
     *                on any reading error
     */
    public static APromise<AffineTransform> readWorldFileAsync(String filename)
            throws Exception {

        // An absent file yields a null reader, which fulfils the promise with null. No fallback
        // name is tried on this path.
        return FileSystem.readTextFileAsync(filename).then(
                new APromise.Fulfill<BufferedReader, AffineTransform>() {
                    @Override
                    public AffineTransform fulfilled(BufferedReader reader)
                            throws Exception {
                        return (reader == null) ? null : parseWorldFile(reader);
                    }
                }, null);
    }

    /**
     * Read an AffineTransform asynchronously for the given file name. Compute
     * the georeference file name, and if it exists, read the affine transform
     * it defines
     */
    public static APromise<AffineTransform> readAsync(String filename)
            throws Exception {

        /* Get the world file name */
        return readWorldFileAsync(getWorldFileName(filename));
    }

    /* Prevent instantiation */
    private GeoreferenceFile() {
    }
}
