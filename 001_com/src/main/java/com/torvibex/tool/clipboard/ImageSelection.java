/*
 * Puts an image on the clipboard under the single image flavor; a paste asks getTransferData,
 * which hands back the image and refuses any other flavor.
 */
package com.torvibex.tool.clipboard;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * 
 * Transfers an image through the clipboard
 * 
 */
public class ImageSelection implements Transferable, ClipboardOwner {
	
	private Image image;
	
	public ImageSelection( Image image ){
		this.image = image;
	}
	
	public DataFlavor[] getTransferDataFlavors(){
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}
	
	public boolean isDataFlavorSupported( DataFlavor flavor ){
		return DataFlavor.imageFlavor.equals(flavor);
	}
	
	/**
	 * Checks through isDataFlavorSupported, so the accepted flavor matches the one
	 * getTransferDataFlavors offers; the stored image itself is returned.
	 */
	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException {
		if ( !isDataFlavorSupported(flavor) ) throw new UnsupportedFlavorException(flavor);
		return image;
	}
	
	public void lostOwnership( Clipboard clipboard, Transferable contents ){
	}
}
