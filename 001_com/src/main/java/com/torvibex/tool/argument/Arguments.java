package com.torvibex.tool.argument;

import com.torvibex.tool.Strings;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Arguments is a container for arguments and parameters.
 * Convert the arguments into properties. 
 *
 */
public final class Arguments{
	/**
	 * The array as passed in, kept and returned as is, including entries that did not start with
	 * "-".
	 */
	private String[] args;
	
	/**
	 * Parsed options, keyed by lower-cased name.
	 */
	private Properties properties;
	
	/**
	 * Construct arguments container
	 */
	public Arguments(){
		// An empty argument list, so has() is false for every key.
		this(new String[0]);
	}
	/**
	 * Construct arguments container
	 * initialise with arguments
	 * @param args
	 */
	public Arguments(String[] args){
		this.args = args;
		properties = new Properties();
		// Only entries starting with "-" become properties. A later duplicate name overwrites the
		// earlier value.
		for(int i=0; i<args.length; i++){
			String arg = null;
			// Null and empty entries are skipped rather than failing on charStringAt.
			if((arg = args[i])==null || Strings.length(arg)==0) continue;
			if(Strings.equals(Strings.charStringAt(arg, 0), "-")){
				int col = -1;
				// The split is at the first colon only, so "-Out:C:/x" gives key "out" and value
				// "C:/x".
				if((col = Strings.indexOf(arg, ":")) < 0){
					String token = Strings.substringFrom(arg, 1);
					// A flag without a colon is stored with an empty value, so has() is true but
					// getValue() returns "".
					properties.setProperty(Strings.toLowerCase(token), "");
				}else{
					String name = Strings.substring(arg, 1, col);
					String value = Strings.substringFrom(arg, col+1); 
					// Only the name is lower-cased. The value keeps its case.
					properties.setProperty(Strings.toLowerCase(name), value);
				}
			}
		}
	}
	
	/**
	 * Get the arguments
	 */
	public final String[] getArgs(){
		return args;
	}
	
	/**
	 * Check the argument name
	 * keys are not case sensitive
	 * @param key The key to be checked
	 */
	public final boolean has(String key){
		return properties.containsKey(Strings.toLowerCase(key));
	}
	
	/**
	 * Value for argument name
	 * keys are not case sensitive
	 * @param key The key to be checked
	 * @return The value found
	 */
	public final String getValue(String key){
		return properties.getProperty(Strings.toLowerCase(key));
	}
	
	/**
	 * Value for argument name with a default value
	 * keys are not case sensitive
	 * @param key The key to be checked
	 * @param defaultValue The value returned when the key is missing
	 * @return The value found
	 */
	public final String getValue(String key, String defaultValue){
		return properties.getProperty(Strings.toLowerCase(key), defaultValue);
	}
	
	/**
	 * Set a value
	 * @param key The key to be set
	 * @param value The value to be set
	 */
	public final void set(String key, String value){
		// The key is lower-cased here too, so set() and the getters agree.
		properties.setProperty(Strings.toLowerCase(key), value);
	}
	
	/**
	 * Get the list of keys
	 */
	public final String[] getNames(){
		ArrayList<String> names = new ArrayList();
		// The order follows stringPropertyNames(), which has no defined order.
		for(String key : properties.stringPropertyNames()){
			names.add(key);
		}
		return names.toArray(new String[0]);
	}
	
	/**
	 * Get the arguments as properties
	 */
	public final Properties toProperties(){
		// A new Properties, so later changes to it do not reach this container.
		Properties properties = new Properties();
		for(String key : getNames()){
			properties.setProperty(key, getValue(key));
		}
		return properties;
	}
	
	/**
	 * Add the arguments to properties
	 * @param properties
	 */
	public final void addProperties(Properties properties){
		for(String key : getNames()){
			// Existing keys in the target are overwritten. The keys are lower-case.
			properties.setProperty(key, getValue(key));
		}
	}
	
	/**
	 * Pretty print for arguments
	 */
	@Override
	public final String toString(){
		StringBuffer p = new StringBuffer();
		p.append("[Arguments:size=");
		// Example: "-In:a.txt" prints as "[Arguments:size=1,0:'in'='a.txt']". An empty flag value
		// prints as =''.
		String[] argumentNames = getNames();
		p.append(argumentNames.length);
		for(int i=0; i<argumentNames.length; i++){
			p.append(",");
			p.append(i);
			p.append(":");
			p.append("'");
			p.append(argumentNames[i]);
			p.append("'");
			String value = null;
			if((value = getValue(argumentNames[i])) != null){
				p.append("='");
				p.append(value);
				p.append("'");
			}
		}
		p.append("]");
		return p.toString();
	}
	
	/**
	 * Parse an argument into properties
	 * @param argument
	 */
	public static Properties getProperties(String argument){
		// Pairs are split on ';', ',' or '&', and name from value on '=' or ':'.
		return getProperties(argument, ";,&", "=:");
	}
	
	/**
	 * Parse an argument into properties
	 * @param argument
	 * @param separators
	 * @param assignments
	 */
	public static Properties getProperties(String argument, String separators, String assignments){
		// PropertyLine.read takes assignments before separators, the reverse of this method's
		// parameters.
		return PropertyLine.read(argument, assignments, separators);
	}
	
	/**
	 * Write properties into a single line 
	 * @param properties
	 */
	public static String listProperties(Properties properties){
		return listProperties(properties, '=', ';');
	}
	
	/**
	 * Write properties into a single line 
	 * @param properties
	 * @param assignment
	 * @param separator
	 */
	public static String listProperties(Properties properties, char assignment, char separator){
		return PropertyLine.write(properties, assignment+"", ""+separator);
	}
	
}
