package com.torvibex.tool.setting;

import com.torvibex.tool.Strings;

import java.util.ArrayList;

/**
 * Meta mappings used for replacing text contents with pre-defined system contents.
 * Those mappings can be used for replacing contents like files, folders or any
 * meta strings.
 * This class is allowing to define meta set of mappings with possible recursion.
 */
public final class MetaMappings
{
	private MetaMappings parent;
	private ArrayList<String[]> mappings = new ArrayList<String[]>();

	/**
	 * Create an empty meta mappings.
	 * @param parent Parent meta mappings or <code>null</code> if no parent.
	 */
	public MetaMappings ( MetaMappings parent )
	{
		this.parent = parent;
	}
	
	/**
	 * Find the specified pair inside the mappings. 
	 * Note : The caller has to hold the mappings list.
	 * @param name Pair name.
	 * @return Pair found, <code>null</code> otherwise. The array length is 2 elements and is containing only 2 strings, [0]:name, [1]:value.
	 */
	private String[] findMapping ( String name )
	{
		String[] item;
		for ( int i=0; i < mappings.size(); i++ )
			if (Strings.equals(( item = mappings.get(i) )[0], name))
				return item;
		return null;
	}
	
	/**
	 * Get a mapping value.
	 * @param name Mapping name.
	 * @param defaultValue Default value if not found.
	 * @return Found value of the mapping or <code>defaultValue</code> if not found.
	 */
	public final String get ( String name, String defaultValue )
	{
		synchronized (mappings)
		{
			// Get the mapping meta mapping-value.
			String[] mapping;
			if ((mapping = findMapping(name)) != null)
				return mapping[1];
			return defaultValue;
		}
	}
	
	/**
	 * Add a meta mapping.
	 * @param name Meta mapping name. Cannot be <code>null</code>.
	 * @param value New meta mapping value. Cannot be <code>null</code>.
	 */
	public final void set ( String name, String value )
	{
		String[] mapping;
		if ( name == null ) throw new IllegalArgumentException("MetaMappings : Meta key cannot be null");
		if ( value == null ) throw new IllegalArgumentException("MetaMappings : Meta value cannot be null");
		synchronized (mappings)
		{
			// Find definition.
			if ((mapping = findMapping(name)) != null)
				mapping[1] = value;
			else
				mappings.add(new String[]{name, value}); // Set the mapping directly.
		}
	}
	
	/**
	 * Remove a mapping with the given name.
	 * @param name Mapping name. Cannot be <code>null</code>.
	 */
	public final void clear ( String name )
	{
		String[] mapping;
		if ( name == null ) throw new IllegalArgumentException("MetaMappings : Meta key cannot be null");
		synchronized (mappings)
		{
			// Find the mapping.
			if ((mapping = findMapping(name)) != null)
			{
				// Found it.
				mappings.remove(mapping);
			}
		}
	}
	
	/**
	 * Replace the meta keys inside the given string.
	 * @param content Content string to replace.
	 * @return Processed content with all matching meta mappings replaced.
	 */
	public final String process ( String content )
	{
		String newcontent;
		boolean keepProcessing, firstPass = true;
		// Argument.
		if (content == null) throw new IllegalArgumentException("MetaMappings : Cannot replace meta mappings on a null string");
		// Processing.
		// A replace operation can replace a meta key by another meta key. So we have to loop while
		// at least one operation is applied.
		synchronized ( mappings )
		{
			do
			{
				int i, imax;
				keepProcessing = false;
				for (i=0, imax=mappings.size(); i<imax; i++)
					if (( firstPass || Strings.indexOf(mappings.get(i)[1], mappings.get(i)[0]) < 0 )
						&& ( newcontent = replace(content, mappings.get(i)[0], mappings.get(i)[1] ) ) != content)
					{
						keepProcessing = true;
						content = newcontent;
					}
				// A mapping whose value contains its own key is applied only on the first pass.
				firstPass = false;
			}
			//each meta mapping is replaced by its value
			while (keepProcessing);
		}
		if (parent != null)
			content = parent.process(content);
		return content;
	}
	
	/** 
	 * Replace a string with another string inside a content.
	 * @param text Original content.
	 * @param oldValue Old string to replace.
	 * @param newValue New string to replace by.
	 * @return Content with replaced text if needed, may be the same string. 
	 */
	public static String replace ( String text, String oldValue, String newValue )
	{		
		// Test.
		if (Strings.getLength(oldValue) == 0) throw new IllegalArgumentException("MetaMappings : Cannot replace an empty key with value '"+newValue+"'");
		
		// Replace.
		int index;
		if ((index = Strings.indexOf ( text, oldValue )) < 0)
			return text;
		
		StringBuilder sb = new StringBuilder ();
		while (index >= 0)
		{
			sb.append(Strings.substring(text, 0, index));
			sb.append (newValue);
			text = Strings.substringFrom(text, index+Strings.getLength(oldValue));
			index = Strings.indexOf(text, oldValue);
		}
		sb.append (text);
		return sb.toString();
		
	}
}
