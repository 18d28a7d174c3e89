package com.torvibex.tool.setting;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.io.TrackedFileOutputStream;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resources.ResourceManager;

import java.io.DataOutputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Static access to a settings container including runtime and user properties.
 * The language properties are also accessible.
 * 
 */
public final class Settings
{
	private static MetaMappings metaMappings = new MetaMappings(null);

	private static boolean debugLanguage = false;

	/**
	 * Add a setting property like application variables, system properties, etc.
	 * @param key
	 * @param value
	 */
	public static void add( String key, String value )
	{
		ResourceManager.getRuntimeProperties().setProperty(key, value);
	}
	
	/**
	 * Add settings properties.
	 * If an item already exists, it will be overwritten.
	 * @param properties
	 */
	public static void add( Properties properties )
	{
		Enumeration enu = properties.propertyNames();
		while (enu.hasMoreElements())
		{
			String key = (String)enu.nextElement();
			add(key, properties.getProperty(key));
		}
	}
	
	/**
	 * Add a language setting property like menu entries, tooltips, etc.
	 * @param key
	 * @param value
	 */
	public static void addLanguage( String key, String value )
	{
		ResourceManager.getRuntimeLanguageProperties().setProperty(key, value);
	}
	
	/**
	 * Add settings properties.
	 * If an item already exists, it will be overwritten.
	 * @param properties
	 */
	public static void addLanguage( Properties properties )
	{
		Enumeration enu = properties.propertyNames();
		while (enu.hasMoreElements())
		{
			String key = (String)enu.nextElement();
			addLanguage(key, properties.getProperty(key));
		}
	}
	
	/**
	 * Get a property by its key.
	 * @param key Property key.
	 * @param defaultValue Default value in case of missing property.
	 * @return Property found. If the property is not found, returns <code>defaultValue</code>.
	 */
	public static String get( String key, String defaultValue )
	{
		return ResourceManager.getGlobalProperty(key, defaultValue);
	}
	
	/**
	 * Get a property by its key.
	 * @param key Property key.
	 * @return Property found. If the property is not found, returns <code>null</code>.
	 */
	public static String get( String key )
	{
		return get(key, null);
	}
	
	/**
	 * Get a language data by its key.
	 * @param key Language data key.
	 * @param defaultValue Default language data value in case of missing property.
	 * @param args Optional arguments to format the language property.
	 * @return Property found. If the property is not found, returns 
	 * <code>defaultValue</code>.
	 */
	public static String getLanguage( String key, String defaultValue, String[] args )
	{
		boolean languageDump = Numbers.getBoolean( Settings.get( "system.languagedump" ), false );
		String languageDumpPrefix = Settings.get( "system.languagedump.prefix", "" );
		if ( languageDump && key.startsWith(languageDumpPrefix) )
		{
			try
			{
				String filename = replaceMetaMappings("<SYSTEMPATH>/languagedump_"+languageDumpPrefix+".txt");
				if ( !new File(filename).exists() )
				{
					Message.printDebug("Settings", "Created languagedump file : '"+filename+"'");
					new File(filename).createNewFile();
				}
				TrackedFileOutputStream fout = new TrackedFileOutputStream(filename, true);
				DataOutputStream dout = new DataOutputStream(fout);
				dout.writeBytes(key+"\t"+defaultValue+"\n");
				dout.flush();
				dout.close();
			}
			catch ( Exception ex )
			{
			}
		}
		
		// Image and cursor files must not be returned as the translation of a "mockup" language.
		boolean image = key.endsWith(".icon") || key.endsWith(".image") || key.endsWith(".x") || key.endsWith(".y") || key.endsWith(".cursor");
		
		// The debug language settings does not apply for images, cursors nor coordinates.
		if ( Settings.debugLanguage && !image )
			return "{"+ResourceManager.getGlobalLProperty(key, "?"+key+"?")+"}";
		
		String value = null;
		if ( (value = ResourceManager.getGlobalLProperty(key, defaultValue)) != null && args != null )
		{
			// Replace the "{i}" placeholders with the arguments.
			for ( int i=0; i < args.length; i++ )
			{
				if ( args[i] != null )
				{
					value = value.replace("{"+i+"}", args[i]);
				}
			}
		}
		return value;
		
	}
	
