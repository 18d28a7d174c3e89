package com.torvibex.tool;

import com.torvibex.tool.file.ADFS;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.io.TrackedFileOutputStream;
import com.torvibex.tool.io.TrackedFileReader;
import com.torvibex.tool.io.TrackedFileWriter;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.pattern.Pattern;
import com.torvibex.tool.setting.MetaMappings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Utility class to process files.
 * <p>
 * File names can be absolute path names or relative (i.e. with respect to a base directory).
 * Relative path names can have any one of the following syntax :
 * <pre>
 * ./name
 * .\name
 * ../name
 * ..\name
 * </pre>
 * All other path names are treated as absolute names.
 * </p>
 * <p>
 * For commands that have file name parameters, the special characters '*' and '?' are supported.
 * See {@link Pattern#matches} for a description of the syntax.  A routine such as {@link #listFiles}
 * that processes wildcards returns the bare file names when searching the current directory ("."),
 * otherwise the path names of the matching files.
 * </p>
 */
public final class Files {
	
/**
 * Create a file name relative to a base path.
 * <ul>
 * <li> If the base path is a directory, it is used directly, otherwise its parent directory is used.</li>
 * <li> The base directory and up to five of its parent directories are tried in turn.  For each level
 * up, a ".." followed by the file's own separator is prepended to the result.</li>
 * </ul>
 * @param file	The path name of the file, used as given.
 * @param basePath	The base path to make the file relative to.
 * @return The relative file name, or null if it cannot be made relative.
 */
public static String makeRelative ( String file, String basePath )
{
	// Empty or null input gives null, which getRelative turns back into the path as given.
	if ( file == null || Strings.length(file) == 0 )
	{
		return null;
	}
	
	if ( basePath == null || Strings.length(basePath) == 0 )
	{
		return null;
	}
	
	// Get the base directory from the basePath.

	File dir = new File(basePath);
	// A file or a nonexistent path is replaced by its parent, so a base given as a file name acts
	// like its folder.
	if ( !dir.isDirectory() ) {
		dir = dir.getParentFile();
	}
	if ( dir == null ) {
		return null;
	}
	
	int i = 0;
	String filePath;
	while ( true ) {
		String firstPath = dir.getPath();
		if ( Strings.endsWith(firstPath,"\\") ) {
			// We do not want the trailing slash in the comparison
			firstPath = Strings.substring(firstPath, 0, Strings.length(firstPath) - 1);
		}
		if ( Strings.endsWith(firstPath,"/") ) {
			// We do not want the trailing slash in the comparison
			firstPath = Strings.substring(firstPath, 0, Strings.length(firstPath) - 1);
		}
		// The test compares the characters of the names as passed, not resolved paths. Both
		// arguments must be written in the same form, and case must match.
		if ( Strings.startsWith(file, firstPath) && "/\\".indexOf(Strings.charCodeAt(file, Strings.length(firstPath))) >= 0 ) {
			// The filepath is underneath current first path
			// We use what the user passed (file) and not the simplified absolute name
			String separator = Strings.charStringAt(file, Strings.length(firstPath));
			// Worked example: file "C:\data\x\a.txt" and base "C:\data\y" fail at i = 0 and match
			// "C:\data" at i = 1. The separator is the '\' right after that prefix, giving
			// "..\x\a.txt".
			filePath = "";
			for ( int i2 = 0; i2 < i; i2++ ) {
				filePath += (".." + separator);
			}
			// The +1 skips the separator that follows the matched prefix.
			filePath += Strings.substringFrom(file, Strings.length(firstPath) + 1);
			return filePath;
		}
		else {
			// The filepath is not underneath current first path, so try a level up
			dir = dir.getParentFile();
			// Stops after the base and five parents have been tried (i from 0 to 5), or when there
			// is no parent left.
			if ((i == 5) || (dir == null)) {
				break;
			}
			i++;
		}	
	}
	return null;
}

/**
 * Get the relative file name for the given path name and base directory.
 * @param basedir Base directory for the relative file.
 * @param pathname Path name to convert to a relative path, in relation to basedir.
 * @return The relative file pathname or the original path name if can't be converted to relative.
 */
public static String getRelative ( String basedir, String pathname )
{
    // Note the swapped argument order: makeRelative takes the file first.
    String retval = makeRelative(pathname, basedir);
    if (retval != null) {
        return retval;
    }
	else {
        // Falls back to the input, so the caller cannot tell whether the path was converted.
        return pathname;
    }
}
	
/**
 * Determine the absolute path given the path and the working (base) directory.
 * If the path name is already absolute, it will be returned.
 * @param basedir Base directory for the relative file.
 * @param pathname Path name to convert to an absolute path, in relation to basedir.
 * @return The absolute file pathname or the original path name if it is not relative.
 */
public static String getAbsolute ( String basedir, String pathname )
{
	if ( basedir == null ) {
		// Assume pathname is already absolute for the working directory
		return pathname;
	}
	File dir = new File(basedir);
	if ( !dir.isDirectory() ) {
		dir = dir.getParentFile();
	}
	// Only these four prefixes count as relative; a bare "name" is returned unchanged below.
	if ( Strings.startsWith(pathname, "./") || Strings.startsWith(pathname, ".\\") ) {
		// Relative to the working directory
		return new File(dir,Strings.substringFrom(pathname,2)).getPath();
	}
	else if ( Strings.startsWith(pathname, "../") || Strings.startsWith(pathname, "..\\") ) {
		// The ".." is kept in the joined path, not collapsed: base "/a/b" and "../c" give
		// "/a/b/../c".
		return new File(dir,pathname).getPath();
	}
	else {
		// Assume that absolute
		return pathname;
	}
}

/**
Trim the trailing slash off a path name.
@param path Path to trim slash from the end of.
@return Trimmed path string.
*/
public static String trimDirectoryName ( String path )
{
    if (path == null) {
        return null;
    }
    // Only one trailing separator is removed: "a//" becomes "a/".
    if (Strings.endsWith(path, "/")) {
        // Linux
        return Strings.substring(path, 0, Strings.length(path) - 1);
    }
	else if (Strings.endsWith(path, "\\")) {
        // Windows
        return Strings.substring(path, 0, Strings.length(path) - 1);
    }
	else {
        // Neither slash, return the original path
        return path;
    }
}
	
/**
 * Return the name component of a path name, as given by {@link File#getName}.
 * @param path A fully qualified pathname.
 * @return the name component without the directory.
 */
public static String trimPath ( String path ) {
	File f = new File(path);
	return f.getName();
}	
	
/**
Trim the file name portion of the path, as given by {@link File#getParentFile}.
@param path The path name.
@return the directory portion of the path.
*/
public static String trimFile(String path) {
	File f = new File(path);
	File d= f.getParentFile();
	return d.getPath();
}	

/**
 * Return the path name without the path and extension components.
 * @param path A fully qualified pathname.
 * @return the name component without the directory and the extension.
 */
public static String trimPathAndExtension ( String path ) {
	return trimExtension(trimPath(path));
}	

/**
 * Find the index of the extension dot in a filename.
 * @return the index of the dot, or -1 if the filename has no extension.
 */
private static int findExtensionIndex(String filename) {
    int index = Strings.lastIndexOf(filename, ".");
    // Make sure that the dot is after any folder separator.
    int separatorIndex = Math.max(Strings.lastIndexOf(filename, "\\"),
                               Strings.lastIndexOf(filename, "/"));
    // The dot must come after the last separator of either kind, so "d.v/file" has no extension.
    // ".hidden" has the extension "hidden" and trims to "".
    boolean hasExtension = index > separatorIndex;
    if (hasExtension) {
      return index;
    }
    return -1;
}

/**
 * Return a file extension from a file (without leading dot).
 * @param filename File name from which to find the extension.
 * @return File extension or empty string if no extension.
 */
public static String getExtension(String filename) {
    int index = findExtensionIndex(filename);
    if ( index < 0 ) {
        return "";
    }
    else {
        // Only the text after the last dot is returned: "x.tar.gz" gives "gz", and "name." gives
        // "".
        return Strings.substringFrom(filename, index+1);
    }
}

/**
 * Check whether the given file name has the given extension (case is ignored).
 * The extension is compared without the leading period, for example:
 * 
 *      hasExtension ("abc.test", "test");
 *
 * returns true.
 * @param filename File name.
 * @param ext Extension to check (without leading period).
 * @return true if the file has the specified extension.
 */
public static boolean hasExtension ( String filename, String ext )
{
    String extension = getExtension ( filename );
    // The extension is compared without its dot, so ext ".txt" never matches.
    return Strings.equalsIgnoreCase(extension, ext);
}
    
/**
 * Return a filename by trimming off the extension (and preceding '.').
 * @param filename File name from which to trim the extension note that the dot is also removed.
 * @return File name without extension (path, if included, will be retained).
 */
public static String trimExtension(String filename) {
    int index = findExtensionIndex(filename);
    if ( index < 0 ) {
        return filename;
    }
    else {
        return Strings.substring(filename, 0,index);
    }
}	
	
/**
 * Return a filename including the new extension, by replacing the extension (and preceding '.') if
 * an extension previously exists, or adding the extension if it does not exist. The replacement may
 * be used to convert a filename from one extension to another, such as .txt to .log. An extension may
 * include the preceding '.' but the '.' is not required.
 * @param filename File name from which to trim the extension; the dot is also removed.
 * @param ext Extension to add.
 * @return File name with the old extension replaced by the new extension (path, if included, is retained).
 */
public static String replaceExtension(String filename, String ext) {
	// Make sure the ext does not contain the '.'
	if(Strings.startsWith(ext, ".")) {
		// Only one leading dot is removed: "..x" stays ".x", giving "a..x".
		ext = Strings.substringFrom(ext, 1);
	}
	// Example: "d/a.txt" with "log" or ".log" gives "d/a.log", and "d/a" also gives "d/a.log".
	return (trimExtension(filename) + "." + ext);
}
	
/**
 * Split a filename into its (1) path, (2) name and (3) extension.
 * The length of the path + the length of the name + the length of the extension (including the '.')
 * will make up the length of the original filename (note there can be an empty string for any component).
 * @param filename File name to split.
 * @return a String array consisting of {path, name, extension}.
 */
public static String[] split3(String filename) {
	// Get the path:
	int iname = Math.max(Strings.lastIndexOf (filename, "/") + 1,
                              Strings.lastIndexOf (filename, "\\")+1);
	// Get the extension
	int iext = Strings.lastIndexOf ( filename, ".");
	// A dot before the name start (in a folder name) or no dot at all (-1) means no extension.
	// "d/a.b.c" splits into "d/", "a.b", ".c"; unlike getExtension, the extension keeps its dot.
	if ( iext < iname ) {
      // No extension in the filename so make the extension index the length of the filename string
      iext = Strings.length ( filename );
	}
	// iname is one past the last separator of either kind, or 0 when there is none.
	String path = Strings.substring ( filename, 0, iname );
	String name = Strings.substring ( filename, iname, iext );
	String ext = Strings.substringFrom ( filename, iext );
	return new String [] { path, name, ext };
}

/**
 * Add a prefix to the file name, after the path but before the name.
 * If the filename has an extension, it will be retained.  For example,
 * a filename of "a.tmp" with a prefix of "b" becomes "ba.tmp".
 * @param filename File name to which the prefix is added.
 * @param prefix to be added after the path and before the name.
 * @return fileName with the new prefix.
 */
public static String addNamePrefix(String filename, String prefix) {
	String [] file = split3(filename);
	// file[2] keeps its dot, so the concatenation rebuilds the name: "a.tmp" with "b" gives
	// "ba.tmp".
	return file[0] + prefix + file[1] + file[2];
}

/**
 * Add a suffix to the file name, after the name but before the extension.
 * If the filename has an extension, it will be retained.  For example,
 * a filename of "a.tmp" with a suffix of "b" becomes "ab.tmp".
 * @param filename File name to which the suffix is added.
 * @param suffix to be added after the path and file name but before the extension.
 * @return fileName with the new suffix.
 */
public static String addNameSuffix(String filename, String suffix) {
	String [] file = split3(filename);
	return file[0] + file[1] + suffix + file[2];
}

/**
 * Fills list with all files matching the given pattern.  The list of files
 * is expanded with the matching files found in the passed directory
 * and possibly from subdirectories.
 * @param dir directory where the search for files should take place
 * @param pattern contains wildcards, or null for all files.  Patterns do not include directory information.
 * @param fileNames list that receives the matching file names.
 * @param recursive If true, then a recursive search is performed.  Otherwise only the specified directory is searched.
 */
private static void collectMatchingFiles(File dir, String pattern, ArrayList<String> fileNames, boolean recursive) {
	if ( !dir.isDirectory() ) {
		return;
	}
	File [] files = dir.listFiles();
	// listFiles gives null on an I/O error, and this is treated like an empty folder.
	if ( files == null ) {
	    // No files
	    return;
	}
	int num = files.length;
	File file = null;
	
	for ( int i = 0; i < num; i++ ) {
		file = files[i];
		// Directories are never listed, only descended into when recursive.
		if ( file.isDirectory() ) {
			if ( recursive ) {
				collectMatchingFiles(file, pattern,fileNames, recursive);
			}
		}
		else {
			// Only the file name is lowercased; the pattern is passed as given.
			String file_lc = Strings.toLowerCase(file.getName());
			if ( pattern == null ) {
				// Want all files
				if ( Strings.equals(dir.getPath(),".") ) {
					// Add the relative path to the file (essentially nothing)...
					fileNames.add(file.getName());
				}
				else {
                    // Add the path of the file.
					fileNames.add(file.getPath());
				}
			}
			else if ( Pattern.matches(file_lc, pattern) ) {
				// Only the top call with dir "." yields bare names. Recursion into "./sub" yields
				// paths like "./sub/x", so a recursive search from "." mixes both forms.
				if (Strings.equals(dir.getPath(),".")) {
					// Add the relative path to the file (essentially nothing)...
					fileNames.add(file.getName());
				}
				else {
					// Add the path of the file.
					fileNames.add(file.getPath());
				}
			}
		}
	}

}

/**
 * Returns all files matching the given pattern searching from the passed in directory.
 * @param dir directory where the search for files should take place
 * @param pattern contains wildcards.  Patterns do not include directory information.
 * @param recursive If true, then a recursive search is performed.  Otherwise only the specified directory is searched.
 */
public static String[] listFiles(File dir, String pattern, boolean recursive) {
	ArrayList<String> list = new ArrayList<String>(50);
	collectMatchingFiles(dir, pattern, list, recursive);
	return list.toArray(new String[0]);
}

/**
 * Returns the list of files matching the given pattern.  Without wildcards the pattern itself is returned.
 * @param filepattern contains wildcards.  Patterns include directory information.
 * @param recursive If true, then a recursive search is performed.  Otherwise only the specified directory is searched.
 */
public static String[] listFiles(String filepattern, boolean recursive) {
	// Without wildcards the name is returned even if no such file exists.
	if ( ! Pattern.hasWildcards(filepattern) ) {
		// Just file name so return it
		String [] files = new String[1];
		files[0] = filepattern;
		return files;
	}
	
	// Pattern might contain directories so split off the directory and file parts for consistency below...
	int pos = Math.max(Strings.lastIndexOf(filepattern,"\\"), Strings.lastIndexOf(filepattern,"/") );
	String dir = "";
	String pattern = filepattern; // Assume no directory
	if ( pos >= 0 ) {
		// Have directory and pattern
		dir = Strings.substring(filepattern, 0, pos); // Strip the file part
		pattern = Strings.substringFrom(filepattern, (pos + 1)); // Strip the directory
	}
	
	if ( Strings.length(dir) == 0) {
		// Search in the current directory.
		dir = ".";
	}
	// Get the list of files matching the pattern
	return listFiles(new File(dir), pattern, recursive);
}


/**
Call listFiles(filepattern,false) when a single argument is given.
*/
public static String[] listFiles(String filepattern) {
    return listFiles ( filepattern, false );
}
	
/**
 * Fills list with all directories
 *
 * @param dir directory where the search for directories should take place
 * @param list list that receives the directory names.
 * @param recursive If true, then a recursive search is performed.  Otherwise only the specified directory is searched.
 */
private static void collectDirectories(File dir, ArrayList<String> list, boolean recursive) {
    if(!dir.isDirectory()) {
        return;
    }

    File[] children = dir.listFiles();
    if(children == null) {
        return;
    }

	int num = children.length;
    for(int i = 0; i < num; i++) {
		File file = children[i];

        if(file.isDirectory()) {
            // Each directory is added before its own subdirectories.
            list.add(file.getPath());

            if(recursive) {
                collectDirectories(file, list, recursive);
            }
        }
    }
}


/**
 * Returns all directories located in the given directory
 * @param dir directory where the search for files should take place
 * @param recursive If true, then a recursive search is performed.  Otherwise only the specified directory is searched.
 */
public static String[] listDirectories(File dir, boolean recursive) {
	ArrayList<String> list = new ArrayList<String>(50);
	collectDirectories(dir, list, recursive);
	return list.toArray(new String[0]);
}

/**
 * See if a file exists in the given directory. The file could be in the directory or in a sub directory.
 * @param fileDir Directory to search.
 * @param searchFile String file to search for.
 */
public static boolean isFileExists(File fileDir, String searchFile)
{
    // Look for source file in the directory.

    File f = new File (fileDir, searchFile);
    // The direct match is checked first. Otherwise the whole tree below is listed before any
    // subdirectory is checked.
    if ( f.exists() ) {
        return true;
    }
    // Else, we need to recurse through the sub directories.

    String[] subdirs = listDirectories(fileDir, true);

	int num = subdirs.length;
    for(int i = 0; i < num; i++) {
        File file = new File(subdirs[i]);
        if ( (new File (file, searchFile)).exists() ) {
            return true;
        }
    }

    return false;
}

/**
 * Copy an input stream to an output stream along with information on whether the streams should be closed.
 * If any error is encountered, the calling code must clean up the file.
 * @param input stream to read from
 * @param closeInput boolean indicating whether the input stream should be closed
 * @param output stream to write to
 * @param closeOutput boolean indicating whether the output stream should be closed
 * @param buf byte array to use as a buffer (pass null to allocate as part of method).
 * @exception Exception if there is an error during the file copy.
 */
public static void copyStream(InputStream input, boolean closeInput, OutputStream output, boolean closeOutput, byte[] buf)
throws Exception {
	int count = 0;

	// A null buffer gets a new 4096-byte one; a caller's buffer can be reused across many copies.
	if(buf == null) {
	    buf = new byte[4096];
	}

	// Read until EOF is reached.
	while((count = input.read(buf)) >= 0) {
	    output.write(buf, 0, count);
	}

	// Close files to clean up.
	output.flush();

	// Reached only after a full copy. If read or write throws, neither stream is closed here,
	// whatever the flags.
	if (closeOutput) {
	    output.close();
	}

	if(closeInput) {
	    input.close();
	}
}

public static void copyStream(InputStream input, boolean closeInput, File outputFile, byte[] buf)
throws Exception {
    // ensure the target directory exists
    File parentFile = outputFile.getParentFile();

    if(parentFile != null && parentFile.exists() == false) {
        boolean b = parentFile.mkdirs();

        // On failure the input is closed (if requested) before throwing, since the copy that would
        // close it never runs.
        if(b == false) {
            if(closeInput) {
                input.close();
            }

            throw new RuntimeException("Files : Failed to make target directory '" + parentFile.getPath() + "'");
        }

        // check that the directory now exists.
        if(parentFile.exists() == false) {
            if(closeInput) {
                input.close();
            }

            throw new RuntimeException("Files : Failed to create target directory '" + parentFile.getPath()
                                        + "'");
        }
    }

    // Opening the stream creates or truncates the target; the copy closes it (closeOutput is
    // true).
    TrackedFileOutputStream fos = new TrackedFileOutputStream(outputFile);
    try {
        Files.copyStream(input, closeInput, fos, true, buf);
    } catch(Exception e) {
        fos.close();
        throw e;
    }
}

/**
 * Make a copy of the file in the specified location.
 * The storage for the input buffer will be allocated if necessary.
 * @param srcPath Full name of file to copy.
 * @param destPath Full name of file to create.
 * @param buf Byte array to use as an I/O buffer (pass null to allocate as part of method).
 * @exception Exception if there is an error during the file copy.
 */
public static void copyFile(File srcPath, File destPath, byte[] buf) throws Exception {
    // Passing true means the input opened here is closed by the copy.
    InputStream in = FileSystem.openInputStream(srcPath.getPath());
    try {
        Files.copyStream(in, true, destPath, buf);
    } catch(Exception e) {
        in.close();
        throw e;
    }
}

/**
 * Make a copy of the entire contents of one directory in the specified destination directory. The destination directory
 * will be created if necessary.  The storage for the input buffer will be allocated if necessary.
 * Existing files are overwritten.
 * @param srcDir Directory to copy.
 * @param destDir Directory to copy into.
 * @param recursive If true, subdirectories are copied too.
 * @param buf Byte array to use as an I/O buffer (pass null to allocate as part of method).
 * @exception Exception if there is an error during the file copy.
 */
public static void copyDirectory(File srcDir, File destDir, boolean recursive, byte[] buf) throws Exception {
    // This overload always overwrites existing files.
    copyDirectory(srcDir, destDir, recursive, buf, true);
}

/**
 * Make a copy of the entire contents of one directory in the specified destination directory. The destination directory
 * will be created if necessary.  The storage for the input buffer will be allocated if necessary.
 *
 * @param srcDir Directory to copy.
 * @param destDir Directory to copy into.
 * @param recursive If true, subdirectories are copied too.
 * @param buf Byte array to use as an I/O buffer (pass null to allocate as part of method).
 * @param overwrite boolean indicating whether the copy should overwrite existing files.
 *
 * @exception Exception if there is an error during the file copy.
 */
public static void copyDirectory(File srcDir, File destDir, boolean recursive, byte[] buf, boolean overwrite) throws Exception {
	if(srcDir.exists() == false) {
		Message.printError("Files", null, "Source directory '" + srcDir + "' not found");
		return;
	}

	// This runs before the directory checks, so the destination can be created even when the
	// source is then rejected as not a directory.
	if(destDir.exists() == false) {
		destDir.mkdirs();
	}

	if(srcDir.isDirectory() == false) {
		Message.printError("Files", null, "Source directory '" + srcDir + "' is not a directory");
		return;
	}

	if(destDir.isDirectory() == false) {
		Message.printError("Files", null, "Target directory '" + destDir + "' is not a directory");
		return;
	}

	// One buffer is shared by the whole recursive copy.
	if(buf == null) {
		buf = new byte[4096];
	}

	// iterate through the files in the directory
	File[] files = srcDir.listFiles();
	// A null listing copies nothing and is not reported.
	int numFiles = (files == null) ? 0 : files.length;

	for(int i = 0; i < numFiles; i++) {
		File file = files[i];

		File destFile = new File(destDir, file.getName());

		// directories are copied recursively, files are copied directly
		if(file.isDirectory()) {
			// Without recursion, subdirectories are skipped and not created in the destination.
			if(recursive)
                Files.copyDirectory(file, destFile, recursive, buf, overwrite);
		} else {
            // With overwrite false, an existing destination file is kept as it is.
            if(overwrite || (destFile.exists() == false)) {
                Files.copyFile(file, destFile, buf);
            }
		}
	}
}

/**
 * Delete a file or directory.
 * @param file File to delete.
 * @param delete_files_in_directory If true, all files in the directory will be deleted,
 * before the directory. If false, and the directory is not empty, the deletion will fail.
 */
public static void deleteFile(File file, boolean delete_files_in_directory) {
    // Contents are deleted depth-first before the directory itself, since a non-empty directory
    // cannot be deleted.
    if ( file.isDirectory() && delete_files_in_directory ) {
        File[] list = file.listFiles();
        if ( list != null ) {
            for ( File f : list ) {
                deleteFile ( f, delete_files_in_directory);
            }
        }
    }
    // The result of delete is not checked; a file that cannot be removed stays in place without
    // any message.
    file.delete();
}
	
/**
 * Search and replace a parameter string in a file and replace the string with a given string.
 * Use the searchAndReplace(String,Properties) code to process more than one parameter.
 * If the search string occurs more than once on a line, all instances of the string for a line will
 * be replaced.
 * @param filename The name of a file to process (overwritten during replacement).
 * @param search The string to search for.
 * @param replace The string to replace with.
 * @exception Exception if there is an error processing the files.
 */
public static void searchAndReplace(String filename, String search, String replace)
throws Exception {
	// Properties rejects null keys and values, so a null search or replace throws
	// NullPointerException here.
	Properties p = new Properties();
	p.setProperty(search,replace);
	searchAndReplace(filename,p);
}
	
/**
 * Search and replace a parameter string in a file and replace the string with a given string.
 * If the search string occurs more than once on a line, all instances of the string for a line will
 * be replaced.  The file is renamed with extension .old while it is rewritten; the .old file is deleted afterwards.
 * @param filename The name of a file to process (overwritten during replacement).
 * @param properties A list of Properties containing name, value, where each 'name' is the string to search for and 'value' is the
 * string to replace.
 * @return true if the file was modified, false if the file was not modified (for example, a search string was not found).
 * @exception Exception if there is an error processing the files.
 */
public static boolean searchAndReplace(String filename, Properties properties)
throws Exception {

	if ( properties.size() == 0 ) {
		// Nothing to do.
		return false;
	}

	// First make sure that all the replacement strings are provided.

	for (String searchString : properties.stringPropertyNames()) {
		// All pairs are checked before the file is opened, so a bad pair leaves the file
		// untouched.
		String s = properties.getProperty(searchString);

		if ( s == null ) {
			throw new IllegalArgumentException("Files : Missing 'to' parameter for '" + searchString + "'");
		}
	}

	// Read the file.
	boolean searchFound = false;
	BufferedReader in = new BufferedReader(new TrackedFileReader(filename));
	String line = null;
	try {

	// This first pass stops at the first line holding any search string. A file with no match is
	// never opened for writing.
	while ( (line = in.readLine()) != null ) {
		// Search for any requested values on the line.

		for (String searchString : properties.stringPropertyNames()) {
			if (line.indexOf(searchString) >= 0) {
				searchFound = true;
				break;
			}
		}

		if ( searchFound ) {
			break;
		}
	}

	} finally {
		in.close();
	}

	if ( !searchFound ) {
		// No need to re-read the file so just return.

		return false;
	}

	// Read the lines, replacing the strings and writing new lines.

	String filename_old = filename + ".old";
	File file_old = new File(filename_old);

	// A leftover .old is removed first, because renameTo can fail when the target exists. The
	// delete result is ignored; a failed rename below reports it.
	if ( file_old.exists() ) {
		// Try to delete the file (may fail under some conditions and for safety don't do anything) .
		file_old.delete();
	}

	// Rename the file.

	boolean status = new File(filename).renameTo(new File(filename_old));

	// This failure happens before any write, so the original file is unchanged.
	if ( !status ) {
			throw new RuntimeException("Files : Cannot rename '" + filename + "' to '" + filename_old + "'");
	}

	BufferedReader in2 = new BufferedReader(new TrackedFileReader(filename_old));
	BufferedWriter out = null;
	try {
	// The output is created under the original name while the content is read from the renamed
	// copy.
	out = new BufferedWriter(new TrackedFileWriter(filename));

	while ((line = in2.readLine()) != null) {
		// Replacements run one after another in the order of the property names, which Properties
		// does not define. The output of one pair can therefore be matched by another.
		for (String searchString : properties.stringPropertyNames()) {
			line = MetaMappings.replace(line, searchString,
						properties.getProperty(searchString));
		}

		out.write(line);
		// newLine writes the platform line separator, so the rewritten file may change its line
		// endings and always ends with one.
		out.newLine();
	}	

	} finally {
		if ( out != null ) {
			out.close();
		}
		in2.close();
	}

	// Delete the renamed original file.

	new File(filename_old).delete();

	return true;
}

/**
 * Only logs the request; permissions are left as they are.
 */
public static void setGlobalWritable(File file) throws Exception
{
	Message.print("Files", "Ignoring the 'setGlobalWritable' request for file '" + file + "'");
}

public static void setHidden(File file, boolean hidden) throws Exception {
	try {
		Message.print("Files", "Setting file '" + file + "' hidden (" + hidden + ")");
		ADFS.getInstance().setHidden(file, hidden);
	} catch(Exception e) {
		// The failure is logged and not rethrown, so callers never get an exception from this
		// method despite its throws clause.
		Message.printError("Files",e,"Error while making file '" + file + "' hidden");
	}
}
    
/**
Read a UTF-8 text file and return the contents as a string.
@param file File to read.
*/
public static String readText(File file) throws Exception {
    return Files.readText(file, "UTF-8");
}

/**
Read a text file and return the contents as a string.
@param file File to read.
@param charsetName The name of a supported charset. See the Java
documentation for the java.nio.charset.Charset class.
*/
public static String readText(File file, String charsetName) throws Exception {
    byte [] data = FileSystem.readFile(file.getPath());
    // Bytes not valid in the charset become the replacement character; an unknown charset name
    // throws.
    return new String (data, charsetName);
}

/**
Write a text string to a file in UTF-8.
@param file File to which to write the text.
@param text Text to write to the file.
*/
public static void writeText(File file, String text) throws Exception {
    Files.writeText(file, text, "UTF-8");
}

/**
Write a text string to a file.
@param file File to which to write the text.
@param text Text to write to the file.
@param charsetName The name of a supported charset. See the Java
documentation for the java.nio.charset.Charset class.
*/
public static void writeText(File file, String text, String charsetName) throws Exception {
    // The file is created or truncated before the bytes are written.
    TrackedFileOutputStream fos = new TrackedFileOutputStream(file);
    byte [] data = text.getBytes(charsetName);
    fos.write(data);
    fos.flush();
    fos.close();
}

/**
 * Read part of a file into a caller provided buffer.
 * @param filePath Pathname of the file to read.
 * @param sectorOffset Offset into the file, passed on to {@link FileSystem#readFilePart}.
 * @param buffer Caller provided buffer that receives the data.
 * @param bufferOffset Index in the buffer at which the data is stored.
 * @param size Number of bytes to read.
 * @exception Exception on any file read error.
 */
public static void readFile(String filePath, long sectorOffset, byte[] buffer, int bufferOffset, int size)
throws Exception {
    byte[] sectors = null;

    // Negative sizes are rejected. Zero returns without reading the file or touching the buffer.
    if(size < 0) {
        throw new IllegalArgumentException("Files : Invalid buffer size " + size);
    } else if(size == 0) {
        return;
    }

	sectors = FileSystem.readFilePart(filePath, sectorOffset, size);
	// size bytes go into buffer starting at bufferOffset, so buffer must hold at least
	// bufferOffset + size bytes.
	Numbers.byteArrayCopy(sectors, 0, buffer, bufferOffset, size);
}

public static byte[] readFile(String filePath) throws Exception {
	return FileSystem.readFile(filePath);
}

public static void writeFile(String filePath, byte[] data) throws Exception {
	FileSystem.writeFile(filePath, data);
}

/**
 * Create a friendlier string for a file size. Creates strings like [1-999 byte], [1-999 Kbyte], [1-999 Mbyte],
 * [1-999 Gbyte], [1-999 Tbyte], or a number of Pbyte.
 *
 * @param bytes Size of the file in bytes.
 *
 * @return File size string that is friendlier to the reader than just bytes.
 */
public static String getDisplayFileSize(long bytes) {
	// Decimal units with truncation: 999 gives "999 byte", 1999 gives "1 Kbyte", 1500000 gives "1
	// Mbyte". Negative sizes come out in bytes.
	if(bytes < 1000) {
		return bytes + " byte";
	}

	long n = bytes / 1000;

	if(n < 1000) {
		return n + " Kbyte";
	}

	n = n / 1000;

	if(n < 1000) {
		return n + " Mbyte";
	}

	n = n / 1000;

	if(n < 1000) {
		return n + " Gbyte";
	}

	n = n / 1000;

	if(n < 1000) {
		return n + " Tbyte";
	}

	n = n / 1000;

	// Pbyte is not capped: Long.MAX_VALUE gives "9223 Pbyte".
	return n + " Pbyte";
}

private Files () {
}

}
