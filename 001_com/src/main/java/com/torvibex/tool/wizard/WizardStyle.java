package com.torvibex.tool.wizard;

import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.wizard2.WizardParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Style helpers for wizard components.
 * 
 */
public final class WizardStyle {
	/** Background color for the overview component */
	@Deprecated
	public final static Color BACKGROUND_OVERVIEW = WizardParameters.BACKGROUND_OVERVIEW;

	/** Foreground color for the overview component */
	@Deprecated
	public final static Color FOREGROUND_OVERVIEW = WizardParameters.FOREGROUND_OVERVIEW;

	/** Background color for the card layouting card */
	@Deprecated
	public final static Color BACKGROUND_CARD = WizardParameters.BACKGROUND_CARD;

	/** Foreground color for the card layouting card */
	@Deprecated
	public final static Color FOREGROUND_CARD = WizardParameters.FOREGROUND_CARD;

	/**
	 * Creates a panel with the proper style.
	 * 
	 * @param border
	 *            Border for the panel
	 */
	public static JPanel getPanel(boolean border) {
		// The optional empty border is 5 px at the top and bottom and 10 px at the sides.
		JPanel panel = OrbitComponents.createPanel(new VerticalLayout());
		if (border) {
			panel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		}
		return panel;
	}

	/**
	 * Creates a panel with the proper style and a border.
	 */
	public static JPanel getPanel() {
		return getPanel(true);
	}

	/**
	 * Create a scrolling panel that contains the specified panel.
	 * 
	 * @param panel
	 *            Panel to add to the scrolling panel
	 * @return Scrolling panel
	 */
	public static JPanel getScrollPanel(JPanel panel) {
		JScrollPane scroll = OrbitComponents.createScrollPane(panel);
		// The scroll pane's own border is removed, and the pane sits in the CENTER of a
		// BorderLayout so it fills the wrapper.
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		JPanel p = OrbitComponents.createPanel(new BorderLayout());
		p.add(scroll, BorderLayout.CENTER);
		return p;
	}

	/**
	 * Add a new wizard title to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param title
	 *            Title
	 */
	public static void wizardTitle(JPanel target, String title) {
		// Delegates to the wizard2 style, so titles look the same in both wizard packages.
		com.torvibex.tool.wizard2.WizardStyle.wizardTitle(target, title);
	}

	/**
	 * Add a new step title to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param title
	 *            Title
	 */
	public static void stepTitle(JPanel target, String title) {
		com.torvibex.tool.wizard2.WizardStyle.stepTitle(target, title);
	}

	/**
	 * Add a new button to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param button
	 *            Button
	 */
	public static void button(JPanel target, JButton button, int space) {
		target.add(button, VerticalLayout.place(space, 0.5F));
	}

	/**
	 * Add a new button to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param button
	 *            Button
	 */
	public static void button(JPanel target, JButton button) {
		// The default gap is 15 for a single button, 10 for a button row and 5 for a component
		// row.
		button(target, button, 15);
	}

	/**
	 * Add a new combobox to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param box
	 *            Combobox
	 */
	public static void combobox(JPanel target, JComboBox box, int space) {
		target.add(box, VerticalLayout.place(space, 0.5F));
	}

	/**
	 * Add a new combobox to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param box
	 *            Combobox
	 */
	public static void combobox(JPanel target, JComboBox box) {
		combobox(target, box, 15);
	}

	/**
	 * Add new buttons to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param buttons
	 *            Buttons (they will be centered)
	 */
	public static void buttons(JPanel target, JButton[] buttons, int space) {
		// The row is centred with 5 px between buttons and no vertical gap, so its height is that
		// of the tallest button.
		JPanel p = OrbitComponents.createPanel(new FlowLayout(FlowLayout.CENTER,
				5, 0));
		for (int i = 0; i < buttons.length; i++) {
			p.add(buttons[i]);
		}
		target.add(p, VerticalLayout.place(space, 0.5F));
	}

	/**
	 * Add new buttons to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param buttons
	 *            Buttons (they will be centered)
	 */
	public static void buttons(JPanel target, JButton[] buttons) {
		buttons(target, buttons, 10);
	}

	/**
	 * Add new components to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param components
	 *            Components (they will be centered)
	 */
	public static void components(JPanel target, JComponent[] components,
			int space) {
		JPanel p = OrbitComponents.createPanel(new FlowLayout(FlowLayout.CENTER,
				5, 0));
		for (int i = 0; i < components.length; i++) {
			p.add(components[i]);
		}
		target.add(p, VerticalLayout.place(space, 0.5F));
	}

	/**
	 * Add new components to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param components
	 *            Components (they will be centered)
	 */
	public static void components(JPanel target, JComponent[] components) {
		components(target, components, 5);
	}

	/**
	 * Add a component to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param component
	 *            Component
	 */
	public static void component(JPanel target, JComponent component) {
		// No placement constraint is given, so the layout's defaults apply.
		target.add(component);
	}

	/**
	 * Add a component to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param component
	 *            Component
	 */
	public static void component(JPanel target, JComponent component, int space) {
		// Passes 0.0F where the button, combobox and panel helpers pass 0.5F.
		target.add(component, VerticalLayout.place(space, 0.0F));
	}

	/**
	 * Add a panel to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param source
	 *            source
	 */
	public static void panel(JPanel target, JPanel source, int space) {
		target.add(source, VerticalLayout.place(space, 0.5F));
	}

