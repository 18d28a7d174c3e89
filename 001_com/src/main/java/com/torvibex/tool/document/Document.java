package com.torvibex.tool.document;

import com.torvibex.tool.Platform;
import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.start.ApplicationStarter;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Methods to handle the generic display
 * of documents.
 *
 */
public final class Document {

	/** 
	 * Searches a file or a sub-directory by name (without extension).
	 * If found returns the file as a File object; but if not found 
	 * returns null.
	 */
	private static File findFileByBaseName(File directory, String baseName) {
		String[] filenames = directory.list();
		if ( filenames == null ) filenames = new String[0];
		for ( String fileName : filenames ) {
			String baseName0 = fileName;
			int pos = fileName.lastIndexOf('.');
			if ( pos >= 0 ) baseName0 = fileName.substring(0, pos);
			if ( baseName.equalsIgnoreCase(baseName0) ) {
				return new File(directory, fileName);
			}
		}
		return null;
	}

	/**
	 * Returns the canonical path to the file if the filename represents
	 * an existing local file; but if URL or FTP returns the filename as is.
	 */
	private static String resolveLocalPath(String filename) {
		String lowercaseName = filename.toLowerCase();
		if ( lowercaseName.startsWith("http") ) {
			// Do not modify these filenames
			return filename;
		}
		if ( lowercaseName.startsWith("ftp") ) {
			// Do not modify these filenames
			return filename;
		}
		File file = new File(filename);
		if ( !file.exists() ) {
			// Do not modify these filenames
			return filename;
		}
		try {
			return file.getCanonicalPath();
		}
		catch ( IOException e ) {
			Message.printError("Document", e, "Error while getting filename '" + filename + "'");
			return filename;
		}
	}

	/**
	 * Generic procedure to display a document or URL asked by the user.
	 * Supported patterns are:
	 * 1) [type]name
	 *    When no type is given, the type is taken from the brackets at the
	 *    start of the name.
	 * 2) type is the value of the type parameter.
	 * 3) type is specially "exec", name contains the command to execute
	 *    (its parts are separated by '$').
	 * ____________________________________________________________________________
	 */
	public static boolean openDocument ( String type, String name ) {
		Message.print("Document", "Request to open document '" + name + "' (type='" + type + "')");
		if ( name == null ) {
			Message.printError("Document", "Cannot open a document with a null name");
			return false;
		}
		if ( name.length() == 0 ) {
			Message.printError("Document", "Cannot open a document with an empty name");
			return false;
		}

		int pos0 = name.indexOf("[");
		int pos1 = name.indexOf("]");
		if ( type == null ) {
			if ( (pos0 == 0) && (pos1 > 0) ) {
				type = name.substring(pos0 + 1, pos1);
				name = name.substring(pos1 + 1);
			}
		}
		if ( (type != null) && type.equalsIgnoreCase( "exec") ) {
			try {
				String cmd = name;
				String[] commands = Strings.split(name, "$");
				Message.print("Document", "Executing command '" + cmd + "'");
				ApplicationStarter.execute(commands, null, null, false);
				return true;
			}
			catch ( Exception e ) {
				Message.printError("Document",  e, "Error while showing document '" + name + "'");
				return false;
			}
		}

		// Find the command used to open the document (usual the extension of the document).
		String var = "system.opendocument";
		if ( type != null ) {
			var += "." + type;
		}
		String commandName = Settings.get(var, null);
		if ( commandName == null ) {
			Message.printError("Document", "Unable to find the open-document setting '" + var + "'");
			return false;
		}
		else if ( commandName.length() == 0 ) {
			Message.printWarning("Document", "The open-document setting '" + var + "' has not been specified");
			return false;
		}
		commandName = Settings.replaceMetaMappings(commandName);
		Message.print("Document", "Using command '" + commandName + "'");

		// Now checks if the commandName is by any chance a library
		// found in the Java library path.
		if ( (commandName.indexOf('/') < 0) &&
			 (commandName.indexOf('\\') < 0) &&
			 (commandName.indexOf('.') < 0) ) {
			Platform.getPlatformName();
			File libraryFile = null;
			String libraryName = commandName;
			// Search in the "java.library.path" properties
			String libraryPath = System.getProperty("java.library.path");
			if ( (libraryPath != null) && (libraryPath.length() > 0) ) {
				List<String> list = Strings.splitAsList(libraryPath, File.pathSeparator);
				for ( String directoryName : list ) {
					File file = findFileByBaseName(new File(directoryName), libraryName);
					if ( file != null ) {
						libraryFile = file;
						break;
					}
				}
			}
			if ( libraryFile != null ) {
				// Use the full-library
				commandName = libraryFile.getPath();
			}
			Message.print("Document", "Found library command '" + libraryFile + "'");
		}

		// Replace the meta mappings in the document name.
		name = Settings.replaceMetaMappings(name);
		String documentName = Document.resolveLocalPath(name);

		try {
			Message.print("Document", "Executing command [" + commandName+ "][" + documentName + "]");
			String[] commands = new String[] {
				commandName, documentName
			};
			ApplicationStarter.execute(commands, null, null, false);
			return true;
		}
		catch ( Exception e ) {
			Message.printError("Document", e, "Error while showing document '" + documentName + "'");
			return false;
		}
	}

	/**
	 * Generic procedure to display a document or URL asked by the user.
	 * Supported patterns are:
	 * 1) [type]name
	 *    The type is taken from the brackets at the start of the name.
	 * 2) Type is specially "exec", name contains the command to execute.
	 * ____________________________________________________________________________
	 */
	public static boolean openDocument ( String name ) {
		return openDocument(null, name);
	}

	private Document () {}

}
