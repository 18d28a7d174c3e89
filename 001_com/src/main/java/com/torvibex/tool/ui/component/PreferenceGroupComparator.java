/*
 * Orders navigator preference groups by name, using String's case-sensitive natural ordering.
 */
package com.torvibex.tool.ui.component;

import java.util.Comparator;

class PreferenceGroupComparator implements Comparator<ONavigator.PreferenceGroup> {
	
	@Override
	public int compare(ONavigator.PreferenceGroup o1, ONavigator.PreferenceGroup o2) {
		return o1.name.compareTo(o2.name);
	}
	
}
