package com.torvibex.tool.resources;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.resource.ResourceLoader;

import java.util.ArrayList;
import java.util.Properties;

/**
 Stores the resources extracted from a jar-file.
**/
final class JarResources {
	/** The name of the module. **/
	private String name;
		
	/** A resource loader for the module. **/
	private ResourceLoader loader;
	
	/** The base path in resource names. **/
	private String resourceBase;
	
	/** The file-list of the resource system. **/
	private ArrayList<String> fileList;
	
	/** The properties of the jar file. **/
	private Properties versionProperties;
	
	/** The properties of the application settings in the jar file. **/
	private Properties settingsProperties;
	
	/** The language that was used. **/
	private String language;
	
	/** The properties of the localization. **/
	private Properties languageProperties;

	/** The English properties. **/
	private Properties englishProperties;

	/** The extensions, may be null. **/
	private DataKey[] extensions;
	
	/**
	 Creates the resources of a module.
	**/
	JarResources(String name, ResourceLoader loader, String resourceBase,
				 ArrayList<String> fileList,
				 Properties versionProperties, Properties settingsProperties,
				 String language,
				 Properties languageProperties, Properties englishProperties,
				 DataKey[] extensions) {
		this.name = name;
		this.loader = loader;
		this.resourceBase = resourceBase;
		this.fileList = fileList;
		this.versionProperties = versionProperties;
		this.settingsProperties = settingsProperties;
		this.language = language;
		this.languageProperties = languageProperties;
		this.englishProperties = englishProperties;
		this.extensions = extensions;
	}
	
	final String getName() {
		return name;
	}
	
	final ResourceLoader getLoader() {
		return loader;
	}
	
	final Properties getVersionProperties() {
		return versionProperties;
	}
	
	final Properties getSettingsProperties() {
		return settingsProperties;
	}
	
	final Properties getLanguageProperties() {
		return languageProperties;
	}

	final Properties getEnglishProperties() {
		return englishProperties;
	}
	
	final DataKey[] getExtensions() {
		return extensions;
	}

	
	/**
	 Collects resources names starting with the given base from this module.
	**/
	final void collectResources(String moduleBase, ArrayList<String> dest) {
		for (String fileName : fileList) {
			// Matching uses the full path including resourceBase, so moduleBase must begin with it
			// to match. E.g. "/resources_roads/image/" matches "image/a.png" of module roads only.
			// Results follow file-list order, with no duplicate removal.
			String resourcePath = resourceBase + fileName;
			if (!resourcePath.startsWith(moduleBase)) continue;
			dest.add(resourcePath);
		}
	}
	
}
