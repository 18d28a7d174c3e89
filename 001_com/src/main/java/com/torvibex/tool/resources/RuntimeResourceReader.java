package com.torvibex.tool.resources;

import com.torvibex.tool.Strings;
import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.io.File;
import java.util.Properties;

/**
 * Helper class for reading the runtime properties.  
 */
final class RuntimeResourceReader 
{
	private RuntimeResourceReader () {}
	
	/**
	 * Load the runtime properties, languages and image paths.
	 * @param args Special arguments like the user language.
	 * @return The runtime properties.
	 */
	static RuntimeResources loadRuntimeResources ( Arguments args )
	{
		// Arguments.
		final String classType = "ResourceManager";
		Properties runtimeProperties = new Properties();
		String runtimeLanguage;
		Properties runtimeLanguageProperties = new Properties();
		String runtimePropertiesFilename = null;
		String systemPath;
		String path;
		String[] paths;
		String line;
		
		runtimeLanguage = args.getValue("language", "english");
		// Read the config file.
		if ( (runtimePropertiesFilename = args.getValue("config")) == null )
		{
			// No runtime properties file used, just a default list of image paths.
			Message.print(classType, "No runtime properties configuration");
			paths = Resources.parsePathList("<SYSTEMPATH>/image");
			return new RuntimeResources(runtimeProperties, runtimeLanguage, runtimeLanguageProperties, paths);
		}
		// Process the file path.
		systemPath = args.getValue("systempath", "."); // User specified, if not then current path.
		// Analyse the given file path.
		File file = new File(systemPath, runtimePropertiesFilename);
		runtimePropertiesFilename = file.getParent();
		String filename = file.getName();
		// Load the runtime properties.
		Message.print(classType, "Reading runtime properties from '"+file.getPath()+"'");
		Properties props;
		try
		{
			// Read runtime properties.
			path = Resources.combine(runtimePropertiesFilename, filename);
			if ( (props = Resources.getProperties(path)) != null )
			{
				Message.print(classType, "Read "+props.size()+" runtime properties '"+path+"'");
				runtimeProperties = props;
				// Try to read platform file.
				line = Settings.replaceMetaMapping(path, ".ini", ".platform.ini");
				if (!line.equals(path) && (props = Resources.getProperties(line)) != null )
				{
					Message.print(classType, "Read "+props.size()+" platform properties '"+line+"'");
					runtimeProperties.putAll(props);
				}
			}
			else
				Message.print(classType, "Unable to read runtime properties '"+path+"'");
		}
		catch (Exception e)
		{
			// Add information in log.
			Message.printError(classType, e, "Error while reading the runtime properties");
		}
		
		if ( !args.has("language") )
			runtimeLanguage = runtimeProperties.getProperty("system.languagename", runtimeLanguage);
		
		// Read the language file.
		try
		{
			// Read runtime language.
			String languageFilename = runtimeProperties.getProperty("system.languagefile", null);
			Message.print(classType, "Reading runtime language properties from '"+languageFilename+"'");

			// System's language file mapping.
			if (languageFilename != null)
			{
				// Multiple language files can be used, separated by the path separator.
				paths = Strings.split(languageFilename, File.pathSeparator);
				for (String pathTmp : paths)
				{
					path = Resources.combine(runtimePropertiesFilename, pathTmp);
					if ( (props = Resources.getProperties(path)) != null )
					{
						Message.print(classType, "Read "+props.size()+" runtime language ("+runtimeLanguage+") properties '"+path+"'");
						runtimeLanguageProperties.putAll(props);
					}
					else
						Message.print(classType, "Unable to read runtime language ("+runtimeLanguage+") properties '"+path+"'");
				}
			}
		}
		catch (Exception e)
		{
			// Add information in log.
			Message.printError(classType, e, "Error while reading the runtime language properties");
		}
		

		// Image directories.
		line = runtimeProperties.getProperty("system.imagepath", "<SYSTEMPATH>/image");
		paths = Resources.parsePathList(line);
		
		// Extensions folder.
		if ( args.has("ext") )
			runtimeProperties.setProperty("system.extension.dir", args.getValue("ext"));
		
		// Return the runtime info.
		return new RuntimeResources(runtimeProperties, runtimeLanguage, runtimeLanguageProperties, paths);
	}
}
