package com.torvibex.tool.resources;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.ResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

/**
 A collection of methods which deal with resources in the application.
**/
public final class ResourceManager {
	
	/** If the current resource system is initialized. **/
	private static boolean initialized;
	
	/** The filesystem runtime resources. **/
	private static RuntimeResources runtimeResources;
	
	/** The jar resources. **/
	private static JarResources[] jarResources;
	
	
	public static void initialize(Arguments arguments) {
		try {
			// A thrown runtime load leaves initialized false, so a later call retries.
			if (initialized) return;
			
			runtimeResources = RuntimeResourceReader.loadRuntimeResources(arguments);
			// Set before the jar step because getLanguage() returns null until it is true.
			initialized = true;
			
			// Load the resources from the jar files.
			String language = getLanguage();
			Message.print("ResourceManager", "The language is '" + language + "'");
			jarResources = JarResourceReader.loadAllResources(language);
			Message.print("ResourceManager", "Found " + jarResources.length + " resource jars");
		} catch (Exception e) {
			Message.printError("ResourceManager", e, "Error while initializing the resource manager");
		}
	}
	
	
	/**
	 Returns the current language specified in the runtime settings, or null if not initialized.
	**/
	public static String getLanguage() {
		if (!initialized) return null;
		return runtimeResources.getLanguage();
	}
	
	
	/**
	 Returns an array of the loaded modules.
	 The array may be empty.
	**/
	public static ModuleDescription[] getLoadedModules() {
		ArrayList<ModuleDescription> re = new ArrayList<ModuleDescription>();
		// jarResources is null before initialize; that is treated as no modules.
		int len = (jarResources == null ? 0 : jarResources.length);
		ModuleDescription md;
		for (int i = 0; i < len; i++) if ((md = ModuleDescription.create(jarResources[i])) != null) re.add(md);
		return re.toArray(new ModuleDescription[0]);
	}
	
	/**
	 Finds a loaded module by name, ignoring case.
	**/
	public static ModuleDescription findLoadedModule(String name) {
		ModuleDescription[] mds = getLoadedModules();
		for (int i = 0; i < mds.length; i++) {
			ModuleDescription md = mds[i];
			if (!md.getName().equalsIgnoreCase(name)) continue;
			return md;
		}
		return null;
	}
	
	
	/**
	 Obtains a list of all resources of the jar modules whose names start with the given base.
	**/
	public static String[] listJarResources(String resourceBase) {
		ArrayList<String> re = new ArrayList<String>();
		if (jarResources != null) {
			for (JarResources jr : jarResources) jr.collectResources(resourceBase, re);
		}
		return re.toArray(new String[0]);
	}


	/**
	 Obtains a property value from the global runtime settings or from the jar resource properties.
	 @param key	The Java property key, case sensitive.
	 @param defaultValue	The default value if the property is not found.
	**/
	public static String getGlobalProperty(String key, String defaultValue) {
		if (!initialized) return defaultValue;
		// Runtime settings win over every module; then modules in load order, first hit wins.
		// Values are trimmed, and a blank runtime value still wins as "".
		String r = runtimeResources.getSettingsProperties().getProperty(key);
		if (r != null) return r.trim();
		
		int len = (jarResources == null ? 0 : jarResources.length);
		for (int i = 0; i < len; i++) {
			r = jarResources[i].getSettingsProperties().getProperty(key);
			if (r != null) return r.trim();
		}
		
		return defaultValue;
	}


	/**
	 Obtains a property value from the global runtime localization properties or from the jar resource localized properties.
	 @param key	The Java property key, case sensitive.
	 @param defaultValue	The default value if the property is not found.
	**/
	public static String getGlobalLProperty(String key, String defaultValue) {
		if (!initialized) return defaultValue;
		// A runtime value is returned even if blank and untrimmed. Module values must be
		// non-blank. All modules' selected language is searched before any English fallback.
		String r = runtimeResources.getLanguageProperties().getProperty(key);
		if (r != null) return r;
		
		int len = (jarResources == null ? 0 : jarResources.length);
		for (int i = 0; i < len; i++) {
			r = jarResources[i].getLanguageProperties().getProperty(key);
			if (r != null && r.trim().length() != 0) return r;
		}
		
		for (int i = 0; i < len; i++) {
			r = jarResources[i].getEnglishProperties().getProperty(key);
			if (r != null && r.trim().length() != 0) return r;
		}
		
		return defaultValue;
	}
	
	
	/**
	 Returns the runtime settings properties, or null if not initialized.
	**/
	public static Properties getRuntimeProperties() {
		if (!initialized) return null;
		return runtimeResources.getSettingsProperties();
	}
	
	/**
	 Returns the runtime language properties, or null if not initialized.
	**/
	public static Properties getRuntimeLanguageProperties() {
		if (!initialized) return null;
		return runtimeResources.getLanguageProperties();
	}
	
	
	/**
	 Adds a list of properties to a property list.
	**/
	public static void add(Properties dest, Properties src) {
		// Source values overwrite existing keys. Per Properties.propertyNames, keys from the
		// source's defaults are copied too.
		Enumeration<?> en = src.propertyNames();
		while (en.hasMoreElements()) {
			String key = (String)en.nextElement();
			dest.setProperty(key, src.getProperty(key));
		}
	}
	
	
	/**
	 Returns the extensions associated with the given module.
	 Returns null if the module was not loaded or has no extensions.
	**/
	public static DataKey[] getExtensions(ModuleDescription module) {
		int len = (jarResources == null ? 0 : jarResources.length);
		ModuleDescription md;
		for (int i = 0; i < len; i++) {
			// Names are compared case-insensitively; the first matching module wins. Modules that
			// ModuleDescription.create rejects never match.
			if ((md = ModuleDescription.create(jarResources[i])) == null) continue;
			if (!md.getName().equalsIgnoreCase(module.getName())) continue;
			return jarResources[i].getExtensions();
		}
		return null;
	}
	

	/**
	 Returns the most recent build date/time of the loaded modules.
	**/
	public static String getMostRecentBuildDate() {
		ArrayList<String> re = new ArrayList<String>();
		
		int len = (jarResources == null ? 0 : jarResources.length);
		String build, time;
		for (int i = 0; i < len; i++) {
			build = jarResources[i].getVersionProperties().getProperty("build", "").trim();
			// Only fixed-width stamps are kept: build of 10 chars ("yyyy.MM.dd") and time of 8
			// ("HH:mm:ss"). A plain string sort then orders them chronologically, and the last
			// element is the newest.
			if (build.length() != 10) continue;
			time = jarResources[i].getVersionProperties().getProperty("time", "").trim();
			if (time.length() != 8) continue;
			re.add(build + " " + time);
		}
		
		if (re.size() == 0) return null;
		Collections.sort(re);
		return re.get(re.size() - 1);
	}
	
	
	/**
	 Returns an input-stream for a direct-stream resource location, or null, if not found.
	**/
	public static InputStream getResourceAsStream(String location) {
		// Modules are searched in load order and the first stream found wins. A null loader is
		// skipped.
		if (jarResources != null) {
			for (JarResources jr : jarResources) {
				ResourceLoader lo = jr.getLoader();
				if (lo == null) continue;
				InputStream in = lo.getResourceAsStream(location);
				if (in != null) return in;
			}
		}
		return null;
	}
	
	
	/**
	 Prevent instantiation of this class.
	**/
	private ResourceManager() {
	}
}
