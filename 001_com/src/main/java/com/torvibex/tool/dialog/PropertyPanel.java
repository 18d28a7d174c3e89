/*
 * Builds a Swing form with one row per property definition and copies values between that form and
 * a java.util.Properties object. For each definition a TypeHandler is chosen: a caller-supplied
 * handler if one claims the type, otherwise a built-in one. That handler creates the row's
 * components and later converts between its editor and a string. The panel listens to the editors
 * and action buttons. A click on an action component runs the owning handler's doAction, and every
 * action event is then passed on to the registered ChangeListeners.
 */
package com.torvibex.tool.dialog;

import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.ItemHolder;
import com.torvibex.tool.layout.SpanningTableLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Rows are tracked in parallel arrays, definitions, typeHandlers, editors and actions, all indexed
 * by the position of the definition in the constructor's array.
 */
public final class PropertyPanel implements ActionListener {
	/**
	 * Shows a check box titled with the user name. It returns four components, so the check box
	 * becomes a whole row of its own and gets no separate name label.
	 */
	public final static class TypeBoolean implements TypeHandler {

		public boolean hasPropertyType(int type) {
			return type == PropertyDefinition.BOOLEAN;
		}

		public JComponent[] createComponents(PropertyPanel propPanel,
				PropertyDefinition definition) {
			JCheckBox check = new JCheckBox(definition.getUserName(), false);
			if (definition.getToolTip() != null)
				check.setToolTipText(definition.getToolTip());
			// The check box is not returned as out[1], so toggling it runs no doAction. It only
			// notifies change listeners, with a null definition.
			check.addActionListener(propPanel);
			return (new JComponent[] { check, null, null, check });
		}

		public void setEditorValue(PropertyPanel propPanel,
				PropertyDefinition def, JComponent editor, String value) {
			JCheckBox check = (JCheckBox) editor;
			// Any text other than "true", ignoring case, clears the box; an absent property with
			// no default reaches here as "".
			check.setSelected(value.equalsIgnoreCase("true"));
		}

		public String getEditorValue(PropertyPanel propPanel,
				PropertyDefinition def, JComponent editor) {
			JCheckBox check = (JCheckBox) editor;
			// Concatenation yields exactly "true" or "false".
			return "" + check.isSelected();
		}

		public void doAction(PropertyPanel propPanel, PropertyDefinition def,
				JComponent editor) {
		}
	}

	/**
	 * createComponents is called once per row while the panel is built. The editor passed back to
	 * the other methods is out[0] from that call, and doAction runs only when out[1] fires an
	 * action.
	 */
	public static interface TypeHandler {

		/** Returns true if is handled by this handler */
		public abstract boolean hasPropertyType(int type);

		/**
		 * Create editor components.
		 * 
		 * @returns At least three components; out[0]=editor, out[1]=action,
		 *          out[2]=root and optionally out[3]=custom row
		 */
		public abstract JComponent[] createComponents(PropertyPanel propPanel,
				PropertyDefinition definition);

		public abstract void setEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor, String value);

