package com.torvibex.tool.action;

import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A utility class for creating actions using language
 * based naming.
 *
 */
public final class ToolActionFactory {
	/* The property suffix for the label */
	public static final String LABEL_SUFFIX = ".name";
	/* The property suffix for the toolTip */
	public static final String TOOLTIP_SUFFIX = ".tooltip";
	/* The property suffix for the icon */
	public static final String ICON_SUFFIX = ".icon";
	/* The property suffix for the mnemonic */
	public static final String MNEMONIC_SUFFIX = ".mnemonic";

	/**
	 * Loads a icon
	 * @param image The resource name of the image of the button
	 * @return The image icon for the button, or null if an error occurred
	 */
	public static Icon loadIcon(String image) {
		// Null or empty names skip the lookup; a resource that fails to load also gives null, so
		// callers must accept a missing icon.
		Image img;

		if (image != null && image.length() > 0) {
			if ((img = Resources.getImage(image)) != null) {
				return new ImageIcon(img);
			}
		}

		return null;
	}

	/**
	 * Create an action with no icon.
	 *
	 * @param command The menu/button command.
	 * @param language Parent property key for this action, this allows access
	 * to tooltip and name and so on.
	 * @param listener The callback handler.
	 *
	 * @return Action The action for this command.
	 */
	public static ToolAction create(String command, String language,
			ToolAction.Listener listener) {
		// Null defaults mean the label and tooltip come only from the language settings and stay
		// null if those keys are absent.
		return create(command, language, null, null, listener);
	}

	/**
	 * @param command The menu/button command.
	 * @param language  Parent property key for this action, this allows access
	 * to tooltip and name and so on.
	 * @param defaultName Default name to display on the buttons or menus.
	 * @param defaultToolTip Default tooltip shown while hovering over the
	 * button.
	 * @param listener The callback handler.
	 * @return Action The action for this command.
	 */
	public static ToolAction create(String command, String language,
			String defaultName, String defaultToolTip, ToolAction.Listener listener) {
		// The (Icon) cast is required: a bare null would match both the Icon and String overloads
		// and not compile.
		return create(command, language, defaultName, defaultToolTip,
				(Icon) null, listener);
	}

	/**
	 * @param command The menu/button command.
	 * @param language  Parent property key for this action, this allows access
	 * to tooltip and name and so on.
	 * @param defaultName Default name to display on the buttons or menus.
	 * @param defaultToolTip Default tooltip shown while hovering over the
	 * button.
	 * @param defaultIcon Default icon to use.
	 * @param listener The callback handler.
	 *
	 * @return Action The action for this command.
	 */
	public static ToolAction create(String command, String language,
			String defaultName, String defaultToolTip, Icon defaultIcon,
			ToolAction.Listener listener) {
		String name, toolTip, iconName, mnemonic;
		Icon icon;
		Image img;
		icon = defaultIcon;

		// Only a null lookup falls back to the default; an empty string from the settings is kept
		// as the label.
		if ((name = Settings.getLanguage(language + LABEL_SUFFIX)) == null) {
			name = defaultName;
		}

		if ((toolTip = Settings.getLanguage(language + TOOLTIP_SUFFIX)) == null) {
			toolTip = defaultToolTip;
		}

		// A configured icon replaces defaultIcon only when its image actually loads; otherwise
		// defaultIcon is kept.
		if ((iconName = Settings.getLanguage(language + ICON_SUFFIX)) != null
				&& iconName.length() > 0
				&& (img = Resources.getImage(iconName)) != null) {
			icon = new ImageIcon(img);
		}

		ToolAction action = new ToolAction(command, name, toolTip, icon,
				language, listener);

		// The mnemonic is applied after construction, and an empty value leaves the action without
		// one.
		if (((mnemonic = Settings.getLanguage(language + MNEMONIC_SUFFIX)) != null)
				&& mnemonic.length() > 0) {
			action.setMnemonic(mnemonic);
		}

		return action;
	}

	/**
	 * @param command The menu/button command.
	 * @param language  Parent property key for this action, this allows access
	 * to tooltip and name and so on.
	 * @param defaultName Default name to display on the buttons or menus.
	 * @param defaultToolTip Default tooltip shown while hovering over the
	 * button.
	 * @param defaultIcon Default icon to use.
	 * @param listener The callback handler.
	 *
	 * @return Action The action for this command.
	 */
	public static ToolAction create(String command, String language,
			String defaultName, String defaultToolTip, String defaultIcon,
			ToolAction.Listener listener) {
		String name, toolTip, icon, mnemonic;
		Image img;

		if ((name = Settings.getLanguage(language + LABEL_SUFFIX)) == null) {
			name = defaultName;
		}

		if ((toolTip = Settings.getLanguage(language + TOOLTIP_SUFFIX)) == null) {
			toolTip = defaultToolTip;
		}

		// A configured icon name replaces defaultIcon even if it fails to load, in which case the
		// action gets no icon at all.
		if ((icon = Settings.getLanguage(language + ICON_SUFFIX)) == null) {
			icon = defaultIcon;
		}

		ImageIcon imgIcon = null;

		// imgIcon stays null when there is no name or the image resource cannot be loaded.
		if ((icon != null) && ((img = Resources.getImage(icon)) != null)) {
			imgIcon = new ImageIcon(img);
		}

		ToolAction action = new ToolAction(command, name, toolTip, imgIcon,
				language, listener);

		if (((mnemonic = Settings.getLanguage(language + MNEMONIC_SUFFIX)) != null)
				&& mnemonic.length() > 0) {
			action.setMnemonic(mnemonic);
		}

		return action;
	}

	private ToolActionFactory() {
	}
}
