package com.torvibex.tool.image;

import java.util.Properties;

import javax.swing.JComponent;

/**
 * Interface of write option editors.
 */

public interface WriteOptionsEditor
{
   /**
    * Get the current component. The component must show the initial contents
    * set using <b>setProperties</b>.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>JComponent</CODE> to add on a JDialog or a JFrame.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public JComponent getComponent() ;


   /**
    * Set the current list of options for the selected image plug-in.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>prop</code> -- <code>Properties</code> list of options for the selected image plug-in.</UL>
    * </DL></BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public void setProperties( Properties prop) ;


   /**
    * Get the modified list of options for the selected image plug-in.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>Properties</CODE> Modified list of options for the selected image plug-in.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public Properties getProperties() ;


   /**
    * Enable or disable the subcomponents of this option panel.
    * 
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>flag</code> -- <code>boolean</code> Flag to identify whether to enable the panel.</UL>
    * </DL></BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public void enabledComponents( boolean flag) ;


   /**
    * Add an option editor listener.
    */
   public void addWriteOptionsEditorListener( WriteOptionsEditorListener rol) ;

} // end of interface
