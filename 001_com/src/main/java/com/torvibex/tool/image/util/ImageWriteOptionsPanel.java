package com.torvibex.tool.image.util;

import com.torvibex.tool.Files;
import com.torvibex.tool.dialog.MessageDialog;
import com.torvibex.tool.image.I_ImageWriter;
import com.torvibex.tool.image.ImageFormat;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.WriteOptionsEditor;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * UI panel for image write options
 */
public final class ImageWriteOptionsPanel
{
	/**
	 * writer, format and optionsEditor stay null when no writer matches the extension.
	 */
	private String extension;
	private I_ImageWriter writer;
	private ImageFormat format;
	private WriteOptionsEditor optionsEditor;
	private JComponent editorPanel;
	/**
	 * Constructor
	 * @param extension image file extension
	 */
	public ImageWriteOptionsPanel(String extension)
	{
		this.extension=extension;
		findWriter();
		// Without an editor, a plain panel is used instead.
		if (optionsEditor==null)
			editorPanel=OrbitComponents.createPanel();
		else
			editorPanel=optionsEditor.getComponent();
	}
	/**
	 * Find the appropriate I_ImageWriter
	 */
	private void findWriter()
	{
		I_ImageWriter ifws[]=ImageWriteManager.getAllWriters();
		for (int i=0;i<ifws.length;i++)
		{
			I_ImageWriter ifw=ifws[i];
			ImageFormat[] imfs=ifw.getFormats();
			for (int j=0;j<imfs.length;j++)
			{
				ImageFormat imf=imfs[j];
				// The first writer and format whose extension matches, ignoring case, is used; the
				// search ends there.
				if (imf.getFileExtension().equalsIgnoreCase(extension))
				{
					writer=ifw;
					format=imf;
					optionsEditor=writer.getWriteOptionsEditor(extension);
					return;
				}
			}
		}
	}
	/**
	 * Get the editor component
	 * @return JComponent
	 */
	public final JComponent getComponent()
	{
		return editorPanel;
	}
	/**
	 * Show a modal dialog to edit options
	 * @return the edited options, or the given defaults if the format has no editor
	 */
	public static Properties getWriteOptions(
		Component parent,
		String fileName,
		Properties defProps)
	{
		// A null default becomes an empty Properties, which is returned as is when the format has
		// no editor.
		if (defProps==null) defProps=new Properties();
		// detect extension
		String extension=Files.getExtension(fileName);
		// create panel object for format
		ImageWriteOptionsPanel owop=new ImageWriteOptionsPanel(extension);
		// no editor ?
		if (owop.optionsEditor==null) return defProps;
		// apply default values
		owop.optionsEditor.setProperties(defProps);
		// show dialog
		JDialog jd=MessageDialog.createDialog(
			parent,
			"Image Format Options",
			true,
			owop.editorPanel);
		// The options are read back from the editor once setVisible returns.
		jd.setVisible(true);
		// return result
		return owop.optionsEditor.getProperties();
	}
}
