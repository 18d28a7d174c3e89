/*
 * Converts between JSON text and DataKey trees by scanning strings directly, with no shared state
 * between the static methods. Decoding trims the text and strips the outer braces. parseMembers
 * then uses splitTopLevel to cut pairs at commas and colons that sit outside strings and nesting,
 * and parseValue adds a child DataKey per value, recursing into objects. JSON arrays become
 * repeated children that share one name. Encoding walks children by name through appendObject and
 * appendMember, writing a JSON array when a name has several children, and choosing quoted or bare
 * output from each stored text value.
 */
package com.torvibex.tool.datakey;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;

import java.util.ArrayList;

/**
 * Tool class for JSON encoding and decoding.
 * 
 * Decoding supported data formats : http://www.json.org.
 */
public final class JSON {

	/**
	 * Only static methods are offered, so the constructor is private.
	 */
	private JSON() {

	}

	/**
	 * Split a string in array of chains at the top level of its composition
	 * 
	 */
	private static String[] splitTopLevel(String jsonList, String separator) {
		// Scans one character at a time, tracking whether the cursor is inside a quoted string,
		// whether the previous character was a backslash, and a single depth counter shared by
		// braces and brackets; a separator only cuts when it is outside strings at depth zero.
		String element;
		boolean inString = false;
		int nestingLevel = 0;
		boolean escaped, escapeNext = false;
		int i, l;
		// No separator to detect... Return the input list
		if (Strings.indexOf(jsonList, separator) < 0) {
			return new String[] { jsonList };
		}
		// Cut positions start at -1 so the first piece begins at index 0, and the length is
		// appended last so the final piece runs to the end; for "a,b" the ranges are -1, 1, 3
		// giving "a" and "b".
		ArrayList ranges = new ArrayList();
		ranges.add(new Integer(-1));
		for (i = 0; i < Strings.getLength(jsonList); i++) {
			element = Strings.charStringAt(jsonList, i);
			escaped = escapeNext;
			escapeNext = false;
			// The escaped character is consumed without effect, so a backslash-quote inside a
			// string does not toggle inString.
			if (escaped) {
				// previous character was an escape, skip this one
			} else if (Strings.equals(element, "\\")) {
				escapeNext = true;
			} else if (Strings.equals(element, "\"")) {
				inString = !inString;
			} else if (Strings.equals(element, "{")) {
				if (!inString) {
					nestingLevel++;
				}
			} else if (Strings.equals(element, "}")) {
				if (!inString) {
					nestingLevel--;
				}
			} else if (Strings.equals(element, "[")) {
				if (!inString) {
					nestingLevel++;
				}
			} else if (Strings.equals(element, "]")) {
				if (!inString) {
					nestingLevel--;
				}
			} else if (Strings.equals(element, separator)) {
				if ((!inString) && (nestingLevel == 0)) {
					ranges.add(new Integer(i));
				}
			}
		}
		ranges.add(new Integer(Strings.getLength(jsonList)));
		String[] strings = new String[ranges.size() - 1];
		for (i = 0; i < strings.length; i++) {
			strings[i] = Strings.substring(jsonList,
					((Integer) ranges.get(i)).intValue() + 1,
					((Integer) ranges.get(i + 1)).intValue());
		}
		return strings;
	}

	/**
	 * Escapes quote, backslash and slash, uses short forms for backspace, tab, newline, form feed
	 * and carriage return, and writes other codes below 0x20 or above 0xFF as a four-digit
	 * upper-case hex escape; codes 0x20 to 0xFF pass through as they are.
	 */
	private static String escape(String data) {
		String element;
		int charCode, i;
		StringBuilder sb = new StringBuilder();
		for (i = 0; i < Strings.getLength(data); i++) {
			element = Strings.charStringAt(data, i);
			charCode = Strings.charCodeAt(data, i);
			if (Strings.equals(element, "\"")) {
				sb.append("\\");
				sb.append("\"");
			} else if (Strings.equals(element, "\\")) {
				sb.append("\\");
				sb.append("\\");
			} else if (Strings.equals(element, "/")) {
				sb.append("\\");
				sb.append("/");
			} else if (charCode == 0x0008) {
				sb.append("\\b");
			} else if (charCode == 0x0009) {
				sb.append("\\t");
			} else if (charCode == 0x000A) {
				sb.append("\\n");
			} else if (charCode == 0x000C) {
				sb.append("\\f");
			} else if (charCode == 0x000D) {
				sb.append("\\r");
			} else if ((charCode < 0x0020) || (charCode > 0x00FF)) {
				element = Integer.toHexString(charCode);
				element = Strings.toUpperCase(element);
				sb.append("\\u");
				for (int j = Strings.getLength(element); j < 4; j++) {
					sb.append("0");
				}
				sb.append(element);
			} else {
				sb.append(element);
			}
		}
		return sb.toString();
	}

