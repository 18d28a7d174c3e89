package com.torvibex.tool.resources;

import com.torvibex.tool.Versions;
import com.torvibex.tool.application.AppModule;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.DataKeyStore;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.ResourceLoader;
import com.torvibex.tool.resource.ResourceLoaderJarFile;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.start.Start;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ServiceLoader;

/**
 Obtains the resources from the module jar files.
**/
final class JarResourceReader {
	/**
	 Private constructor to prevent instantiation.
	**/
	private JarResourceReader() {
	}
	
	/**
	 Reads a stream of properties.
	 @param stream	The stream of properties.
	 @param streamName	The stream name.
	 @return The properties or null on error.
	**/
	private static Properties readProperties(InputStream stream, String streamName) {
		try {
			// Errors are logged and mapped to null; callers replace null with empty Properties.
			return Resources.readProperties(stream, true);
		} catch (Exception e) {
			Message.printError("JarResourceReader", e, "Error while reading properties in jar entry '" + streamName + "'");
			return null;
		}
	}
	
	/**
	 Reads a stream of datakey definitions.
	 @param stream	The stream of datakey definitions.
	 @param streamName	The stream name.
	 @return The datakeys or null on error.
	**/
	private static DataKey[] readDataKeys(InputStream stream, String streamName) {
		try {
			return DataKeyStore.getDefaultReadInstance().readFromStream(stream, "JAR datakey file");
		} catch (Exception e) {
			Message.printError("JarResourceReader", e, "Error while reading datakey in jar entry '" + streamName + "'");
			return null;
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 Reads a stream of a file-list.
	 @param stream	The stream of text.
	 @param streamName	The stream name.
	 @return An array list of the file names, or null on error.
	**/
	private static ArrayList<String> readFileList(InputStream stream, String streamName) {
		try {
			ArrayList<String> re = new ArrayList<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			String line;
			
			while ((line = br.readLine()) != null) {
				// Lines are kept verbatim, blanks included. Later lookups use exact contains()
				// matches such as "version.ini", so spacing in the list matters.
				re.add(line);
			}
			br.close();
			
			return re;
		} catch (Exception e) {
			Message.printError("JarResourceReader", e, "Error while reading file-list in jar '" + streamName + "'");
			return null;
		}
	}
	
	/**
	 Loads the resources from a module.
	 @param moduleName	The module name.
	 @param loader	The resource loader of the module, or null to look it up by the module name.
	 @param module	The module of the software directory, or null for a ResourceLoader service.
	 @param language	The selected language.
	 @return The JarResources of the module or null if the module has no readable resources.
	**/
	private static JarResources loadModuleResources(String moduleName, ResourceLoader loader, AppModule module, String language) throws Exception {
		String moduleFileName = (module == null ? moduleName : module.getJarDirectory().getPath());
		
		// Obtain the resource loading interface for the module
		// Try to load a jar resource loader by reflection from the module.
		try {
			// The class name is derived from the module name, e.g. module "roads" gives
			// "module_roads.ModuleResources". Only a missing class means "no resources". Other
			// reflection or cast failures propagate to loadAllResources, which logs them.
			if (loader == null) loader = (ResourceLoader)(Class.forName("module_" + moduleName + ".ModuleResources", true, Thread.currentThread().getContextClassLoader()).newInstance());
		} catch (ClassNotFoundException e) {
			Message.print("JarResourceReader", "No resource loader class for module '" + moduleName + "'");
			return null;
		}
		
		// If the class loads fine, check if it contains a resource file list
		String resBase = "/resources_" + moduleName + "/";
		InputStream stream = loader.getResourceAsStream(resBase + "file_list.txt");
		if (stream == null && module != null) {
			// Load the resources from the module's jar files, if the above code do not work
			ArrayList<String> jars = new ArrayList<String>();
			module.addJarFiles(false, jars);
			for (int i = 0; stream == null && i < jars.size(); i++) {
				loader = new ResourceLoaderJarFile(moduleName, moduleFileName = jars.get(i));
				stream = loader.getResourceAsStream(resBase + "file_list.txt");
			}
			if (stream != null) Message.print("JarResourceReader", "Module '" + moduleName + "' loads resources from the its jar file (debug mode)");
		}
		if (stream == null) {
			Message.print("JarResourceReader", "No resource file-list in module '" + moduleName + "'");
			return null;
		}
		
		ArrayList<String> files = readFileList(stream, moduleFileName);
		if (files == null) {
			Message.print("JarResourceReader", "Failed to read file-list of module '" + moduleName + "'");
			return null;
		}
		
		Properties versionProps = null;
		if (files.contains("version.ini")) {
			stream = loader.getResourceAsStream(resBase + "version.ini");
			versionProps = readProperties(stream, moduleFileName + "/version.ini");
		}
		// Missing or unreadable ini files become empty Properties, so later lookups never see
		// null.
		if (versionProps == null) versionProps = new Properties();
		
		Properties settingsProps = null;
		if (files.contains("settings.ini")) {
			stream = loader.getResourceAsStream(resBase + "settings.ini");
			settingsProps = readProperties(stream, moduleFileName + "/settings.ini");
		}
		if (settingsProps == null) settingsProps = new Properties();
		
		// If the selected language does not exist, use english
		if (!files.contains("language/" + language + ".ini")) language = "english";
		
		Properties languageProps = null;
		if (files.contains("language/" + language + ".ini")) {
			stream = loader.getResourceAsStream(resBase + "language/" + language + ".ini");
			languageProps = readProperties(stream, moduleFileName + "/language/" + language + ".ini");
		}
		if (languageProps == null) languageProps = new Properties();

		Properties englishProps = null;
		// English is kept as a separate fallback only when another language is active. With
		// English selected it stays empty, since languageProps already hold it.
		if (!language.equalsIgnoreCase("english") && files.contains("language/english.ini")) {
			stream = loader.getResourceAsStream(resBase + "language/english.ini");
			englishProps = readProperties(stream, moduleFileName + "/language/english.ini");
		}
		if (englishProps == null) englishProps = new Properties();
		
		// Add direct image locations through CODE locations
		int imageCount = 0;
		String codeBase = "CODE:" + resBase;
		// Each "image/..." entry is registered under its name without the prefix. E.g.
		// "image/icons/a.png" gives key "icons/a.png" at
		// "CODE:/resources_roads/image/icons/a.png". The bare "image/" entry is skipped.
		for (String imageFile : files) {
			if (!imageFile.startsWith("image/")) continue;
			String imageName = imageFile.substring("image/".length());
			if (imageName.length() == 0) continue;
			Resources.addImageLocation(imageName, codeBase + imageFile);
			imageCount++;
		}
		
		// Read the extensions
		DataKey[] extensions = null;
		// Without a readable extensions.ini, extensions stays null, which JarResources allows.
		if (files.contains("extensions.ini")) {
			stream = loader.getResourceAsStream(resBase + "extensions.ini");
			extensions = readDataKeys(stream, moduleFileName + "extensions.ini");
		}
		
		// Check the version against the runtime version
		{
			String ver = versionProps.getProperty("version");
			// Prefix match: module version "2.1" accepts runtime "2.1.3". An absent or empty
			// version skips the check. A mismatch ends the whole application, not just this
			// module.
			if (ver != null && ver.length() > 0 && !Versions.CURRENT_VERSION.startsWith(ver)) {
				Message.printError("JarResourceReader", null, "Module jar file '" + moduleFileName + "' version '" + ver + "' does not match runtime tool version '" + Versions.CURRENT_VERSION + "'");
				Message.print("JarResourceReader", "Found mixed versions in the software directory, probable error");
				Message.print("JarResourceReader", "Aborting application startup");
				Start.exit(1);
			}
		}
		
		Message.print("JarResourceReader", "Module '" + moduleName + "', " + versionProps.getProperty("version") + ", " + versionProps.getProperty("build") + " (" + imageCount + " images," + language + ")");
		
		return new JarResources(moduleName, loader, resBase, files, versionProps, settingsProps, language, languageProps, englishProps, extensions);
	}

	/**
	 Adds the resources of a module to a list, logging a failure.
	**/
	private static void addModuleResources(ArrayList<JarResources> re, String moduleName, ResourceLoader loader, AppModule module, String language) {
		try {
			JarResources moduleResources = loadModuleResources(moduleName, loader, module, language);
			if (moduleResources != null) re.add(moduleResources);
		} catch (Exception e) {
			Message.printError("JarResourceReader", e, "Error while reading resources of module '" + moduleName + "'");
		}
	}

	/**
	 Loads resources from the application modules specified in the application configuration and returns an array of JarResources objects.
	 @param language	The selected language.
	 @return The array of loaded module resources (possibly zero-length).
	**/
	static JarResources[] loadAllResources(String language) {
		ArrayList<JarResources> re = new ArrayList<JarResources>();
		
		Message.print("JarResourceReader", "The runtime tool version is '" + Versions.CURRENT_VERSION + "'");
		Message.print("JarResourceReader", "Checking the app modules for resources");
		
		// A failing module is logged and skipped without stopping the others. List order becomes
		// the lookup precedence in ResourceManager. The ResourceLoader services (this library's
		// alvelia.ModuleResources among them) come first; a module of the software directory with
		// the same name is not read again.
		ArrayList<String> names = new ArrayList<String>();
		for (ResourceLoader loader : ServiceLoader.load(ResourceLoader.class)) {
			names.add(loader.getName());
			addModuleResources(re, loader.getName(), loader, null, language);
		}
		for (AppModule module : Start.getAppConfiguration().listActiveModules()) {
			if (!names.contains(module.getName())) addModuleResources(re, module.getName(), null, module, language);
		}
		
		Message.print("JarResourceReader", "Added " + Resources.getImageLocationCount() + " direct image locations");
		
		return re.toArray(new JarResources[0]);
	}
}