		public abstract String getEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor);

		public abstract void doAction(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor);
	}

	public static final class TypePassword implements TypeHandler {

		public boolean hasPropertyType(int type) {
			return type == PropertyDefinition.PASSWORD;
		}

		public JComponent[] createComponents(PropertyPanel propPanel,
				PropertyDefinition definition) {
			JPasswordField field = new JPasswordField(
					definition.getFieldLength());

			if (definition.getToolTip() != null) {
				field.setToolTipText(definition.getToolTip());
			}

			field.addActionListener(propPanel);
			// No action component, and the field is its own row root.
			return new JComponent[] { field, null, field };
		}

		public void setEditorValue(PropertyPanel propPanel,
				PropertyDefinition def, JComponent editor, String value) {
			JPasswordField field = (JPasswordField) editor;
			field.setText(value);
		}

		public String getEditorValue(PropertyPanel propPanel,
				PropertyDefinition def, JComponent editor) {
			JPasswordField field = (JPasswordField) editor;
			return new String(field.getPassword());
		}

		public void doAction(PropertyPanel propPanel, PropertyDefinition def,
				JComponent editor) {
		}
	}

	/**
	 * The item and button arrays come from the most recent createComponents call, so an instance
	 * holds the buttons of one definition at a time.
	 */
	public static final class TypeRadio implements TypeHandler {

		private ItemHolder[] radioItems;

		private JRadioButton[] radioButtons;

		public boolean hasPropertyType(int type) {
			return type == PropertyDefinition.RADIO;
		}

		public JComponent[] createComponents(PropertyPanel propPanel,
				PropertyDefinition definition) {
			// The definition needs a constraint whose values are all ItemHolder objects, because
			// each one is cast below.
			Object values[] = definition.getConstraint().getValues();
			radioItems = new ItemHolder[values.length];
			radioButtons = new JRadioButton[values.length];
			JPanel boxPanel = new JPanel(new VerticalLayout());
			boxPanel.setOpaque(false);
			ButtonGroup groupButtons = new ButtonGroup();

			for (int i = 0; i < values.length; i++) {
				ItemHolder item = (ItemHolder) values[i];
				JRadioButton radio = new JRadioButton(item.getTitle());
				radio.setOpaque(false);
				boxPanel.add(radio, VerticalLayout.place(2));
				// The ButtonGroup keeps at most one radio selected; until a value is set, none is.
				groupButtons.add(radio);
				radioItems[i] = item;
				radioButtons[i] = radio;
				// Radios are not action components, so a click only reaches the change listeners.
				radio.addActionListener(propPanel);
			}

			return new JComponent[] { boxPanel, null, boxPanel };
		}

		public void setEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor, String value) {
			// An unknown value logs a warning and leaves the current selection as it was.
			int index = ItemHolder.indexOf(radioItems, value);
			if (index < 0) {
				Message.printWarning(MODULE, "Value '" + value + "' not found");
			} else
				radioButtons[index].setSelected(true);
		}

		public String getEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor) {
			// The selected item's object is cast to String, so item objects must be strings for
			// this to succeed.
			for (int i = 0; i < radioButtons.length; i++)
				if (radioButtons[i].isSelected())
					return (String) radioItems[i].getObject();

			// With no button selected, the definition's default is returned, or "" when it has none.
			String value = definition.getDefaultValue();
			return value == null ? "" : value;
		}

		public void doAction(PropertyPanel propPanel, PropertyDefinition def,
				JComponent editor) {
		}
	}

	/**
	 * Pairs a text field with a 24x24 chooser button. The button is out[1], so pressing it runs
	 * doAction, while Enter in the field only notifies listeners.
	 */
	public static final class TypeFileName implements TypeHandler {

		public boolean hasPropertyType(int type) {
			return type == PropertyDefinition.DIRECTORY_NAME || type == PropertyDefinition.FILE_NAME;
		}

		public JComponent[] createComponents(PropertyPanel propPanel,
				PropertyDefinition definition) {
			JTextField textField = new JTextField(definition.getFieldLength());

			if (definition.getToolTip() != null) {
				textField.setToolTipText(definition.getToolTip());
			}

			textField.addActionListener(propPanel);
			JButton button = new JButton(new ImageIcon(Resources
					.getImage("file_selection.gif")));
			button.setPreferredSize(new Dimension(24, 24));
			button.setMargin(new Insets(0, 0, 0, 0));
			button.addActionListener(propPanel);
			JPanel root = new JPanel(new HorizontalLayout());
			root.setOpaque(false);
			root.add(textField, HorizontalLayout.place(0, 0.5F));
			root.add(button, HorizontalLayout.place(4, 0.5F));
			return new JComponent[] { textField, button, root };
		}

		public void setEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor, String value) {
			JTextField field = (JTextField) editor;
			field.setText(value);
		}

		public String getEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor) {
			JTextField field = (JTextField) editor;
			return field.getText();
		}

		public void doAction(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor) {
			// One chooser is shared by all file rows, so the mode is set again on each call.
			JFileChooser chooser = propPanel.getFileChooser();
			JTextField field = (JTextField) editor;
			// An empty field keeps whatever file the shared chooser last held.
			if (field.getText().length() > 0)
				chooser.setSelectedFile(new File(field.getText()));
			// Only DIRECTORY_NAME selects directories.
			int mode = JFileChooser.FILES_ONLY;
			if (definition.getType() == PropertyDefinition.DIRECTORY_NAME)
				mode = JFileChooser.DIRECTORIES_ONLY;
			chooser.setFileSelectionMode(mode);
			int d = chooser.showOpenDialog(propPanel.getPanel());
			// Cancelling keeps the old text.
			if (d == JFileChooser.APPROVE_OPTION)
				field.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Also the fallback for any type the other built-in handlers do not claim.
	 */
	public static final class TypeString implements TypeHandler {

		public boolean hasPropertyType(int type) {
			return type == PropertyDefinition.STRING;
		}

		public JComponent[] createComponents(PropertyPanel propPanel,
				PropertyDefinition definition) {
			JComponent editor;
			// Only a VALUE_LIST constraint gives a combo box. A RANGE constraint is
			// ignored and a plain text field is used.
			if (definition.getConstraint() == null
					|| definition.getConstraint().getType() != PropertyConstraint.VALUE_LIST) {
				JTextField textField = new JTextField(definition
						.getFieldLength());

				if (definition.getToolTip() != null) {
					textField.setToolTipText(definition.getToolTip());
				}

				textField.addActionListener(propPanel);
				editor = textField;
			} else {
				JComboBox combo = new JComboBox(definition.getConstraint()
						.getValues());

				if (definition.getToolTip() != null) {
					combo.setToolTipText(definition.getToolTip());
				}

				combo.addActionListener(propPanel);
				editor = combo;
			}

			return (new JComponent[] { editor, null, editor });
		}

		public void setEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor, String value) {
			if (editor instanceof JComboBox) {
				JComboBox combo = (JComboBox) editor;
				// The combo is not made editable, so a value that equals no list item leaves the
				// selection unchanged.
				combo.setSelectedItem(value);
			} else {
				JTextField textField = (JTextField) editor;
				textField.setText(value);
			}
		}

		public String getEditorValue(PropertyPanel propPanel,
				PropertyDefinition definition, JComponent editor) {
			String value;
			if (editor instanceof JComboBox) {
				JComboBox combo = (JComboBox) editor;
				// Concatenation turns a null selection into "null" and calls toString on
				// non-string items.
				value = "" + combo.getSelectedItem();
			} else {
				JTextField textField = (JTextField) editor;
				value = textField.getText();
			}
			return value;
		}

		public void doAction(PropertyPanel propPanel, PropertyDefinition def,
				JComponent editor) {
		}
	}

	public static interface ChangeListener {

		/** Change and action in the property panel */
		public abstract void changedPropertyEditor(PropertyPanel propPanel,
				PropertyDefinition definition);
	}

	/**
	 * Source tag for warnings logged by TypeRadio.
	 */
	private static final String MODULE = "PropertyPanel";

	private PropertyDefinition[] definitions;

	private TypeHandler[] typeHandlers;

	/**
	 * out[0] of each row, handed back to the row's handler when values are read or written.
	 */
	private JComponent[] editors;

	/**
	 * out[1] of each row, or null. actionPerformed matches event sources against these, and a null
	 * entry never matches.
	 */
	private JComponent[] actions;

	private JPanel panel;

	private ArrayList<ChangeListener> changeListeners;

	/**
	 * Created lazily by getFileChooser and shared by every file-name row.
	 */
	private JFileChooser fileChooser;

	/**
	 * A null handlers array means only the built-in handlers are used.
	 */
	public PropertyPanel(PropertyDefinition[] definitions,
			TypeHandler[] handlers) {
		this.definitions = definitions;
		createComponents(handlers);
		changeListeners = new ArrayList<ChangeListener>();
	}

	public PropertyPanel(PropertyDefinition[] definitions) {
		this(definitions, null);
	}

	/**
	 * Caller handlers are searched in order and the first match wins. Otherwise a new built-in
	 * instance is made for each definition, so stateful built-ins like TypeRadio are never shared
	 * between rows.
	 */
	private static TypeHandler createTypeHandler(PropertyDefinition definition,
			TypeHandler handlers[]) {
		int type = definition.getType();
		if (handlers != null) {
			for (int i = 0; i < handlers.length; i++)
				if (handlers[i].hasPropertyType(type))
					return handlers[i];

		}
		TypeHandler generator = null;
		if (type == PropertyDefinition.DIRECTORY_NAME)
			generator = new TypeFileName();
		else if (type == PropertyDefinition.FILE_NAME)
			generator = new TypeFileName();
		else if (type == PropertyDefinition.BOOLEAN)
			generator = new TypeBoolean();
		else if (type == PropertyDefinition.PASSWORD)
			generator = new TypePassword();
		else if (type == PropertyDefinition.RADIO)
			generator = new TypeRadio();
		else
			generator = new TypeString();
		return generator;
	}

	private void createComponents(TypeHandler handlers[]) {
		panel = new JPanel(new VerticalLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		typeHandlers = new TypeHandler[definitions.length];
		editors = new JComponent[definitions.length];
		actions = new JComponent[definitions.length];
		// One three-column layout is shared by every row panel, and each row is registered with it
		// through addContainer.
		SpanningTableLayout lay = new SpanningTableLayout(3, new Insets(0,
				0, 0, 0), 4, 4);
		for (int i = 0; i < definitions.length; i++) {
			PropertyDefinition definition = definitions[i];
			typeHandlers[i] = createTypeHandler(definition, handlers);
			JComponent out[] = typeHandlers[i].createComponents(this,
					definition);
			editors[i] = out[0];
			actions[i] = out[1];
			JComponent root = out[2];
			// A handler returning only three components gets a labelled row; a non-null fourth
			// entry is added as the entire row instead.
			JComponent custom = (out.length <= 3) ? null : out[3];
			if (custom != null)
				panel.add(custom, VerticalLayout.place(0, true));
			else {
				JPanel tmp = new JPanel(lay);
				tmp.setOpaque(false);
				lay.addContainer(tmp);
				// Label, spacer and root fill the three columns of the shared layout.
				tmp.add(new JLabel(definition.getUserName() + ":"));
				tmp.add(new JLabel("  "));
				tmp.add(root);
				panel.add(tmp, VerticalLayout.place(0, true));
			}
		}

	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * For a definition named "port" with default "80", a Properties object lacking "port" puts
	 * "80" in the editor. With no default either, the editor gets "".
	 */
	public void copyToPanel(Properties prop) {
		for (int i = 0; i < definitions.length; i++) {
			PropertyDefinition def = definitions[i];
			String tmp = def.getDefaultValue();
			if (tmp == null)
				tmp = "";
			tmp = prop.getProperty(def.getName(), tmp);
			typeHandlers[i].setEditorValue(this, def, editors[i], tmp);
		}
	}

	/**
	 * Every row's current editor text overwrites its property by name, including rows whose value
	 * was never changed.
	 */
	public void copyFromPanel(Properties prop) {
		for (int i = 0; i < definitions.length; i++) {
			PropertyDefinition def = definitions[i];
			String tmp = typeHandlers[i].getEditorValue(this, def, editors[i]);
			prop.setProperty(def.getName(), tmp);
		}

	}

	private void doAction(int index) {
		PropertyDefinition def = definitions[index];
		typeHandlers[index].doAction(this, def, editors[index]);
	}

	/**
	 * The loop does not stop at the first match. A change event is fired for every action event;
	 * when the source is not an action component, such as a text field, check box or radio, the
	 * definition passed is null.
	 */
	public void actionPerformed(ActionEvent event) {
		PropertyDefinition caller = null;
		for (int i = 0; i < actions.length; i++)
			if (event.getSource() == actions[i]) {
				caller = definitions[i];
				doAction(i);
			}

		fireChangeEvent(caller);
	}

	/**
	 * Package-private so that TypeFileName can share one chooser through the panel.
	 */
	JFileChooser getFileChooser() {
		if (fileChooser == null)
			fileChooser = new JFileChooser();
		return fileChooser;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Listeners are copied into an array first, so a listener may add or remove listeners during
	 * dispatch without disturbing the loop.
	 */
	private void fireChangeEvent(PropertyDefinition callerDef) {
		ChangeListener listeners[] = changeListeners
				.toArray(new ChangeListener[0]);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].changedPropertyEditor(this, callerDef);

	}
}
