package com.torvibex.tool.preference;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Strings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
A PreferencePackage allows code to get different portions of the preferences,
associated with a dot-separated package name that describes a hierarchy.  By
setting the package, subsequent gets and puts are local to that package.
<p>
Here is typical code for using a PreferencePackage:
<pre>
	PreferenceManager pm = PreferenceManager.getDefaults();
	PreferencePackage pp = pm.getPackage("Authentication.Header");
	String fontName = pp.getValue("FontName", "Serif");
	int fontSize = pp.getInt("FontSize", 10);
	String fontColor = pp.getValue("FontColor", "black");
	...
</pre>
This class is similar in functionality to Java Properties, but gives more flexibility.
*/
public final class PreferencePackage {

    /**
    Parent package of this package.
    */
    private PreferencePackage parent;

    /** List of Preference that are defined for the package. */
    private List<Preference> preferences;

    /**
    Fully-qualified name of the Preference package.
    Names are separated by the "." (period) character.
    */
    private String packageName;

    /**
    Construct a new preferences package.  Should only be constructed from the
    PreferenceManager code rather than a generic constructor.
    @param parent the parent package, which builds the hierarchy.
    @param packageName the name of the package.
    */
    protected PreferencePackage(PreferencePackage parent, String packageName) {
        // The root is built with "" and passes this check.
        if (!PreferenceManager.isValidPackageName(packageName)) {
            throw new RuntimeException("Invalid package name : " + packageName);
        }

        this.parent = parent;
        this.packageName = packageName;
        // Entries are kept in insertion order and searched linearly.
        preferences = new ArrayList<Preference>();
    }

    /**
    Searches the list of preferences for the named preference.  If it is
    not found, an exception is thrown suggesting coding error.
    @param key preference key.
    */
    private Preference findPreference(String key) {
        // Unlike getOrCreatePreference, this throws on an unknown key. The single-argument getters
        // rely on it to reject keys that were never put.
        for (Preference p : preferences) {
            if (p.name.equals(key)) {
                return p;
            }
        }

        throw new RuntimeException("Preference '" + key + "' was requested but not found.");
    }

    /**
    Searches the list of preferences for the named preference.  If it is
    not found, a new undefined preference is created and added.
    @param key preference key.
    */
    private Preference getOrCreatePreference(String key) {
        Preference retval = null;
        // There is no early exit, so a duplicate would resolve to the last entry. Names stay
        // unique, though, because entries are added only on a miss just below.
        for (Preference p : preferences) {
            if (p.name.equals(key)) {
                retval = p;
            }
        }

        if (retval == null) {
            // The new entry is undefined. getNames and getProperties skip it, but hasProperty
            // reports it as present.
            retval = new Preference(key, null, null);
            preferences.add(retval);
        }

        return retval;
    }

    /**
    Returns the parent of this package, so as an example you can work up a
    hierarchy of PreferencePackages.  The parent will be null if the object is
    the root of the hierarchy.
    */
    public final PreferencePackage getParent() {
        return parent;
    }

    /**
    Returns the name of the Preference package.
    */
    public final String getName() {
        return packageName;
    }

    /**
    Return the list of preference values as a simple Properties object.
    */
    public final Properties getProperties() {
        Properties props = new Properties();

        for (Preference p : preferences) {
            // isDefined ensures getValue is non-null, which setProperty requires.
            if (p.isDefined()) {
                props.setProperty(p.name, p.getValue());
            }
        }
        return props;
    }

    /**
    Return the list of preference values as a simple Properties object.
    @param props input/output variable to fill with Properties data.
    */
    public final void getProperties(Properties props) {
        // The caller's contents are replaced, not merged.
        props.clear();
        Properties localProps = getProperties();
        for (String key : localProps.stringPropertyNames()) {
            props.setProperty(key, localProps.getProperty(key));
        }
    }

    /**
    Set user values of the preferences from a Properties object.
    @param props Properties data to copy.
    */
    public final void setProperties(Properties props) {
        Preference p;
        // Only user values are set and defaults are left alone. stringPropertyNames also covers
        // the defaults of props but skips entries whose key or value is not a String.
        for (String key : props.stringPropertyNames()) {
            p = getOrCreatePreference(key);
            // A value equal to the default makes the preference count as unedited.
            p.userValue = props.getProperty(key);
        }
    }

