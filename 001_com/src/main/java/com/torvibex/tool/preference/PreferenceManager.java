package com.torvibex.tool.preference;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
An PreferenceManager allows a product to save and restore preferences.
A preference is simply a key, specified as a name, followed by a value.  The
value can be a string, a Color, a number (integer or double), or
a binary object.  PreferenceManager provides several methods for dealing with
packages of preferences.
<p>
Package names are dot-separated, similar to Java package notation.
As an example, you might have preferences with keys
<pre>
	Authentication.Header.FontColor=Yellow
	Authentication.Header.BackColor=Black
	Authentication.Header.FontName=Helvetica
	Authentication.Header.FontSize=10
	Authentication.Body.FontColor=Black
	...
</pre>
In this example, there are the specific keys "FontColor", etc., and there
are the package names "Authentication.Header", and "Authentication.Body".
This example can be demonstrated programmatically with the following:
<pre>
	PreferenceManager pm = PreferenceManager.getDefaults();

	// Get the "Header" package.
	PreferencePackage pp = pm.getPackage("Authentication.Header");

	// Now set some preferences in the Header package.
	pp.putColor("FontColor", Color.yellow);
	pp.putColor("BackColor", Color.black);
	pp.put("FontName", "Helvetica");
	pp.putInt("FontSize", 10);

	// Get the "Authentication.Body" package.
	pp = pm.getPackage("Authentication.Body");

	pp.putColor("FontColor", Color.red);
	pp.put("FontName", "Courier");
	...
</pre>
Here are some examples showing how you might read preferences:
<pre>
	PreferenceManager pm = PreferenceManager.getDefaults();

	// Now get some preferences, with reasonable defaults.
	PreferencePackage pp = pm.getPackage("Authentication.Header");

	// Get the font, size, and colors and create a font.
	String fontName = pp.getValue("FontName", "Serif");
	int fontSize = pp.getInt("FontSize", 10);
	Font font = new Font(fontName, Font.PLAIN, fontSize);
	Color backColor = pp.getColor("BackColor", Color.gray);
	Color fontColor = pp.getColor("FontColor", Color.black);
	...
</pre>
Here are some examples of getting a list of information:
<pre>
	PreferenceManager pm = PreferenceManager.getDefaults();
	PreferencePackage pp = pm.getPackage("Authentication.Header");

	// Get a list of the preference names for the package.
	Set<String> set = pp.getNames(false);
	Iterator<String> i = set.iterator();
	while (i.hasNext()) {
		String key = i.next();
		System.out.println(key + " " + pp.getValue(key));
	}

	// List the packages.
	String [] packageNames = pm.getPackageNames();
	for (int j = 0; j < packageNames.length; j++) {
		System.out.println(packageNames[j]);
	}
</pre>
*/
public final class PreferenceManager {

    /** Static field stores the default PreferenceManager object. */
    private static PreferenceManager defaultManager = null;

    /** Get the defaults for the PreferenceManager. */
    public static PreferenceManager getDefaults() {
        // This is null until setDefaults has been called.
        return defaultManager;
    }

    /** Set the defaults to be used. */
    public static void setDefaults(PreferenceManager pm) {
        defaultManager = pm;
    }

    /**
    Defines a database or other backing store for preferences. If no
    BackingStore is used, no preferences will persist to files.
    */
    public interface BackingStore {
        /**
        Method called to flush a PreferenceManager to its backing storage.
        The PreferenceManager maintains its collection of PreferencePackages
        and they can be analyzed within flush() to write out the value.
        */
        void flush(PreferenceManager pm);
    }

    /** Default backing store will let us work with PreferenceManager even if there are no files. */
    private static BackingStore defaultBackingStore = new BackingStore() {
        // Nothing is persisted. Every flush only logs this warning.
        @Override
        public void flush(PreferenceManager pm) {
            Message.printWarning("PreferenceManager", "Preference manager is using " + "the default backing store, which does nothing.");
        }
    };

    /** Root of the preferences, which is a PreferencePackage */
    private PreferencePackage rootPackage;

    /** PreferencePackages managed by this manager. */
    private Map<String, PreferencePackage> packages;

    /** Listeners to notify when something changes. */
    private ArrayList<ChangeListener> listeners;

    /** Stores the application package. */
    private String applicationPackage;