	/**
	 * Get a language data by its key.
	 * @param key Language data key.
	 * @param defaultValue Default language data value in case of missing property.
	 * @return Property found. If the property is not found, returns 
	 * <code>defaultValue</code>.
	 */
	public static String getLanguage( String key, String defaultValue )
	{
		return getLanguage(key, defaultValue, null);
	}
	
	/**
	 * Get a language data by its key.
	 * @param key Language data key.
	 * @return Property found. If the property is not found, returns <code>null</code>.
	 */
	public static String getLanguage( String key )
	{
		return getLanguage(key, null);
	}
	
	/**
	 * Get the main mapping.
	 */
	public static MetaMappings getMetaMappings ()
	{
		return Settings.metaMappings;
	}
	
	/**
	 * Add a meta key.
	 * @param key Meta key name (must be unique). The key can be anything like some parts of files, folder names, system path variables, etc.
	 * @param value Meta value. This value will replace meta key on the system.
	 */
	public static void setMetaMapping ( String key, String value )
	{
		Settings.metaMappings.set(key, value);
	}
	
	/**
	 * Remove a meta key.
	 * @param key Meta key name (must be unique). The key can be anything like some parts of files, folder names, system path variables, etc.
	 */
	public static void clearMetaMapping ( String key )
	{
		Settings.metaMappings.clear(key);
	}
	
	/**
	 * Get a meta key associated value.
	 * @param key Meta key.
	 * @param defaultValue Default value to return if no key is associated.
	 * @return Value associated with the meta key, or <code>defaultValue</code> if not found.
	 */
	public static String getMetaMapping ( String key, String defaultValue )
	{
		return Settings.metaMappings.get(key, defaultValue);
	}
	
	/**
	 * Get a meta key associated value.
	 * @param key Meta key.
	 * @return Value associated with the meta key, or <code>null</code> if not found.
	 */
	public static String getMetaMapping ( String key )
	{
		return Settings.metaMappings.get(key, null);
	}
	
	/** 
	 * Replace a string with another string inside a content.
	 * @param text Original content.
	 * @param oldValue Old string to replace.
	 * @param newValue New string to replace by.
	 * @return Content with replaced text if needed, may be the same string. 
	 */
	public static String replaceMetaMapping ( String text, String oldValue, String newValue )
	{
		return MetaMappings.replace(text, oldValue, newValue);
	}
	
	/**
	 * Replace the meta keys inside the given string.
	 * @param content Content string to replace.
	 * @return Processed content, or <code>null</code> if the content is <code>null</code>.
	 */
	public static String replaceMetaMappings ( String content )
	{
		if (content == null) return null;
		return Settings.metaMappings.process(content);
	}
	
	/**
	 * Get true if the language settings are display in debug.
	 * @return
	 */
	public static boolean getDebugLanguageSettings ()
	{
		return Settings.debugLanguage;
	}
	
	/**
	 * Change the language settings mode.
	 * @param debug New mode, debug or normal.
	 */
	public static void setDebugLanguageSettings ( boolean debug )
	{
		Settings.debugLanguage = debug;
	}
	
	/**
	 * Get true if the application mode is on debug mode. 
	 * @return Debug mode.
	 */
	public static boolean isDebug ()
	{
		return get("system.debug", "false").equalsIgnoreCase("true");
	}
	
	/**
	 * Set the debug mode. 
	 * @param debug Debug mode.
	 */
	public static void setDebug ( boolean debug )
	{
		add("system.debug", ""+debug);
	}
	
	/**
	 * No instances: static access only.
	 */
	private Settings() {}
	
}
