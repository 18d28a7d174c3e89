package com.torvibex.tool;

import com.torvibex.tool.message.Message;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Helper class to query and set the look and feel of the current Swing UI.  Code that depends on the look and
 * feel should be kept to a minimum; it is best to phrase any code in platform agnostic terms.
 */
public class LookAndFeel {

	/**
	 * Mac Look and Feel only mark.
	 *
	 * @return true if the current look and feel is "apple.laf.AquaLookAndFeel"
	 */
	public static boolean isMacLookAndFeel() {
		return (UIManager.getLookAndFeel().getClass().getName().equals("apple.laf.AquaLookAndFeel"));
	}

	/**
	 * Plastic Look and Feel only mark.
	 *
	 * @return true if the current look and feel class is in the "com.jgoodies.looks." package
	 */
	public static boolean isPlasticLookAndFeel() {
		String clsName = UIManager.getLookAndFeel().getClass().getName();
		return (clsName.startsWith("com.jgoodies.looks."));
	}

	/**
	 * QuaQua Look and Feel mark.
	 *
	 * @return always false
	 */
	public static boolean isQuaQuaLookAndFeel() {
		return false;
	}

	/**
	 * Set the look and feel: "system" for the host default, "default" to leave it unchanged, otherwise
	 * the look and feel class name.
	 *
	 * @param lfName Look and feel name to set.
	 */
	public static void setLookAndFeel(String lfName) {

		// "system" is matched ignoring case, "default" only in lower case.
		if (lfName.equalsIgnoreCase("system")) {
			Message.print("LookAndFeel", "Setting swing look-and-feel to host system default");

			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Throwable e) {
				// A failure is printed and the previous look and feel stays; the scroll bar colour
				// below is still set.
				e.printStackTrace();
			}

			try {
				UIManager.put("ScrollBar.track", new Color(224, 224, 224));
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return;
		} else if (lfName.equals("default")) {
			Message.print("LookAndFeel", "Setting swing look-and-feel to default");
			return;
		}

		// An empty name changes nothing.
		if (lfName.length() > 0) {
			lfName.startsWith("com.jgoodies.looks.plastic.");

			// See what the current look and feel is...

			javax.swing.LookAndFeel laf = UIManager.getLookAndFeel();
			String lafClass = "";
			if (laf != null) {
				lafClass = laf.getClass().getName();
			}

			// Nothing is reinstalled when the named class is already current.
			if (!lfName.equals(lafClass)) {
				Message.print("LookAndFeel", "Current swing look-and-feel is '" + lafClass + "'");
				Message.print("LookAndFeel", "Setting swing look-and-feel to '" + lfName + "'");

				try {
					// The class must be a LookAndFeel with a public no-argument constructor. Any
					// failure is printed, not thrown.
					UIManager.setLookAndFeel((javax.swing.LookAndFeel)Class.forName(lfName).newInstance());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	private LookAndFeel() {}
}