    /** BackingStore to flush preferences to a database or other storage (files). */
    private BackingStore backingStore;

    /**
    Constructor using the default backing store, which does nothing.
    */
    public PreferenceManager() {
        this(defaultBackingStore);
    }

    /**
    Constructor using a BackingStore.
    @param store preference BackingStore to use when writing preferences to files.
    */
    public PreferenceManager(BackingStore store) {
        if (store == null) {
            // Rejecting null here means flush can call backingStore without checking it.
            throw new RuntimeException("The backing store cannot be null.");
        }

        backingStore = store;

        // The root has no parent and the empty name, which isValidPackageName accepts.
        rootPackage = new PreferencePackage(null, "");
        // A TreeMap keeps the keys sorted, so getPackageNames returns names in order.
        packages = new TreeMap<String, PreferencePackage>();
    }

    /**
    Set the application-level package so that subsequent calls to
    getPackage() can be for packages below the application.  For example,
    use pm.setApplicationPackage("Authentication") in an application.  If an
    application package is not specified, then a subsequent call to getPackage()
    should specify the full package name.
    @param packageName name of the application package.
    */
    public final void setApplicationPackage(String packageName) {
        // A null name throws NullPointerException inside isValidPackageName. An empty name is
        // accepted, and then qualifyName never adds a prefix, because every name starts with "".
        if (!isValidPackageName(packageName)) {
            throw new RuntimeException("Invalid package name '" + packageName + "'.");
        }
        applicationPackage = packageName;
    }

    /**
    Get the root package (the base) for all preferences.
    */
    public final PreferencePackage getRootPackage() {
        return rootPackage;
    }

    /**
    Write the preferences to persistent storage using the BackingStore.
    Errors are reported as messages rather than thrown.
    */
    public final void flush() throws Exception {
        try {
            // Errors from the store are logged and not rethrown, even though the signature
            // declares Exception.
            backingStore.flush(this);
        } catch (Exception e) {
            Message.printError("PreferenceManager", e, "Error flushing preferences.");
        }
    }