    /**
    Return a Set of names for defined preferences.
    @param includeUndefined currently ignored; only preferences with a user or
    default value are returned.
    @return Set of preference names.
    */
    public final Set<String> getNames(boolean includeUndefined) {
        // includeUndefined has no effect; undefined entries are always left out.
        Set<String> retval = new HashSet<String>();
        for (Preference p : preferences) {
            if (p.isDefined()) {
                retval.add(p.name);
            }
        }

        return retval;
    }

    /**
    Indicates whether a property exists in the package.
    */
    public final boolean hasProperty(String key) {
        // This is true even for undefined entries that the two-argument getters created.
        for (Preference preference : preferences) {
            if (preference.name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
    Return a preference value.
    @param key Name of preference to retrieve.
    @return the preference value.
    @exception RuntimeException if the preference does not exist.
    */
    public final String getValue(String key) {
        return findPreference(key).getValue();
    }

    /**
    Return a preference value as a Color.
    @param key Name of preference to retrieve.
    @return the preference value.
    @exception RuntimeException if the preference does not exist.
    */
    public final Color getColor(String key) {
        // null is passed as the fallback color for a missing or unparsable value.
        return findPreference(key).getColor(null);
    }

    /**
    Return a preference value as a boolean (by default false)
    @param key Name of preference to retrieve.
    @return the preference value.
    @exception RuntimeException if the preference does not exist.
    */
    public final boolean getBoolean(String key) {
        return findPreference(key).getBoolean(false);
    }

    /**
    Return a preference value as an int (by default 0).
    @param key Name of preference to retrieve.
    @return the preference value.
    @exception RuntimeException if the preference does not exist.
    */
    public final int getInt(String key) {
        return findPreference(key).getInt(0);
    }

    /**
    Return a preference value as a double (by default 0).
    @param key Name of preference to retrieve.
    @return the preference value.
    @exception RuntimeException if the preference does not exist.
    */
    public final double getDouble(String key) {
        return findPreference(key).getDouble(0.0);
    }

    /**
    Return a preference value as a byte array.
    @param key Name of preference to retrieve.
    @return the preference value.
    @exception RuntimeException if the preference does not exist.
    */
    public final byte[] getByteArray(String key) {
        return findPreference(key).getByteArray(null);
    }

    /**
    Put a preference value as a user-defined value.  This is the preferred
    method to use because it avoids confusing user-specified values and default
    values that may have existed previously.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a string.
    */
    public final void put(String key, String value) {
        Preference p = getOrCreatePreference(key);
        // A null value clears the user setting, so reads fall back to the default.
        p.userValue = value;
    }

    /**
    Put a preference value as a user-defined value.  This is the preferred
    method to use because it avoids confusing user-specified values and default
    values that may have existed previously.
    @param key name of the preference, relative to the package root.
    @param c color representing the preference.
    */
    public final void put(String key, Color c) {
        Preference p = getOrCreatePreference(key);
        // Stored as text; getColor reads it back through Colors.parseColor.
        p.userValue = Colors.toString(c);
    }

    /**
    Put a preference value as a user-defined value.  This is the preferred
    method to use because it avoids confusing user-specified values and default
    values that may have existed previously.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a boolean value.
    */
    public final void put(String key, boolean value) {
        Preference p = getOrCreatePreference(key);
        // Stored as text; getBoolean parses it back with the caller's fallback.
        p.userValue = Boolean.toString(value);
    }

    /**
    Put a preference value as a user-defined value.  This is the preferred
    method to use because it avoids confusing user-specified values and default
    values that may have existed previously.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as an integer.
    */
    public final void put(String key, int value) {
        Preference p = getOrCreatePreference(key);
        p.userValue = Integer.toString(value);
    }

    /**
    Put a preference value as a user-defined value.  This is the preferred
    method to use because it avoids confusing user-specified values and default
    values that may have existed previously.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a double.
    */
    public final void put(String key, double value) {
        Preference p = getOrCreatePreference(key);
        p.userValue = Double.toString(value);
    }

    /**
    Put a preference value as a user-defined value.  This is the preferred
    method to use because it avoids confusing user-specified values and default
    values that may have existed previously.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a byte array.
    */
    public final void put(String key, byte[] value) {
        Preference p = getOrCreatePreference(key);
        // The bytes are kept as text from Strings.byteToString; getByteArray returns the
        // String.getBytes of that text.
        p.userValue = Strings.byteToString(value);
    }

    /**
    Put a preference value as a default (programmed) value.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a string.
    */
    public final void putDefault(String key, String value) {
        Preference p = getOrCreatePreference(key);
        // The user value is left alone, so an existing user setting still takes precedence.
        p.defaultValue = value;
    }

    /**
    Put a preference value as a default (programmed) value.
    @param key name of the preference, relative to the package root.
    @param c color representing the preference.
    */
    public final void putDefault(String key, Color c) {
        Preference p = getOrCreatePreference(key);
        p.defaultValue = Colors.toString(c);
    }

    /**
    Put a preference value as a default (programmed) value.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a boolean value.
    */
    public final void putDefault(String key, boolean value) {
        Preference p = getOrCreatePreference(key);
        p.defaultValue = Boolean.toString(value);
    }

    /**
    Put a preference value as a default (programmed) value.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as an integer.
    */
    public final void putDefault(String key, int value) {
        Preference p = getOrCreatePreference(key);
        p.defaultValue = Integer.toString(value);
    }

    /**
    Put a preference value as a default (programmed) value.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a double.
    */
    public final void putDefault(String key, double value) {
        Preference p = getOrCreatePreference(key);
        p.defaultValue = Double.toString(value);
    }

    /**
    Put a preference value as a default (programmed) value.
    @param key name of the preference, relative to the package root.
    @param value value of the preference, as a byte array.
    */
    public final void putDefault(String key, byte[] value) {
        Preference p = getOrCreatePreference(key);
        p.defaultValue = Strings.byteToString(value);
    }

    /**
    This is included for compatibility with Java Properties.
    */
    public final void putValue(String key, String value) {
        put(key, value);
    }

    /**
    This is included for compatibility with Java Properties.  Use put().
    */
    public final void putColor(String key, Color c) {
        put(key, c);
    }

    /**
    This is included for compatibility with Java Properties.  Use put().
    */
    public final void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
    This is included for compatibility with Java Properties.  Use put().
    */
    public final void putInt(String key, int value) {
        put(key, value);
    }

    /**
    This is included for compatibility with Java Properties.  Use put().
    */
    public final void putDouble(String key, double value) {
        put(key, value);
    }

    /**
    This is included for compatibility with Java Properties.  Use put().
    */
    public final void putByteArray(String key, byte[] value) {
        put(key, value);
    }

    /**
    This is included for compatibility with Java Properties.
    Returns the default if the preference has no value.
    */
    public final String getValue(String key, String deflt) {
        // Unlike getValue(String), an unknown key creates an empty entry here instead of throwing.
        String value = getOrCreatePreference(key).getValue();
        // value is null only when neither a user nor a default value was set.
        if (value == null) {
            return deflt;
        } else {
            return value;
        }
    }

    /**
    This is included for compatibility with Java Properties.  Returns the
    default if the preference has no value or is not a color.
    */
    public final Color getColor(String key, Color deflt) {
        // Also creates an empty entry on a miss, as do the other two-argument getters.
        return getOrCreatePreference(key).getColor(deflt);
    }

    /**
    This is included for compatibility with Java Properties.
    Use getBoolean().
    */
    public final boolean getBoolean(String key, boolean deflt) {
        return getOrCreatePreference(key).getBoolean(deflt);
    }

    /**
    This is included for compatibility with Java Properties.  Use getInt().
    */
    public final int getInt(String key, int deflt) {
        return getOrCreatePreference(key).getInt(deflt);
    }

    /**
    This is included for compatibility with Java Properties.  Use getDouble().
    */
    public final double getDouble(String key, double deflt) {
        return getOrCreatePreference(key).getDouble(deflt);
    }

    /**
    This is included for compatibility with Java Properties.  Use getByteArray().
    */
    public final byte[] getByteArray(String key, byte[] deflt) {
        return getOrCreatePreference(key).getByteArray(deflt);
    }
}
