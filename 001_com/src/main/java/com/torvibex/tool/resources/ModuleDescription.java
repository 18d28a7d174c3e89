/*
 * Read-only view of a module's properties, giving the name plus the "description", "version",
 * "build" and "time" values. Both create factories return null unless name, version and build are
 * all non-empty. The JarResources form takes the name from the module; the Properties form takes
 * it from a "name" key. getBuildDate joins the build value (date part) and the time value (clock
 * part) into one Date.
 */
package com.torvibex.tool.resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 A module description is a simple collection of properties from the resource jar.
**/
public final class ModuleDescription {
	private String name;
	/**
	 * Kept by reference; getProperties returns this same object, so changes to it show through
	 * every getter.
	 */
	private Properties properties;
	
	public ModuleDescription(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getDescription() {
		return properties.getProperty("description");
	}
	
	public final String getVersion() {
		return properties.getProperty("version");
	}
	
	public final String getBuild() {
		return properties.getProperty("build");
	}
	
	public final String getTime() {
		return properties.getProperty("time");
	}
	
	/**
	 * Both formats are static and shared by every instance.
	 */
	private static SimpleDateFormat buildDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	public final Date getBuildDate() {
		String bdStr = properties.getProperty("build");
		String tStr = properties.getProperty("time");
		try {
			// A missing key passes null to parse, which throws. Text not matching the pattern also
			// throws. Either way the method returns null.
			Date bd = buildDateFormat.parse(bdStr);
			Date t = timeFormat.parse(tStr);
			Calendar c1 = Calendar.getInstance();
			c1.setTime(bd);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(t);
			// Only the clock fields are copied onto the build day. For example, "12:30:45" sets
			// hour 12, minute 30, second 45 and millisecond 0.
			c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
			c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));
			c1.set(Calendar.SECOND, c2.get(Calendar.SECOND));
			c1.set(Calendar.MILLISECOND, c2.get(Calendar.MILLISECOND));
			return c1.getTime();
		} catch (Exception e) {
		}
		return null;
	}
	
	public final Properties getProperties() {
		return properties;
	}
	
	public final String toString() {
		return "[ModuleDescription:name='" + name + "',version='" + getVersion() + "',build='" + getBuild() + "',time=" + getTime() + "']";
	}
	
	public static ModuleDescription create(JarResources jarResources) {
		String name = jarResources.getName();
		String version = jarResources.getVersionProperties().getProperty("version", "");
		String build = jarResources.getVersionProperties().getProperty("build", "");
		// The "" defaults make a missing key count as empty, so the module is left out.
		if (name.length() == 0 || version.length() == 0 || build.length() == 0) return null;
		// The module's version properties back this description, so description and time are read
		// from them as well.
		return new ModuleDescription(jarResources.getName(), jarResources.getVersionProperties());
	}
	
	public static ModuleDescription create(Properties properties) {
Thread.dumpStack();
		String name = properties.getProperty("name", "");
		String version = properties.getProperty("version", "");
		String build = properties.getProperty("build", "");
		if (name.length() == 0 || version.length() == 0 || build.length() == 0) return null;
		return new ModuleDescription(name, properties);
	}
}
