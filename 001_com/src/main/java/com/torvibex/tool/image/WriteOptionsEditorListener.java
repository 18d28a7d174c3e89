package com.torvibex.tool.image;

/**
 * Interface of option editor listeners.
 */

public interface WriteOptionsEditorListener
{

   /**
    * Must be called if something changed in your editor.
    * @param rop WriteOptionsEditor
    */
   public void propertyChanged( WriteOptionsEditor rop) ;

} // end of interface
