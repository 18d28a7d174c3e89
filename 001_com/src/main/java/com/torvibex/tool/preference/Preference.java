package com.torvibex.tool.preference;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Numbers;

import java.awt.Color;

/**
A utility used by the PreferencePackage class to store Preference information
and default values.
*/
class Preference {

	/**
	Name of the preference, without the package information.
	*/
	public String name;

	/**
	A user specified value, or null if preferences are not changed from the defaults.
	*/
	public String userValue;

	/**
	A default (programmed) value, or null if a default is not defined.
	*/
	public String defaultValue;

	/**
	Construct a preference with a name and optional user and default values.
	The user and default values can be null to indicate that they are not defined.
	@param name name of the preference.
	@param userValue value provided by user, null if not available.
	@param defaultValue value provided by developer, null if not available.
	*/
	public Preference(String name, String userValue, String defaultValue) {
		this.name = name;
		this.userValue = userValue;
		this.defaultValue = defaultValue;
	}

	/**
	Return true if a setting was specified by a user, and it is different from the default.
	*/
	public boolean isUserEdited() {
		// Without a user value the preference cannot be user edited.
		if (userValue == null) {
            return false;
		}
		// A user value equal to the default counts as unedited, so getValue hands back
		// defaultValue, which is the same text.
		if (defaultValue != null && userValue.equals(defaultValue)) {
			return false;
        }
		return true;
	}

	/**
	Return true if the preference has a value.
	*/
	public boolean isDefined() {
		if (userValue == null && defaultValue == null) {
            return false;
		}
		return true;
	}
	
	/**
	Returns the user specified value for a preference, if it was set, else
	return the default programmed value.
	*/
	public String getValue() {
		// The result is null only when neither a user nor a default value is set.
		if (isUserEdited()) {
			return userValue;
        } else {
			return defaultValue;
        }
	}

	/**
	Return the color corresponding to the preference, or a default color if
	the preference does not exist or is not a color.
	*/
	public Color getColor(Color defaultColor) {
		return Colors.parseColor(getValue(), defaultColor);
	}

	/**
	Return the boolean value corresponding to the preference, or the default.
	*/
	public boolean getBoolean(boolean defaultValue) {
		return Numbers.getBoolean(getValue(), defaultValue);
	}

	/**
	Return the int value corresponding to the preference, or the default.
	*/
	public int getInt(int defaultValue) {
		return Numbers.getInteger(getValue(), defaultValue);
	}

	/**
	Return double value corresponding to the preference, or the default.
	*/
	public double getDouble(double defaultValue) {
		return Numbers.getDouble(getValue(), defaultValue);
	}

	/**
	Return a byte array representation of the preference.
	*/
	public byte[] getByteArray(byte [] defaultValue) {
		if (getValue() == null) {
			return defaultValue;
        }
		// String.getBytes uses the platform default charset, so the bytes depend on where this
		// runs.
		return getValue().getBytes();
	}

}
