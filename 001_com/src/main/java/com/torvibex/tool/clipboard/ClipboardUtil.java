package com.torvibex.tool.clipboard;

import com.torvibex.tool.message.Message;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.io.File;

/**
 * 
 * a utility class for clipboard manipulation
 * 
 */
public class ClipboardUtil {
	
	// ** utilities **
	// *******************************************************************************************************
	
	/**
	 * 
	 * Returns a String from the clipboard, or null if the data does not exist, is not a string
	 * 
	 **/
	public static String getString(){
		
		java.awt.datatransfer.Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
		
		// Checking the flavor first returns null for non-text content without logging an error.
		if ( !c.getContents(null).isDataFlavorSupported(DataFlavor.stringFlavor) ) return null;
		
		try {
			// The contents are fetched again. A change between check and read lands in the catch
			// and yields null.
			return (String)c.getContents(null).getTransferData(DataFlavor.stringFlavor);
		}
		catch (Exception e){
			Message.printError("ClipboardUtil",e,"Error accessing clipboard.");
			return null;
		}
		
	}
	
	/**
	 * 
	 * Sets value as the string to be transferred by this transferable
	 * 
	 */
	public static void setString( String value ){
		try { 
			java.awt.datatransfer.Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
			java.awt.datatransfer.StringSelection ss = new java.awt.datatransfer.StringSelection( value ); 
			// The selection also acts as its own clipboard owner.
			c.setContents( ss, ss );
		} 
		catch (Exception e) {
			// Failures are only logged, so the caller cannot tell whether the copy happened.
			Message.printError("ClipboardUtil", e, "Error while copy value");
		}
	}
	
	/**
	 * 
	 * Returns an image from the clipboard, or null if the data does not exist, is
	 * not an image.
	 * 
	 **/
	public static Image getImage(){
		
		java.awt.datatransfer.Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
		
		// Non-image content returns null without logging an error.
		if ( !c.getContents(null).isDataFlavorSupported(DataFlavor.imageFlavor) ) return null;
		
		try {
			return (Image)c.getContents(null).getTransferData(DataFlavor.imageFlavor);
		}
		catch (Exception e){
			Message.printError("ClipboardUtil",e,"Error accessing clipboard.");
			return null;
		}
		
	}
		
	
	/**
	 * 
	 * Sets image as the image to be transferred by this transferable<br>
	 * 
	 **/
	public static void setImage( Image image ){
		try { 
			java.awt.datatransfer.Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
			ImageSelection s = new ImageSelection( image ); 
			c.setContents( s, s );
		} 
		catch (Exception e) {
			Message.printError("ClipboardUtil", e, "Error while copy value");
		}
	}
	
	/**
	 * 
	 * return the file list
	 * 
	 **/
	@SuppressWarnings("unchecked")
	public static java.util.List<File> getFileList(){
		java.awt.datatransfer.Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			// There is no flavor check here, so content without a file list is logged as an error
			// and yields null.
			return (java.util.List<File>)c.getContents(null).getTransferData(DataFlavor.javaFileListFlavor);
		}
		catch (Exception e){
			Message.printError("ClipboardUtil",e,"Error accessing clipboard.");
			return null;
		}
	}
	
	/**
	 * 
	 * put file list in clipboard
	 * 
	 **/
	public static void setFileList( java.util.List<File> value ){
		try { 
			java.awt.datatransfer.Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
			FileListSelection f = new FileListSelection( value ); 
			// The selection is its own owner.
			c.setContents( f, f );
		} 
		catch (Exception e) {
			Message.printError("ClipboardUtil", e, "Error while copy value");
		}
	}

}
