package com.torvibex.tool.dataobject.binary;

import com.torvibex.tool.Strings;
import com.torvibex.tool.dataobject.util.DataObjectFactory;

/**
 * Class information (properties etc.), as read from an exchange-format stream.
 */
final class ClassDefinition
{
	private String name;
	private int version;
	private boolean existing;
	private PropertyDefinition[] properties;

	ClassDefinition(String name, int version, PropertyDefinition[] properties)
	{
	   this.name = name;
	   this.version = version;
	   this.properties = properties;
	   // Checked once at construction, so a class registered later is not reflected here.
	   this.existing = DataObjectFactory.exists(this.name);
	}

	final String getName()
	{
	   return this.name;
	}

	final int getVersion()
	{
	   return this.version;
	}

	final boolean isExisting()
	{
	   return this.existing;
	}

	/**
	 * Case-insensitive match on the mnemonic. The first match wins, and null is returned when
	 * nothing matches.
	 */
	final PropertyDefinition findProperty(String mnemonic)
	{
	   int i;
	   PropertyDefinition definition;

	   for (i=0; i<this.properties.length; i++)
	   {
	   	  definition = this.properties[i];
	   	  if (Strings.equalsIgnoreCase(definition.getMnemonic(), mnemonic))
	   	  	 return definition;
	   }
	   return null;
	}

	@Override
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("[ClassDefinition:name='");
		sb.append(this.name);
		sb.append("',version=");
		sb.append(this.version);
		sb.append(",properties=");

		for (int i=0; i<this.properties.length; i++)
		{
			if (i>0)
				sb.append(',');
			sb.append(this.properties[i]);
		}
		sb.append(']');

		return sb.toString();
	}

	/**
	 * Compute a qualified classname where the version number is appended. 
	 * If the version is not positive, the classname is unqualified.  
	 * @param className unqualified class name
	 * @param version version number
	 * @return qualified class name
	 */
	static String qualifyName(String className, int version)
	{
		// Example: ("a.B", 3) gives "a.B#3". A version of 0 or less gives "a.B", which
		// parseVersion reads back as 0.
		if (version > 0)
			return className + "#" + version;
		else
			return className;
	}
	
	/**
	 * Extract the unqualified class name from a qualified one.
	 * @param qualifiedClassName name, optionally qualified with version number
	 * @return unqualified classname if qualified; otherwise if not qualified returns the argument
	 */
	static String stripVersion(String qualifiedClassName)
	{
		// Cuts at the first '#'.
		int sign = Strings.indexOf(qualifiedClassName, "#");
		return sign < 0 ? qualifiedClassName : Strings.substring(qualifiedClassName, 0, sign);
	}
	
	/**
	 * Extract the version number from a qualified class name.
	 * @param qualifiedClassName name, optionally qualified with version number
	 * @return version number, or 0 if not qualified with version number
	 */
	static int parseVersion(String qualifiedClassName)
	{
		int sign = Strings.indexOf(qualifiedClassName, "#");
		// Integer.parseInt throws NumberFormatException when the text after '#' is not a decimal
		// integer.
		return sign < 0 ? 0 : Integer.parseInt(Strings.substringFrom(qualifiedClassName, sign+1));
	}
}
