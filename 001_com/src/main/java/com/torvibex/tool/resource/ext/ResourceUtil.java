/*
 * Reads "_resource_list.txt" under a base location and combines each non-empty line with that
 * base. A missing list gives an empty array, not an error.
 */
package com.torvibex.tool.resource.ext;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resource;
import com.torvibex.tool.resource.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 A class for provide common functions to resources : the resource list.
**/
final class ResourceUtil {
	/**
	 Reads a list of resources and returns a list of their absolute pathnames.
	**/
	static String[] readResourceList(String base) throws Exception {
		Message.print("ResourceUtil", "Checking resource-list at base '" + base + "'");
		String lLocation = Resources.combine(base, "_resource_list.txt");
		Resource lResource;
		// Checking existence before create makes the missing-list case quiet.
		if (!Resources.exists(lLocation)) return new String[0];
		Message.print("ResourceUtil", "Found resource-list");
		lResource = Resources.create(lLocation);
		BufferedReader lBR = new BufferedReader(new InputStreamReader(lResource.getInputStream()));
		String line;
		ArrayList<String> lList = new ArrayList<String>();
		try {
			while ((line = lBR.readLine()) != null) {
				// Blank lines, such as a trailing one, add no entry.
				if (line.length() > 0) lList.add(line);
			}
		} finally {
			try {
				lBR.close();
			} finally {
				lResource.close();
			}
		}
		String[] lPaths = new String[lList.size()];
		// With base "URL:x/", the line "a.png" becomes Resources.combine("URL:x/", "a.png").
		for (int i = 0; i < lPaths.length; i++) lPaths[i] = Resources.combine(base, lList.get(i));
		Message.print("ResourceUtil", "Added " + lPaths.length + " resources");
		return lPaths;
	}
	
	/**
	 Prevent instantiation.
	**/
	private ResourceUtil() {
	}
}
