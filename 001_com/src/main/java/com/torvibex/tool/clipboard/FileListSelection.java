/*
 * Puts a list of files on the clipboard under the single Java file list flavor; a paste asks
 * getTransferData, which hands back the list and refuses any other flavor.
 */
package com.torvibex.tool.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * 
 * Transfers a list of files through the clipboard
 * 
 */
public class FileListSelection implements Transferable, ClipboardOwner {
	
	/**
	 * Kept by reference as given, so later changes to the list show in what a paste receives.
	 */
	private List<File> files;
	
	public FileListSelection( List<File> files ){
		this.files = files;
	}
	
	public DataFlavor[] getTransferDataFlavors(){
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}
	
	public boolean isDataFlavorSupported( DataFlavor flavor ){
		return DataFlavor.javaFileListFlavor.equals(flavor);
	}
	
	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException {
		if ( !isDataFlavorSupported(flavor) ) throw new UnsupportedFlavorException(flavor);
		return files;
	}
	
	public void lostOwnership( Clipboard clipboard, Transferable contents ){
	}
}