	private static String unescape(String data) {
		// Text with no backslash is returned unchanged, skipping the rebuild.
		if (Strings.indexOf(data, "\\") < 0) {
			return data;
		}
		int i = 0;
		StringBuilder sb = new StringBuilder();
		boolean escape = false;
		while (i < Strings.getLength(data)) {
			final String word = Strings.charStringAt(data, i++);
			if (escape) {
				if (Strings.equals(word, "\"")) {
					sb.append('"');
				} else if (Strings.equals(word, "\\")) {
					sb.append('\\');
				} else if (Strings.equals(word, "/")) {
					sb.append('/');
				} else if (Strings.equals(word, "b")) {
					sb.append(Strings.charCodeToString(0x08));
				} else if (Strings.equals(word, "f")) {
					sb.append(Strings.charCodeToString(0x0c));
				} else if (Strings.equals(word, "n")) {
					sb.append(Strings.charCodeToString(0x0a));
				} else if (Strings.equals(word, "r")) {
					sb.append(Strings.charCodeToString(0x0d));
				} else if (Strings.equals(word, "t")) {
					sb.append(Strings.charCodeToString(0x09));
				} else if (Strings.equals(word, "u")) {
					sb.append(Strings.charCodeToString(Numbers
							.fromHexString(Strings.substring(data, i, i + 4))));
					i += 4;
				} else {
					// Any other escape letter is rejected; the reported position is just past that
					// letter.
					throw new IllegalArgumentException(
							"JSON : Invalid JSON escape character in '"
									+ data + "' (pos " + i + ")");
				}
				escape = false;
			} else {
				if (Strings.equals(word, "\\")) {
					escape = true;
				} else {
					sb.append(word);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Adds one or more children named name to parent from the trimmed value text; true and false
	 * are matched ignoring case but stored as written, and null is stored as a null value.
	 */
	private static void parseValue(DataKey parent, String name, String svalue) {
		svalue = Strings.trim(svalue);
		if (Strings.equalsIgnoreCase(svalue, "true")) {
			parent.addChild(new DataKey(name, svalue));
		} else if (Strings.equalsIgnoreCase(svalue, "false")) {
			parent.addChild(new DataKey(name, svalue));
		} else if (Strings.equalsIgnoreCase(svalue, "null")) {
			parent.addChild(new DataKey(name, null));
		} else if (Strings.startsWith(svalue, "\"")
				&& Strings.endsWith(svalue, "\"")) {
			// The surrounding quotes are removed before unescaping, so escaped quotes inside
			// survive.
			svalue = Strings.substring(svalue, 1, Strings.getLength(svalue) - 1);
			svalue = unescape(svalue);
			parent.addChild(new DataKey(name, svalue));
		} else if (Strings.startsWith(svalue, "[")
				&& Strings.endsWith(svalue, "]")) {
			svalue = Strings.trim(Strings.substring(svalue, 1,
					Strings.getLength(svalue) - 1));
			// Each array element is parsed with the same name onto the same parent, so "a":[1,2]
			// becomes two sibling children named a; nested arrays flatten the same way and an
			// empty array adds nothing.
			String[] values = (Strings.getLength(svalue) == 0 ? new String[0]
					: splitTopLevel(svalue, ","));
			for (int i = 0; i < values.length; i++) {
				parseValue(parent, name, values[i]);
			}
		} else if (Strings.startsWith(svalue, "{")
				&& Strings.endsWith(svalue, "}")) {
			svalue = Strings.trim(Strings.substring(svalue, 1,
					Strings.getLength(svalue) - 1));
			// An object becomes a child with an empty value whose members are parsed into it.
			DataKey dataKey = parent.addChild(new DataKey(name, ""));
			parseMembers(dataKey, svalue);
		} else if (Numbers.isDecimalNumber(svalue.replaceFirst("[eE][+-]?[0-9]+$", ""))) {
			parent.addChild(new DataKey(name, svalue));
		} else {
			throw new IllegalArgumentException("JSON : Error in JSON value '"
					+ svalue + "'");
		}
	}

	private static void parseMembers(DataKey parent, String smembers) {
		// An empty member list, as in "{}", adds no children.
		if (Strings.getLength(smembers) == 0) {
			return;
		}
		String[] values = splitTopLevel(smembers, ",");
		for (String value : values) {
			// A colon inside a quoted name or value does not count, but each pair must split into
			// exactly two parts.
			String[] ctn = splitTopLevel(value, ":");
			if (ctn.length != 2) {
				throw new IllegalArgumentException(
						"JSON : Error in JSON name-value pair '" + value + "'");
			}
			final String name = Strings.trim(ctn[0]);
			if ((!Strings.startsWith(name, "\""))
					|| (!Strings.endsWith(name, "\""))) {
				throw new IllegalArgumentException(
						"JSON : Error in JSON name tag '" + name + "'");
			}
			final String cname = unescape(Strings.substring(name, 1,
					Strings.getLength(name) - 1));
			final String cval = Strings.trim(ctn[1]);
			parseValue(parent, cname, cval);
		}
	}

	/**
	 * Writes every child of dataKey named name, either as one member or as a JSON array;
	 * appendName false writes only the value, as needed inside arrays.
	 */
	private static void appendMember(StringBuilder sb, DataKey dataKey,
			String name, boolean appendName) {
		String esc = "\"" + escape(name) + "\"";
		DataKey[] children = dataKey.getChildren(name);
		boolean array = children.length > 1;
		// A single child is treated as an array only when the name is written and its value is the
		// literal text "[]".
		if (appendName && (children.length == 1)) {
			final String tmp = children[0].getValue();
			array = (tmp != null) && (tmp.equals("[]"));
		}
		if (children.length == 0) {
			// The parent is printed before the error is thrown.
			dataKey.print();
			throw new IllegalArgumentException("JSON : No '" + name
					+ "' properties in " + dataKey);
		}
		if (!array) {
			final DataKey child = children[0];
			// A single child with its own children is written as a nested object; a single child
			// without children falls through to the scalar output below.
			if (child.getChildCount() != 0) {
				if (appendName) {
					sb.append(esc);
				}
				if (appendName) {
					sb.append(":");
				}
				appendObject(sb, child);
				return;
			}
		}
		else {
			if (appendName) {
				sb.append(esc);
			}
			if (appendName) {
				sb.append(":");
			}
			sb.append("[");
			for (int i = 0; i < children.length; i++) {
				// Each element is wrapped alone in a fresh keyless parent, so the recursive call
				// sees exactly one child and writes it as an object or a scalar.
				DataKey wrap = new DataKey("", "");
				wrap.addChild(children[i]);
				if (i > 0) {
					sb.append(",");
				}
				appendMember(sb, wrap, name, false);
			}
			sb.append("]");
			return;
		}
		// Null, true and false are written bare; any other value goes through the number test
		// below.
		boolean string = children[0].getValue() != null
				&& !Strings.equals(children[0].getValue(), "true")
				&& !Strings.equals(children[0].getValue(), "false")
				&& !Strings.equals(children[0].getValue(), "null");
		if (string) {
			final String val = children[0].getValue();
			// Text starting with "0" stays quoted, so "0", "007" and "0.5" are all written as
			// strings.
			if (Strings.startsWith(val, "0")) {
				string = true;
			} else if (!Numbers.isDecimalNumber(val)) {
				string = true;
			} else if (Strings.indexOf(val, ".") >= 0) {
				string = false;
			} else {
				// Up to nine characters keeps parseInt within int range; the value is written bare
				// only if it formats back to the same text, so "42" is bare.
				if (Strings.getLength(val) > 9) {
					string = true;
				} else {
					final int intValue = Integer.parseInt(val);
					final String smallFormat = "" + intValue;
					string = !Strings.equals(smallFormat, val);
				}
			}
		}
		if (string) {
			String val = children[0].getValue();
			// A value already wrapped in double quotes loses them first, so it is not quoted
			// twice.
			boolean quoted = Strings.getLength(val) >= 2
					&& Strings.startsWith(val, "\"")
					&& Strings.endsWith(val, "\"");
			if (quoted) {
				val = Strings.substring(val, 1, Strings.getLength(val) - 1);
			}
			if (appendName) {
				sb.append(esc);
			}
			if (appendName) {
				sb.append(":");
			}
			sb.append("\"");
			sb.append(escape(val));
			sb.append("\"");
		} else {
			if (appendName) {
				sb.append(esc);
			}
			if (appendName) {
				sb.append(":");
			}
			// A null value is appended by StringBuilder as the text null.
			sb.append(children[0].getValue());
		}

	}

	/**
	 * Each name from getChildNames gives one member, and appendMember writes all children of that
	 * name.
	 */
	private static void appendObject(StringBuilder sb, DataKey dataKey) {
		sb.append("{");
		String[] ch = dataKey.getChildNames();
		for (int i = 0; i < ch.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			appendMember(sb, dataKey, ch[i], true);
		}
		sb.append("}");
	}

	/**
	 * Parse a JSON string (http://www.json.org) to an object
	 */
	public static DataKey decode(String json) throws IllegalArgumentException {
		// Null, empty and the exact text "null" return null; these checks run before trimming, so
		// " null" does not match any branch and is rejected.
		if (json == null) {
			return null;
		}
		if (json.equals("")) {
			return null;
		}
		if (json.equals("null")) {
			return null;
		}
		json = Strings.trim(json);
		// An object decodes into a root key with empty name and value that holds its members.
		if (Strings.startsWith(json, "{") && Strings.endsWith(json, "}")) {
			json = Strings.trim(Strings.substring(json, 1, Strings.getLength(json) - 1));
			DataKey ret = new DataKey("", "");
			parseMembers(ret, json);
			return ret;
		}
		else if (Strings.startsWith(json, "[") && Strings.endsWith(json, "]")) {
			DataKey ret = new DataKey("", "");
			json = Strings.trim(Strings.substring(json, 1, Strings.getLength(json) - 1));
			if (Strings.getLength(json) == 0) {
				return ret;
			}
			// Each top-level array item is decoded by this same method and added to a keyless
			// root, so every item must itself be an object, array or quoted string.
			String[] ctn = splitTopLevel(json, ",");
			if (ctn.length == 0) {
				return ret;
			}
			for (String item : ctn) {
				ret.addChild(decode(item));
			}
			return ret;
		}
		else if (Strings.startsWith(json, "\"") && Strings.endsWith(json, "\"")) {
			// Double- or single-quoted text is returned as a keyless value with its content not
			// unescaped.
			json = Strings.substring(json, 1, Strings.getLength(json) - 1);
			return new DataKey("", json);
		}
		else if (Strings.startsWith(json, "'") && Strings.endsWith(json, "'")) {
			json = Strings.substring(json, 1, Strings.getLength(json) - 1);
			return new DataKey("", json);
		}
		throw new IllegalArgumentException("JSON : Invalid JSON '"
				+ json + "'");
	}

	/**
	 * Encode a DataKey as a JSON object string
	 */
	public static String encode(DataKey dk) throws IllegalArgumentException {
		final StringBuilder sb = new StringBuilder();
		// Only the children of dk are written; its own name and value never appear in the output.
		appendObject(sb, dk);
		return sb.toString();
	}

	/**
	 * Encode a DataKey array as a JSON list
	 */
	public static String encodeList(DataKey[] dks)
			throws IllegalArgumentException {
		final StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < dks.length; i++) {
			// Wrapping each key alone makes appendMember write it without its name, as an object
			// when it has children and as a scalar otherwise.
			DataKey wrap = new DataKey("", "");
			wrap.addChild(dks[i]);
			if (i > 0) {
				sb.append(",");
			}
			appendMember(sb, wrap, dks[i].getName(), false);
		}
		sb.append("]");
		return sb.toString();
	}

}
