package com.torvibex.tool.argument;

import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.MetaMappings;

import java.util.ArrayList;
import java.util.Properties;

/**
 * PropertyLine parses a content as a set of properties
 * All properties are given on one line :
 * properties_list ::= property {separator} property
 * property ::= property_name {assigment} property_value
 * property_name ::= 'string'
 * property_value ::= 'string'
 * The assignment and separator characters are given by the caller.
 * The string may be quoted for allowing control characters 
 * as names or values of properties.
 *  
 *
 */
public final class PropertyLine{
	
	/**
	 * Only the single character before the index is checked, so any backslash there counts as an
	 * escape.
	 */
	private static boolean isEscaped(String field, int index){
		if(index == 0) return false;
		String escape = Strings.substring(field, index-1, index);
		return Strings.equals(escape, "\\");
	}

	
	/**
	 * This returns the positions of separator characters outside double quotes. The escape test
	 * applies only to quotes, so an escaped separator outside quotes is still a split point.
	 */
	private static ArrayList<Integer> findSeparators(String field, String separators){
		ArrayList<Integer> indexes = new ArrayList();
		if(field == null) return indexes;
		boolean isQuoted = false;
		for(int i = 0; i < Strings.getLength(field); i++){
			String character = Strings.substring(field, i, i+1);
			boolean isEscape = isEscaped(field, i);
			if(character.equals("\"") && ! isEscape){
				// An unescaped quote toggles quoted mode. Separators between a pair of quotes are
				// ignored.
				isQuoted = ! isQuoted;
			}else{
				if(isQuoted) continue;
				if(Strings.indexOf(separators, character) >= 0){
					indexes.add(i);
				}
			}
		}
		return indexes;
	}
	
	/**
	 * A field with no quote comes back unchanged.
	 */
	private static String unquote(String field){
		if(field == null) return field;
		if(Strings.indexOf(field, "\"") < 0) return field;
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < Strings.getLength(field); i++){
			String character = Strings.substring(field, i, i+1);
			boolean isEscape = isEscaped(field, i);
			// Unescaped quotes are dropped. Escaped ones are kept for now.
			if(Strings.equals(character, "\"") && ! isEscape){
			}else{
				buffer.append(character);
			}
		}
		String content = buffer.toString();
		// Runs after quote removal, so \" becomes a literal quote. Other backslashes stay.
		content = MetaMappings.replace(content, "\\\"", "\"");
		return content;
	}
	
	private static void addProperty(String line, String assignments, Properties properties){
		ArrayList<Integer> assignmentIndexes = findSeparators(line, assignments);
		if(assignmentIndexes.size() > 0){
			// Only the first assignment outside quotes splits, so "a=b=c" gives name "a" and value
			// "b=c".
			int assignmentIndex = assignmentIndexes.get(0);
			String name = Strings.substring(line, 0, assignmentIndex);
			name = unquote(name);
			String value = Strings.substringFrom(line, assignmentIndex+1);
			value = unquote(value);
			// Names and values are not trimmed or lower-cased. A repeated name keeps the last
			// value.
			properties.setProperty(name, value);
			Message.print("PropertyLine", "Added property '" + name + "', '" + value + "'");
		}else{
			String name = line;
			name = unquote(name);
			// A part with no assignment becomes a name with an empty value.
			properties.setProperty(name, "");
			Message.print("PropertyLine", "Added property '" + name + "'");
		}
	}
	
	/**
	 * Parse a line as a set of properties
	 * @param line
	 * @param assignments The list of assignment characters
	 * @param separators The list of separator characters
	 */
	public static Properties read(String line, String assignments, String separators){
		Properties properties = new Properties();
		if(line == null) return properties;
		if(Strings.getLength(line) == 0) return properties;
		ArrayList<Integer> separatorIndexes = findSeparators(line, separators);
		// n separators give n+1 parts. For example, "a=1;b=\"x;y\"" with separators ";" gives a=1
		// and b=x;y.
		int linesCount = separatorIndexes.size() + 1;
		Message.print("PropertyLine", "Parsing properties '" + line + "'");
		for(int l = 0; l < linesCount; l ++){
			String propertyLine = Strings.substring(line, 
				l == 0 ? 0 : separatorIndexes.get(l -1) + 1,
				l == separatorIndexes.size() ? Strings.getLength(line) : separatorIndexes.get(l));
			Message.print("PropertyLine", "Found property '" + propertyLine + "'");
			// Empty parts such as the one in "a=1;;b" are skipped.
			if(Strings.getLength(propertyLine) > 0){
				// Resolve name and value
				addProperty(propertyLine, assignments, properties);
			}
		}
		return properties;
	}
	
	private static boolean containsAny(String value, String specials){
		for(int i = 0; i < Strings.getLength(specials); i ++){
			if(Strings.indexOf(value, Strings.charStringAt(specials, i)) >= 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Write properties into a single line 
	 * @param properties
	 * @param assignment
	 * @param separator
	 */
	public static String write(Properties properties, String assignment, String separator){
		if(properties == null) return "";
		StringBuffer buffer = new StringBuffer();
		String specials = assignment + separator;
		// The output order follows stringPropertyNames(), which has no defined order.
		for(String name : properties.stringPropertyNames()){
			String value = properties.getProperty(name);
			if(value != null){
				if(buffer.length() > 0){
					buffer.append(separator);
				}
				// Quotes are added only when the text contains the assignment or separator
				// character. Other characters are written as they are.
				boolean hasSpecialName = containsAny(name, specials);
				if(hasSpecialName)
					buffer.append("\"");
				buffer.append(name);
				if(hasSpecialName)
					buffer.append("\"");
				// An empty value writes the name alone, which read() turns back into an empty
				// value.
				if(Strings.getLength(value) > 0){
					boolean hasSpecialValue = containsAny(value, specials);
					buffer.append(assignment);
					if(hasSpecialValue)
						buffer.append("\"");
					buffer.append(value);
					if(hasSpecialValue)
						buffer.append("\"");
				}
			}
		}
		return buffer.toString();
	}
	
	private PropertyLine(){
	}
}