	/**
	 * Add a label to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param label
	 *            Label
	 */
	public static void label(JPanel target, JLabel label, int space) {
		// Forces the card foreground colour, replacing any colour the label already had.
		label.setForeground(WizardParameters.FOREGROUND_CARD);
		target.add(label, VerticalLayout.place(space, 0.0F));
	}

	/**
	 * Add a series of labels to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param labels
	 *            Labels
	 */
	public static void labels(JPanel target, JLabel[] labels, int space) {
		// Only the first label receives the spacing, and the rest follow directly beneath it. An
		// empty array adds nothing.
		if (labels.length > 0) {
			target.add(labels[0], VerticalLayout.place(space, 0.0F));
		}
		for (int i = 1; i < labels.length; i++) {
			target.add(labels[i]);
		}
	}

	/**
	 * Add a new text to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param text
	 *            Text
	 * @return Text component
	 */
	public static JTextArea text(JPanel target, String text, int space) {
		// The text area is read-only, word-wrapped and transparent so the card background shows
		// through. It has a 4 px left margin.
		JTextArea textComp = OrbitComponents.createTextArea(text);
		textComp.setEditable(false);
		textComp.setLineWrap(true);
		textComp.setWrapStyleWord(true);
		// Fixed at 12 pt. The overload below takes the size as a parameter.
		textComp.setFont(new Font("SansSerif", Font.PLAIN, 12));
		textComp.setOpaque(false);
		textComp.setMargin(new Insets(0, 4, 0, 0));
		target.add(textComp, VerticalLayout.place(space, true));
		return textComp;
	}

	/**
	 * Add a new text to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param text
	 *            Text
	 * @param size
	 *            Font size
	 * @return Text component
	 */
	public static JTextArea text(JPanel target, String text, int space, int size) {
		JTextArea textComp = OrbitComponents.createTextArea(text);
		textComp.setEditable(false);
		textComp.setLineWrap(true);
		textComp.setWrapStyleWord(true);
		textComp.setFont(new Font("SansSerif", Font.PLAIN, size));
		textComp.setOpaque(false);
		textComp.setMargin(new Insets(0, 4, 0, 0));
		target.add(textComp, VerticalLayout.place(space, true));
		return textComp;
	}

	/**
	 * Add a progress bar to the panel with the proper style.
	 * 
	 * @param target
	 *            Target
	 * @param progress
	 *            Progress bar
	 */
	public static void progress(JPanel target, JProgressBar progress, int space) {
		target.add(progress, VerticalLayout.place(space, true));
	}

	/**
	 * Creates a panel with the components of a wizard.
	 * 
	 * @param controller
	 *            Controller
	 * @param overviewComponent
	 *            Overview component
	 * @param navigationComponent
	 *            Navigation component
	 * @return Wizard panel; it can be put either on a dialog or on a frame
	 */
	public static JPanel wizardPanel(I_WizardController controller,
			OverviewComponent overviewComponent,
			NavigationComponent navigationComponent) {
		return wizardPanel(controller, overviewComponent, navigationComponent,
				false);
	}

	/**
	 * Creates a panel with the components of a wizard.
	 * 
	 * @param controller
	 *            Controller
	 * @param overviewComponent
	 *            Overview component
	 * @param navigationComponent
	 *            Navigation component
	 * @param hideTitle
	 *            If true, the title panel with the wizard name is not added.
	 * @return Wizard panel; it can be put either on a dialog or on a frame
	 */
	public static JPanel wizardPanel(I_WizardController controller,
			OverviewComponent overviewComponent,
			NavigationComponent navigationComponent, boolean hideTitle) {
		JPanel northPanel = OrbitComponents.createPanel(
				OrbitComponents.PanelStyle.RoundedFlat, new VerticalLayout(0, 0.5F));
		northPanel.setName("WizardPanelTitle");
		// Adds 5 px below the title panel outside its existing border, keeping that border's look.
		northPanel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 5, 0),
				northPanel.getBorder()));
		wizardTitle(northPanel, controller.getTitle());
		if (overviewComponent != null) {
			// Sets the overview border before it is placed in the WEST region.
			overviewComponent.getComponent().setBorder(
					BorderFactory.createEmptyBorder(3, 3, 3, 3));
		}
		JPanel panel = OrbitComponents.createPanel(new BorderLayout());
		panel.setName("WizardPanel");
		// When hideTitle is true, the title panel is still built but not added.
		if (!hideTitle) {
			panel.add(northPanel, BorderLayout.NORTH);
		}
		if (overviewComponent != null) {
			JComponent c = overviewComponent.getComponent();
			c.setName("WizardPanelOverview");
			panel.add(c, BorderLayout.WEST);
		}
		if (navigationComponent != null) {
			JComponent c = navigationComponent.getComponent();
			c.setName("WizardPanelNavigation");
			panel.add(c, BorderLayout.CENTER);
		}
		// Setting the minimum as well as the preferred size stops layouts from shrinking the panel
		// below the standard size.
		panel.setMinimumSize(WizardParameters.SIZE_STANDARD);
		panel.setPreferredSize(WizardParameters.SIZE_STANDARD);
		return panel;
	}

	/**
	 * Creates a panel with the standard components of a wizard.
	 * 
	 * @param controller
	 *            Controller
	 * @return Wizard panel; it can be put either on a dialog or on a frame
	 */
	public static JPanel wizardPanel(I_WizardController controller) {
		// Each call creates new components. OverviewComponent registers itself with the controller
		// in its constructor, so every call adds another listener.
		return wizardPanel(controller, new OverviewComponent(controller),
				new NavigationComponent(controller));
	}

	/**
	 * Utility class; not instantiable.
	 */
	private WizardStyle() {
	}
}
