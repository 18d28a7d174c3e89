package com.torvibex.tool.gradient;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Files;
import com.torvibex.tool.Numbers;
import com.torvibex.tool.XMLDocuments;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GradientManager
{
	/**
	 * A null value means "not loaded". Every getter triggers loadGradientSets in that case.
	 */
	private static GradientSet		allGradients;
	private static Map<String, GradientSet> setsByName;

	private GradientManager()
	{
	}

	/**
	 * Clears the entire set holding all gradients.
	 */
	public static void clear()
	{
		// Only allGradients is reset. setsByName is cleared on the next load, which the null check
		// in each getter triggers.
		allGradients = null;
	}

	/**
	 * Returns a GradientSet containing all the gradients used in the system.
	 * Because this is only loaded on first call, calls to this function will
	 * always be quick after the first call. Loading this set is somewhat time
	 * consuming, and it may cause a small hickup if it's initialized from the
	 * event dispatch thread.
	 * 
	 * @return a GradientSet containing all the gradients used in the system
	 */
	public static GradientSet getAllGradients()
	{
		if (allGradients == null)
		{
			loadGradientSets();
		}
		return allGradients;
	}

	public static GradientSet getSetByName(String setName)
	{
		if (allGradients == null)
		{
			loadGradientSets();
		}
		return setsByName.get(setName);
	}

	public static String[] getSetNames()
	{
		if (allGradients == null)
		{
			loadGradientSets();
		}
		return setsByName.keySet().toArray(new String[0]);
	}

	@SuppressWarnings("nls")
	private static String[] getGradientDirectories()
	{
		ArrayList<String> paths = new ArrayList<String>();

		// System symbols first.
		String systemPathKey = "<SYSTEMPATH>/symbols/gradients";
		// System gradients are read first. Since the first set with a given name is kept, system
		// sets win over library sets of the same name.
		paths.add(Settings.replaceMetaMappings(systemPathKey));

		// Library symbols after system symbols.
		String libPathKey = "<LIBPATH>/symbols/gradients";
		String libSymbols = Settings.replaceMetaMappings(libPathKey);

		// Prevent duplicate paths.
		if (!paths.contains(libSymbols))
		{
			paths.add(libSymbols);
		}

		return paths.toArray(new String[0]);
	}

	/**
	 * Loads all gradient sets from files with {@code .xml} extension in all
	 * directories with gradients set from {@link #getGradientDirectories()}. On
	 * failure, either reading of a particular directory or reading of a
	 * particular file, a message is printed, and processing continues.
	 */
	private static void loadGradientSets()
	{
		// This is assigned before loading, so the set is non-null even if every directory fails.
		// Later getters then return it without reloading.
		allGradients = new GradientSet("All Gradients"); //$NON-NLS-1$
		if (setsByName == null)
		{
			setsByName = new HashMap<String, GradientSet>();
		}
		else
		{
			setsByName.clear();
		}

		String[] directories = getGradientDirectories();
		for (String directory : directories)
		{
			try
			{
				Message.print("GradientManager", //$NON-NLS-1$
				        "Loading gradients in " + directory); //$NON-NLS-1$
				// Get all files in the directory.
				String[] files = Resources.list(Settings
				        .replaceMetaMappings(directory));
				for (String file : files)
				{
					// Each file should be a set of gradients, with one or more
					// named <Gradient>s.
					try
					{
						// The per-file catch below means one bad file does not stop the remaining
						// files in the directory.
						GradientSet set = loadGradientSet(file);
						if (set != null)
						{
							// A set with an existing name is rejected as a whole, not merged. The
							// first one loaded stays.
							if (setsByName.get(set.getName()) != null)
							{
								Message.printError("GradientManager", //$NON-NLS-1$
								        "GradientSet '" //$NON-NLS-1$
								                + set.getName()
								                + "' couldn't be loaded because a palette by the same name already exists!"); //$NON-NLS-1$
							}
							else
							{
								// Both collections hold the same Gradient objects.
								allGradients.addGradients(set);
								setsByName.put(set.getName(), set);
							}
						}
					}
					catch (Exception e)
					{
						Message.printError("GradientManager", e, //$NON-NLS-1$
						        "Exception while loading gradients from file: " //$NON-NLS-1$
						                + file);
					}
				}
			}
			catch (Exception e)
			{
				Message.printError(
				        "GradientManager", //$NON-NLS-1$
				        e,
				        "Exception while loading gradients from directory: " //$NON-NLS-1$
				                + directory);
			}
		}
	}

	/**
	 * Loads a file with .xml extension and returns a GradientSet with the
	 * gradients from the file. Only the first top level node with the name
	 * {@code <GradientSet>} is read. Note that an exception thrown while
	 * reading a single gradient component, will skip that component but not
	 * the processing of the gradient or the set/file. Gradients with no
	 * components at all are dropped.
	 * 
	 * @param file
	 *            the file to load gradient set from.
	 * @return A GradientSet, or null if the file is skipped or cannot be read
	 * @throws Exception
	 *             an exception is thrown if the entire set of gradients cannot
	 *             be extracted from a file. Errors that affect only a particular
	 *             gradient component (such as color parsing) will be handled
	 *             without interruption of processing but instead as a message.
	 */
	@SuppressWarnings("nls")
	private static GradientSet loadGradientSet(String file) throws Exception
	{
		int componentCount = 0;
		// Dot-files are rejected before the extension check, so ".hidden.xml" is skipped as well.
		if (Resources.getName(file).startsWith("."))
		{
			Message.printError("GradientManager", "File '" + file //$NON-NLS-1$ //$NON-NLS-2$
			        + "' skipped : dot-files are invalid."); //$NON-NLS-1$
			return null;
		}
		// The check is case-insensitive, so ".XML" is accepted.
		if (!file.toLowerCase().endsWith(".xml"))
		{
			Message.printError("GradientManager", "File '" + file //$NON-NLS-1$ //$NON-NLS-2$
			        + "' skipped : no .xml extension."); //$NON-NLS-1$
			return null;
		}

		Document document = Resources.getDocument(file);

		if (document == null)
		{
			Message.printError("GradientManager", "File '" + file //$NON-NLS-1$ //$NON-NLS-2$
			        + "' could not be read."); //$NON-NLS-1$
			return null;
		}

		Node[] sets = XMLDocuments.getChildren(document, "GradientSet"); //$NON-NLS-1$

		// Only the first GradientSet node is used.
		if (sets.length == 0)
		{
			Message.printError("GradientManager", //$NON-NLS-1$
			        "No GradientSet nodes found in file. "); //$NON-NLS-1$
			return null;
		}

		// Parse the set
		String gradientSetName = "";
		// Any later GradientSet nodes in the file are ignored.
		Node gradientSetNode = sets[0];

		gradientSetName = XMLDocuments.getAttributeValue(gradientSetNode,
		        "name", null); //$NON-NLS-1$

		if (gradientSetName == null)
		{
			// If no name is defined for the set, default to file name.
			gradientSetName = Files.trimExtension(new File(file).getName());
		}

		GradientSet set = new GradientSet(gradientSetName);
		Node[] gradientNodes = XMLDocuments.getChildren(gradientSetNode,
		        "Gradient"); //$NON-NLS-1$

		// Each gradient. Do not interrupt processing if one gradient fails to
		// be loaded.
		for (int i = 0; i < gradientNodes.length; i++)
		{
			Node gradientNode = gradientNodes[i];
			// The count covers named gradients too. An unnamed third gradient becomes "Unnamed
			// Gradient 3".
			componentCount++;
			String gradientName = XMLDocuments.getAttributeValue(gradientNode,
			        "name", "Unnamed Gradient " + componentCount); //$NON-NLS-1$ //$NON-NLS-2$

			Gradient gradient = new Gradient(gradientName);
			Node[] nodes = XMLDocuments.getChildren(gradientNode, "Component"); //$NON-NLS-1$

			for (int k = 0; k < nodes.length; k++)
			{
				// Try adding a color stop to the gradient. Continue to next
				// node if it fails.
				try
				{
					String colorString = XMLDocuments.getAttributeValue(nodes[k],
					        "color", ""); //$NON-NLS-1$ //$NON-NLS-2$
					// A missing position attribute makes getNamedItem return null. The resulting
					// NullPointerException is caught below, and only this component is skipped.
					String posString = nodes[k].getAttributes().getNamedItem("position") //$NON-NLS-1$
					        .getNodeValue();
					// A value of -1.0 marks an unparsable number. Other out-of-range or duplicate
					// positions reach addColor, which throws, and the catch below skips them.
					double colorPos = Numbers.getDouble(posString, -1.0);
					Color color = Colors.parseColor(colorString, null);
					// A literal position of -1.0 in the file is treated as invalid, the same as
					// unparsable text.
					if (color == null || colorPos == -1.0)
					{
						// The message is a warning and not an error since
						// processing of this gradient will not be interrupted.
						Message.printWarning("GradientManager", //$NON-NLS-1$
						        "Skipping gradient component with invalid parameters (color:" //$NON-NLS-1$
						                + colorString
						                + ", pos:" + posString + ")."); //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}
					gradient.addColor(color, colorPos);
				}
				catch (Exception e)
				{
					Message.printError(
					        "GradientManager", //$NON-NLS-1$
					        e,
					        "Exception while parsing gradient '" //$NON-NLS-1$
					                + gradientName
					                + "' : " //$NON-NLS-1$
					                + e.getMessage());
				}
			}

			// Check that we have added colours. If not, don't add the gradient.
			if (gradient.getColorCount() > 0)
			{
				set.addGradient(gradient);
			}
			else
			{
				Message.printWarning("GradientManager", //$NON-NLS-1$
				        "Dropped gradient because it contains no colours."); //$NON-NLS-1$
			}
		}

		// Report what we have done.
		Message.print("GradientManager", "Read " + set.getGradientCount() //$NON-NLS-1$ //$NON-NLS-2$
		        + " gradients from " + file + " (" //$NON-NLS-1$ //$NON-NLS-2$
		        + set.getName() + ") into gradientset '" //$NON-NLS-1$
		        + gradientSetName + "'"); //$NON-NLS-1$
		// A set with zero gradients is still returned and registered under its name.
		return set;
	}
}