    /**
    Add a change listener.
    @param listener listener to notify when a change occurs.
    */
    public final void addChangeListener(ChangeListener listener) {
        if (listener == null) {
            // Null listeners are dropped, so the notify loops need not check their entries.
            return;
        }

        if (listeners == null) {
            // The list is created lazily. A null list means no listener was ever added.
            listeners = new ArrayList<ChangeListener>();
        }
        // Duplicates are kept, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
    Remove a change listener.
    @param listener listener to remove.
    */
    public final void removeChangeListener(ChangeListener listener) {
        if (listeners == null) {
            return;
        }
        // ArrayList.remove drops only the first occurrence of the listener.
        listeners.remove(listener);
    }

    /**
    Return true if a package exists.
    */
    public final boolean packageExists(String packageName) {
        // Qualify the package against the application package, if defined.
        String fullPackage = qualifyName(packageName);
        // The lookup uses the qualified name, just as getPackage stores it.
        return packages.containsKey(fullPackage);
    }

    /**
    Return a list of the package names that are currently instantiated.
    @return list of package names currently in memory.
    */
    public final String[] getPackageNames() {
        // A sorted snapshot; changing the array does not affect the map.
        return packages.keySet().toArray(new String[0]);
    }

    /**
    Get a PreferencePackage for a package name.  This allows setting multiple
    preferences at one time.  The package is created (and listeners are
    notified) if it does not exist.
    */
    public final PreferencePackage getPackage(String packageName) {
        // Qualify the package against the application package, if defined.
        String fullPackage = qualifyName(packageName);

        PreferencePackage pp = null;
        if ((pp = packages.get(fullPackage)) == null) {
            // Every package gets the root as parent, whatever dots its name holds. The constructor
            // validates the full name, so an invalid name throws before anything is stored.
            pp = new PreferencePackage(rootPackage, fullPackage);
            packages.put(fullPackage, pp);
            // Notify listeners...
            if (listeners != null) {
                // Listeners are notified only when a package is created, and they get the name as
                // passed in, not the qualified one.
                Iterator<ChangeListener> i = listeners.iterator();
                while (i.hasNext()) {
                    ChangeListener l = i.next();
                    l.packageAdded(this, packageName);
                }
            }
        }
        return pp;
    }

    /**
    Indicate whether a name is a valid preferences package name, meaning
    that it can be used to store preferences.
    */
    static boolean isValidPackageName(String pkg) {
        // The empty name is the root package's name.
        if (pkg.equals("")) {
            return true;
        }

        // First look for a valid structure.
        Pattern pattern = Pattern.compile("([\\p{Alpha}][\\p{Alnum}_]*\\.)*([\\p{Alpha}][\\p{Alnum}_]*)");
        // Each dot-separated part must start with an ASCII letter, then letters, digits or "_".
        // "Authentication.Header" passes, while "1A", "A." and "A..B" fail.
        Matcher matcher = pattern.matcher(pkg);
        matcher.find(0);

        // matches() already requires the whole string to fit the expression.
        if (matcher.matches() && pkg.length() == matcher.end()) {
            return true;
        } else {
            return false;
        }
    }

    /** Remove a package.
    @param packageName name of package to remove.
    @return true if the package existed before removal.
    */
    public final boolean removePackage(String packageName) {
        // Qualify the package against the application package, if defined.
        String fullPackage = qualifyName(packageName);
        // Existence is recorded before removal so the result reports the earlier state.
        boolean exists = packages.containsKey(fullPackage);
        packages.remove(fullPackage);
        // Notify listeners...
        if (listeners == null) {
            // Listeners are told of the removal even when the package did not exist.
            return exists;
        }

        Iterator<ChangeListener> i = listeners.iterator();
        while (i.hasNext()) {
            ChangeListener l = i.next();
            l.packageRemoved(this, packageName);
        }

        return exists;
    }

    /**
    Signal that a preference package has changed.
    */
    public final void signalPackageChanged(String packageName) {
        // Qualify the package against the application package, if defined.
        String fullPackage = qualifyName(packageName);

        // With no listeners this returns before the existence check, so an unknown package throws
        // only when listeners exist.
        if (listeners == null) {
            return;
        }

        if (!packages.containsKey(fullPackage)) {
            throw new RuntimeException("Cannot signal a package change on a package that doesn't exist : '" + packageName + "'");
        }

        Iterator<ChangeListener> i = listeners.iterator();
        while (i.hasNext()) {
            ChangeListener l = i.next();
            l.packageChanged(this, packageName);
        }
    }

    /**
    Signal that a preference package key entry has changed.
    Listeners are notified of the package change and then of the key change.
    */
    public final void signalPackageKeyChanged(String packageName, String key) {
        // Qualify the package against the application package, if defined.
        String fullPackage = qualifyName(packageName);

        if (listeners == null) {
            return;
        }

        if (!packages.containsKey(fullPackage)) {
            throw new RuntimeException("Cannot signal a package change on a package that doesn't exist : '" + packageName + "'");
        }

        Iterator<ChangeListener> i = listeners.iterator();
        while (i.hasNext()) {
            ChangeListener l = i.next();
            // Each listener gets packageChanged and then packageKeyChanged before the next
            // listener is called.
            l.packageChanged(this, packageName);
            l.packageKeyChanged(this, packageName, key);
        }
    }

    /**
    Qualify a package name against the application package, if defined.
    If the package name already starts with the application package, return as is.
    */
    private String qualifyName(String packageName) {
        // Qualify the package against the application package, if defined.
        String fullPackage = packageName;
        // The prefix test matches whole parts. With application "Auth", "Header" becomes
        // "Auth.Header", and "Authentication.X" becomes "Auth.Authentication.X". A null name throws once an
        // application package is set.
        if (applicationPackage != null && !applicationPackage.isEmpty() && !packageName.equals(applicationPackage)
            && !packageName.startsWith(applicationPackage + ".")) {
            fullPackage = applicationPackage + "." + packageName;
        }

        return fullPackage;
    }

    /**
    Clear all information for the PreferenceManager.
    */
    public final void clear() {
        // Only the packages are dropped. Listeners are not notified, and the root and the
        // application package stay.
        packages.clear();
    }

    /**
    Change listener interface to signal changes in the PreferenceManager.
    */
    public interface ChangeListener {

        public void packageAdded(PreferenceManager pm, String packageName);

        public void packageRemoved(PreferenceManager pm, String packageName);

        public void packageChanged(PreferenceManager pm, String packageName);

        public void packageKeyChanged(PreferenceManager pm, String packageName, String key);
    }

}
