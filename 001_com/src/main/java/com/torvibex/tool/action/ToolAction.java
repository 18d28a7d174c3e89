package com.torvibex.tool.action;

import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This class is the primary interface to an "action" that users of a tool
 * can do.  ToolAction store a name and icon for the action.  Then the
 * action is associated with buttons, menu items, mouse actions, keys, etc.
 *
 * An action is created by supplying the label, tip, optional mnemonic, and a
 * listener which is called when the action is performed.  The action is
 * then associated with GUI elements.
 */
public class ToolAction implements ActionListener, MouseListener
{

/**
Label associated with action.  If non-null, this value can be used for menu
items or button labels.
*/
private String label;

/**
ToolTip to display for the action.
*/
private String toolTip;

/**
Mnemonic to use for the action (typically a single character).
*/
private String mnemonic;

/**
KeyStroke to use for the action (typically a control+character).
This is set from the mnemonic, which may be a character or control+character.
*/
private KeyStroke mnemonicStroke;

/**
Icon for the action.  If non-null, this value can be used for menu items or
button labels.
*/
private Icon icon;

/**
Prefix used for settings lookups.
*/
private String settingsPrefix = null;

/**
Indicates whether the action is enabled.  If this property is enabled
(true), Components will react to the action performed.  Otherwise, they will
be grayed out.
*/
private boolean enabled = true;

/**
ActionListeners for the action
*/
private ArrayList<Listener> listeners;

/**
MouseActionListeners for the action.
*/
private ArrayList<MouseActionListener> mouseActionListeners;

/**
EnabledListeners for the action
*/
private ArrayList<EnabledListener> enabledListeners;

/**
Components that are associated with this definition.
*/
private ArrayList<JComponent> components;

/**
Accelerator keystrokes that were assigned to menu items for the action.
Only the first one is checked in accepts().
*/
private List<KeyStroke> keyStrokes = null;

/**
Create a new action by specifying the command, label, tip, icon, and settings prefix.
@param command Command name (see also setCommand()).
@param label Label for the tool (see also setLabel()).
@param toolTip ToolTip for the tool.
@param icon Icon for the tool.
@param settingsPrefix Prefix for settings parameters.
*/
public ToolAction (	String command, String label, String toolTip,
	Icon icon, String settingsPrefix) {
	this.command = command;
	this.label = label;
	this.toolTip = toolTip;
	this.icon = icon;
	this.settingsPrefix = settingsPrefix;

	// The listener lists are created on first addition; the component list always exists so every
	// creation method can record into it.
	enabled = true;
	components = new ArrayList<JComponent>();
}

/**
Create a new action by specifying the command, label, tip, icon, and settings prefix.
@param command command for the action
@param label label for the action
@param toolTip toolTip for the action
@param icon icon for the action
@param settingsPrefix settings prefix for the action
@param listener Listener to process action events
*/
public ToolAction(	String command,
					String label,
					String toolTip,
					Icon icon,
					String settingsPrefix,
					Listener listener )
{	this(command, label, toolTip, icon, settingsPrefix);
	
	if ( listener != null ) {
		addListener ( listener );
	}
}

/**
Create a new action by only specifying the listener.
@param listener the Listener associated with the action
*/
public ToolAction(	Listener listener )
{	this ( null, null, null, null, null);
	// A null listener is ignored by addListener(), leaving an action with no listeners.
	addListener ( listener );
}

/**
Add a JComponent to the collection of components associated with the ToolAction.
@param c JComponent to add
*/
public void addComponent ( JComponent c )
{
	// A component already present is ignored, so a button never gets this listener twice, which
	// would fire the action twice per press. Only buttons are wired for action events; other
	// components are only recorded. The enabled state is not applied here.
	if ( !components.contains(c) ) {
		// Buttons notify the ToolAction when they are pressed.
		if ( c instanceof AbstractButton ) {
			((AbstractButton)c).addActionListener(this);
		}
		components.add(c);
	}
}

/**
Command for the action.
*/
private String command;

/**
Return the command for the action.
@return the command for the action
*/
public String getCommand() {
	return command;
}

/**
Set the command for the action.
@param command for the action
*/
public void setCommand(String command) {
	this.command = command;
}

/**
Get the label for the action.
@return the label for the action.
*/
public String getLabel() {
	return label;
}

/**
Set the action label.
@param label Label to use for the action.
*/
public void setLabel(String label) {
	this.label = label;
}

/**
Get the toolTip for the action.
@return the toolTip for the action.
*/
public String getToolTip() {
	return toolTip;
}

/**
Set the toolTip for the action.
@param toolTip
*/
public void setToolTip(String toolTip) {
	this.toolTip = toolTip;
}

/**
Get the mnemonic for the action.
@return the mnemonic for the action.
*/
public String getMnemonic() {
	return mnemonic;
}

/**
Set the mnemonic for the action.
@param mnemonic the mnemonic for the action.
*/
public void setMnemonic(String mnemonic) {
	this.mnemonic = mnemonic;
	// Parse the mnemonic into a keystroke (null or empty clears it).
	mnemonicStroke = (this.mnemonic == null ? null
		: (mnemonic.length() == 0 ? null : KeyStroke.getKeyStroke (mnemonic)));
}

/**
Get the icon for the action.
@return the icon for the action.
*/
public Icon getIcon() {
	return icon;
}

/**
Set the icon for the action.
@param icon the icon of the action.
*/
public void setIcon(Icon icon) {
	this.icon = icon;
}

/**
Load an icon through the ToolActionFactory.
@param iconName Name of the icon.
@return the loaded icon.
*/
public static Icon loadIcon ( String iconName) {
	// Icon loading is delegated to ToolActionFactory.
	return ToolActionFactory.loadIcon(iconName);
}

/**
Apply the mnemonic if necessary.
@param b the button that is being checked for mnemonic settings
*/
private void applyMnemonic ( AbstractButton b ) {
	if ( mnemonicStroke != null ) {
		// Only the key code is used. Modifiers in the stroke, such as control in "control S", are
		// dropped, because a button mnemonic is triggered with the look and feel's own modifier.
		// Toggle buttons and menu items never go through this method.
		b.setMnemonic (mnemonicStroke.getKeyCode());
	}
}

/**
Apply the accelerator if necessary.  This is used when the user wants to
specify an accelerator key that is different from the mnemonic key.
@param mi the menu item to apply the accelerator to.
@param stroke The keystroke applied to the menu item.
*/
private void applyAccelerator ( JMenuItem mi, KeyStroke stroke ) {
	if ( stroke != null ) {
		// The list is created for the first menu item that gets a stroke and grows by one for each
		// further such item. accepts() reads only its first entry, and only when there is no
		// mnemonic stroke.
		if ( keyStrokes == null ) {
			keyStrokes = new ArrayList<KeyStroke>();
		}
		keyStrokes.add ( stroke );
		// An item that gets an accelerator gets no mnemonic.
		mi.setAccelerator ( stroke );
	}
	else {
		// Set the mnemonic for the menu item...
		if ( (mnemonicStroke != null) && (mnemonic != null) && (mnemonic.length() > 0) ) {
			// The mnemonic is the first character of the mnemonic text, not the parsed key code,
			// and it is applied only when that text also parsed to a stroke.
			mi.setMnemonic (mnemonic.charAt(0));
		}
	}
}

/**
Apply the ToolTip.   If a HTML block is detected, add the <div...>
wrapper with padding around the content.

@param c the component that the ToolTip is set on
@param tp the ToolTip text
*/
private static void applyToolTip ( JComponent c, String tp ) {
	// tp must be non-null; every caller checks this first. The match ignores case, so
	// "<HTML>...</HTML>" is also rewrapped. Example: "<html><b>Zoom</b></html>" loses the
	// 6-character "<html>" and the 7-character "</html>", giving "<b>Zoom</b>", and becomes
	// "<html><div style=\"padding:2px\"><b>Zoom</b></div></html>". The shortest matching input,
	// "<html></html>" (13 characters), gives an empty div.
	String loTp = tp.toLowerCase();
	if ( loTp.startsWith("<html>") && loTp.endsWith("</html>") ) {
		// Wrap the HTML content in a padded div.
		String tp2 = tp.substring(6,tp.length() - 7);
		tp = "<html><div style=\"padding:2px\">" + tp2 + "</div></html>";
	}
	// If the trimmed text is empty, setToolTipText() is not called, so any ToolTip already on the
	// component stays.
	String tp2 = Strings.trim(tp);
	if ( tp2.length() > 0 ) {
		c.setToolTipText( tp2 );
	}
}

/**
 * Get the settings prefix associated with the action.
 * @return the settings prefix associated with the action.
 */
public String getSettingsPrefix() {
	return settingsPrefix;
}

/**
 * Set the settings prefix associated with the action.
 * @param settingsPrefix the settings prefix associated with the action.
 */
public void setSettingsPrefix(String settingsPrefix) {
	this.settingsPrefix = settingsPrefix;
}

/**
Create a new JMenu component and associate with this command.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the newly created menu component corresponding to the action.
*/
public JMenu createMenu ( boolean includeLabel, boolean includeIcon,
	boolean includeToolTip )
{
	
	JMenu jmi = OrbitComponents.createMenu();
	// The label is used when asked for or when there is no icon, so a menu without an icon always
	// gets its text. No action listener is added: choosing a JMenu opens it and does not fire the
	// action.
	if ( includeLabel || (icon == null)) {
		jmi.setText(label);
	}
	if ( includeIcon && (icon != null)) {
		jmi.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		// The menu's ToolTip goes through applyToolTip(), so it is trimmed and HTML text gets
		// padding.
		ToolAction.applyToolTip(jmi,toolTip);
	}
	// Set the mnemonic on the menu...
	applyMnemonic(jmi);
	jmi.setEnabled ( enabled );
	components.add(jmi);
	return jmi;
}

/**
Create a new JMenuItem component and associate with this command.
The menu item will contain the label text, the icon, and the ToolTip.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the newly created menu item component corresponding to the action.
*/
public JMenuItem createMenuItem ( KeyStroke stroke, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JMenuItem jmi = OrbitComponents.createMenuItem();
	if ( includeLabel && (label != null)) {
		jmi.setText(label);
	}
	if ( includeIcon && (icon != null)) {
		jmi.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		// Menu item ToolTips are set as given, without the trimming or HTML padding of
		// applyToolTip().
		jmi.setToolTipText(toolTip);
	}
	jmi.setEnabled ( enabled );
	jmi.addActionListener(this);
	components.add(jmi);
	applyAccelerator(jmi, stroke);
	return jmi;
}

/**
Create a new JRadioButtonMenuItem component and associate with this action.
For example, this can be used in a Tool menu bar.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the radio button should be initially selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the newly created menu item component corresponding to the action.
*/
public JRadioButtonMenuItem createRadioButtonMenuItem ( KeyStroke stroke, boolean selected,
	boolean includeLabel, boolean includeIcon, boolean includeToolTip )
{
	JRadioButtonMenuItem jmi = OrbitComponents.createRadioButtonMenuItem();
	if ( includeLabel && (label != null)) {
		jmi.setText(label);
	}
	if ( includeIcon && (icon != null)) {
		jmi.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		jmi.setToolTipText(toolTip);
	}
	jmi.setEnabled ( enabled );
	jmi.setSelected(selected);
	jmi.addActionListener(this);
	components.add(jmi);
	applyAccelerator(jmi, stroke);
	return jmi;
}

/**
Create a new JCheckBoxMenu item component and associate with this action.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the checkbox button should be initially selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the newly created menu item component corresponding to the action.
*/
public JCheckBoxMenuItem createCheckBoxMenuItem (KeyStroke stroke, boolean selected,
	boolean includeLabel, boolean includeIcon, boolean includeToolTip ) {

	JCheckBoxMenuItem jcbmi = OrbitComponents.createCheckBoxMenuItem();
	if ( includeLabel && (label != null)) {
		jcbmi.setText ( label );
	}
	if ( includeIcon && (icon != null)) {
		jcbmi.setIcon ( icon );
	}
	if ( includeToolTip && (toolTip != null)){
		jcbmi.setToolTipText(toolTip);
	}
	jcbmi.setEnabled ( enabled );
	jcbmi.setSelected ( selected );
	jcbmi.addActionListener(this);

	components.add(jcbmi);
	applyAccelerator(jcbmi, stroke);
	return jcbmi;
}

/**
Create a JButton component for the action with default
settings (include the label, icon, and tip), using the default look for the button.
@return the button that was created.
*/
public JButton createButton ()
{
	// Create the button, not displaying text if an icon is available and a label is defined.
	JButton jb = createButton ( true, true, true );
	// With both an icon and a label, the text is cleared after creation so only the icon shows;
	// the ToolTip is still set. A label without an icon stays visible.
	if ( (icon != null) && (label != null) ) {
		jb.setText ( null );
	}
	return jb;
}

/**
Create a JButton component for the action, using the default look for the button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the button that was created.
*/
public JButton createButton ( boolean includeLabel, boolean includeIcon, boolean includeToolTip )
{
	return createButton ( null, includeLabel, includeIcon, includeToolTip );
}

/**
Create a JButton component for the action.
@param style Style of button to create (null for the default look).
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the button that was created.
*/
public JButton createButton ( OrbitComponents.ButtonStyle style,
	boolean includeLabel, boolean includeIcon, boolean includeToolTip )
{
	JButton jb = null;
	if ( style == null ) {
		jb = OrbitComponents.createButton();
	}
	else {
		jb = OrbitComponents.createButton(style);
	}
	// The button gets both listeners: actionPerformed() notifies the Listeners and mouseReleased()
	// notifies the MouseActionListeners, so one mouse click reaches each group once.
	jb.addMouseListener(this);
	jb.addActionListener(this);
	// When both are shown, the text is centered below the icon.
	jb.setHorizontalTextPosition(SwingConstants.CENTER);
	jb.setVerticalTextPosition(SwingConstants.BOTTOM);
	if ( includeLabel && (label != null)) {
		jb.setText(label);
	}
	if ( includeIcon && (icon != null)) {
		jb.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip( jb, toolTip);
	}
	ToolAction.this.applyMnemonic(jb);
	jb.setEnabled ( enabled );
	components.add(jb);
	return jb;
}

/**
Create a JLabel component for the action with default settings
(include the icon and tip).  When clicked the behavior will be identical
to a link (with mouseover showing underlined text).
@return the link JLabel that was created.
*/
public JLabel createLinkLabel ()
{
	return createLinkLabel ( true, true );
}

/**
Create a JLabel component for the action.  When clicked the behavior will be identical
to a link (with mouseover showing underlined text).
@param includeIcon true if the icon should be added.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return the link JLabel that was created.
*/
public JLabel createLinkLabel (
	boolean includeIcon, boolean includeToolTip )
{
	final JLabel jLink = OrbitComponents.createLabel();
	// The link color is fixed blue whatever the look and feel.
	jLink.setForeground ( Color.blue );
	jLink.setText(label);
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip(jLink,toolTip);
	}
	if(includeIcon){
		// The icon is set even when it is null, which leaves the label without an icon.
		jLink.setIcon(icon);
	}
	// A JLabel fires no action events, so this listener is the only trigger. The hover texts are
	// built once from the label text here, so a later setLabel() does not change them. After the
	// first hover the label shows the "<html>" form, not the plain label.
	jLink.addMouseListener(new MouseListener(){
			// Make the label look like a link.
			private String _underlinedText = "<html><u>" + jLink.getText() + "</u></html>";
			private String _plainText = "<html>" + jLink.getText() + "</html>";
			public void mousePressed(MouseEvent e) {
				// The action fires on mouse press, not on click. doAction() checks the action's
				// enabled flag, so a press while the action is disabled notifies nobody.
				ToolAction.this.doAction();
			}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				jLink.setCursor ( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
				jLink.setText(_underlinedText);
			}
			public void mouseExited(MouseEvent e) {
				jLink.setCursor ( Cursor.getDefaultCursor() );
				jLink.setText(_plainText);
			}
			public void mouseClicked(MouseEvent e) {}
	});
	jLink.setEnabled ( enabled );
	components.add(jLink);
	return jLink;
}

/**
Create a JRadioButton component for the action, using the default
look (shows text, not icon, shows ToolTip for button).
@param selected whether to initially select the radio button.
@return radio button that is created.
*/
public JRadioButton createRadioButton (boolean selected)
{
	return createRadioButton( null, selected, true, false, true);
}

/**
Create a JRadioButton component for the action (shows text, not icon,
shows ToolTip for button).
@param style Style of button to create (null for the default look).
@param selected whether to initially select the radio button.
@return radio button that is created.
*/
public JRadioButton createRadioButton (
	OrbitComponents.RadioButtonStyle style, boolean selected)
{
	return createRadioButton( style, selected, true, false, true);
}

/**
Create a JRadioButton component for the action.
@param selected whether to initially select the radio button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return radio button that is created.
*/
public JRadioButton createRadioButton(
	boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip )
{
	return createRadioButton(null, selected, includeLabel,
		includeIcon, includeToolTip);
}

/**
Create a JRadioButton component for the action.
@param style Style of button to create (null for the default look).
@param selected whether to initially select the radio button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return radio button that is created.
*/
public JRadioButton createRadioButton(
	OrbitComponents.RadioButtonStyle style, boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip )
{
	JRadioButton jrb = null;
	if ( style == null ) {
		jrb = OrbitComponents.createRadioButton();
	}
	else {
		jrb = OrbitComponents.createRadioButton(style);
	}
	jrb.setSelected(selected);
	jrb.addActionListener(this);
	if ( includeLabel ) {
		jrb.setText ( label );
	}
	if ( includeIcon && (icon != null)) {
		jrb.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip(jrb,toolTip);
	}
	ToolAction.this.applyMnemonic(jrb);
	jrb.setEnabled ( enabled );
	components.add(jrb);
	return jrb;
}

/**
Create a JRadioButton component for the action.
@param selected whether to initially select the radio button.
@param group ButtonGroup to add to (can be null).
@return radio button that is created.
*/
public JRadioButton createRadioButton(
	boolean selected, ButtonGroup group )
{
	return createRadioButton(selected, group, true, false, true );
}

/**
Create a JRadioButton component for the action.
@param selected whether to initially select the radio button.
@param group ButtonGroup to add to (can be null).
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return radio button that is created.
*/
public JRadioButton createRadioButton(
	boolean selected, ButtonGroup group, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JRadioButton jrb = createRadioButton (
		null, selected, includeLabel, includeIcon, includeToolTip);

	// Add the radio button to the group.
	if ( group != null ) {
		// The selection was set before the button joins the group. ButtonGroup.add() deselects an
		// incoming selected button when the group already has a selection, so selected=true holds
		// only while the group has no selected member yet.
		group.add ( jrb );
	}
	components.add(jrb);
	return jrb;
}

/**
Create a JToggleButton component for the action.
@param selected whether the toggle button is selected.
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	boolean selected )
{
	return createToggleButton(null, selected, true, true, true );
}

/**
Create a JToggleButton component for the action.
@param selected whether the toggle button is selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	return createToggleButton(null, selected, includeLabel, includeIcon, includeToolTip);
}

/**
Create a JToggleButton component for the action, using the default look for the button.
@param selected whether to initially select the toggle button.
@param group ButtonGroup to add to (can be null)
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	boolean selected, ButtonGroup group )
{
	return createToggleButton(null, group, selected);
}

/**
Create a JToggleButton component for the action.
@param selected whether to initially select the toggle button.
@param group ButtonGroup to add to (can be null)
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	boolean selected, ButtonGroup group, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	return createToggleButton(null, group, selected, includeLabel, includeIcon, includeToolTip );
}

/**
Create a JToggleButton component for the action.
@param style Style of button to create (null for the default look).
@param selected whether to initially select the toggle button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	OrbitComponents.ButtonStyle style, boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	return createToggleButton(style, null, selected, includeLabel, includeIcon, includeToolTip );
}

/**
Create a JToggleButton component for the action.
@param style Style of button to create (null for the default look).
@param group ButtonGroup to add to (can be null)
@param selected whether to initially select the toggle button.
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	OrbitComponents.ButtonStyle style, ButtonGroup group, boolean selected )
{
	JToggleButton jtb = createToggleButton(style, group, selected, true, true, true );

	// If both text and an icon are present, hide the text.
	if ( (icon != null) && (label != null) ) {
		jtb.setText ( null );
	}
	return jtb;
}

/**
Create a JToggleButton component for the action.
@param style Style of button to create (null for the default look).
@param group ButtonGroup to add to (can be null)
@param selected whether to initially select the toggle button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return toggle button that is created.
*/
public JToggleButton createToggleButton(
	OrbitComponents.ButtonStyle style, ButtonGroup group, boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JToggleButton jtb = null;
	if ( style == null ) {
		jtb = OrbitComponents.createToggleButton();
	}
	else {
		jtb = OrbitComponents.createToggleButton(style);
	}

	// Add the button to the group.
	if ( group != null ) {
		group.add ( jtb );
	}
	// The button joins the group before it is selected. Selecting it here therefore takes the
	// selection from the group's current member, instead of being undone by ButtonGroup.add().
	jtb.setSelected(selected);
	jtb.addActionListener(this);
	if ( includeLabel && (label != null)) {
		jtb.setText ( label );
	}
	if ( includeIcon && (icon != null)) {
		jtb.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip(jtb,toolTip);
	}
	jtb.setEnabled ( enabled );
	components.add(jtb);
	return jtb;
}

/**
Create a JCheckBox component for the action, using the default
look (shows text, not icon, shows ToolTip for button).
@param selected whether to initially select the checkbox.
@return checkbox button that is created.
*/
public JCheckBox createCheckBox (boolean selected)
{
	return createCheckBox( null, selected, true, false, true);
}

/**
Create a JCheckBox component for the action (shows text, not icon,
shows ToolTip for button).
@param style Style of checkbox to create (null for the default look).
@param selected whether to initially select the checkbox.
@return checkbox button that is created.
*/
public JCheckBox createCheckBox (
	OrbitComponents.CheckBoxStyle style, boolean selected)
{
	return createCheckBox( style, selected, true, false, true);
}

/**
Create a JCheckBox component for the action.
@param selected whether to initially select the checkbox.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return checkbox button that is created.
*/
public JCheckBox createCheckBox(
	boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip )
{
	return createCheckBox(null, selected, includeLabel, includeIcon, includeToolTip );
}

/**
Create a JCheckBox component for the action.
@param style Style of checkbox to create (null for the default look).
@param selected whether to initially select the checkbox.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return checkbox button that is created.
*/
public JCheckBox createCheckBox(
	OrbitComponents.CheckBoxStyle style, boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip )
{
	JCheckBox jcb = null;
	if ( style == null ) {
		jcb = OrbitComponents.createCheckBox();
	}
	else {
		jcb = OrbitComponents.createCheckBox(style);
	}
	jcb.setSelected(selected);
	jcb.addActionListener(this);
	if ( includeLabel ) {
		jcb.setText ( label );
	}
	if ( includeIcon && (icon != null)) {
		jcb.setIcon(icon);
	}
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip(jcb,toolTip);
	}
	ToolAction.this.applyMnemonic(jcb);
	jcb.setEnabled ( enabled );
	components.add(jcb);
	return jcb;
}

/**
Add a JButton component for the action to a ToolBar.
@return button
*/
public JButton addTo( JToolBar tb )
{
	// Toolbar default: icon and ToolTip, no label.
	return addTo(tb, false, true, true );
}

/**
Add a JButton component for the action to a ToolBar.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return button
*/
public JButton addTo( JToolBar tb, boolean includeLabel, boolean includeIcon, boolean includeToolTip)
{
	// Create the button using the default style.
	JButton b = createButton ( includeLabel, includeIcon, includeToolTip );
	tb.add(b);
	components.add(b);
	return b;
}

/**
Add a JButton component for the action to a Panel, using the default look for the button.
@param pnl Panel to add the button to.
@return button
*/
public JButton addTo ( JPanel pnl )
{
	// Panel default: icon and ToolTip, no label.
	return addTo ( pnl, false, true, true );
}

/**
Add a JButton component for the action to a Panel.
@param pnl Panel to add the button to.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return button
*/
public JButton addTo( JPanel pnl, boolean includeLabel, boolean includeIcon, boolean includeToolTip)
{
	// Create the button using the default style.
	JButton b = createButton ( includeLabel, includeIcon, includeToolTip );
	// An alignment of 0.5 centers the button vertically when the panel uses a horizontal
	// BoxLayout.
	b.setAlignmentY(.5f);
	pnl.add(b);
	components.add(b);
	return b;
}


/**
Add a JToggleButton component for the action to a ToolBar. Uses plain default
ToggleButtons with icon and tooltip, but not label
@param tb ToolBar to add the button to.
@param selected whether to initially select the toggle button.
@return button
*/
public JToggleButton addToggleTo( JToolBar tb, boolean selected )
{
	// Toolbar toggle default: icon and ToolTip, no label.
	return addToggleTo( tb, selected, false, true, true );
}

/**
Add a JToggleButton component for the action to a ToolBar.
@param tb ToolBar to add the button to.
@param selected whether to initially select the toggle button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return button
*/
public JToggleButton addToggleTo( JToolBar tb, 
	boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip)
{
	return this.addToggleToContainer(tb, null, selected, includeLabel, includeIcon, includeToolTip);
}

/**
Add a JToggleButton component for the action to a Panel, using the default look for the button.
@param pnl Panel to add the button to.
@param selected whether to initially select the toggle button.
@return button
*/
public JToggleButton addToggleTo ( JPanel pnl, boolean selected )
{
	return addToggleToContainer ( pnl, null, selected, false, true, true );
}

/**
Add a JToggleButton component for the action to a Panel, using the default look for the button.
@param pnl Panel to add the button to.
@param selected whether to initially select the toggle button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return button
*/
public JToggleButton addToggleTo( JPanel pnl, 
	boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip)
{
	return addToggleToContainer ( pnl, null, selected, includeLabel, includeIcon, includeToolTip );
}

/**
Add a JToggleButton component for the action to a container, using the default look for the button.
@param c Container to add the button to.
@param constraints layout constraints for the button.
@param selected whether to initially select the toggle button.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return button
*/
private JToggleButton addToggleToContainer ( Container c, 
	Object constraints, boolean selected, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip)
{
	// Create the button and add it to the container.
	JToggleButton b = createToggleButton(null, selected, includeLabel, includeIcon, includeToolTip );
	components.add(b);
	// Null constraints add the button as plain add(Component) does.
	c.add(b,constraints);
	return b;
}

/**
Add a JMenuItem component for the action to a Menu.
@param menu Menu to which to add the item.
@return menu item that is added.
*/
public JMenuItem addTo( JMenu menu )
{
	return addTo( menu, (KeyStroke)null );
}

/**
Add a JMenuItem component for the action to a Menu.
@param menu Menu to which to add the item.
@param stroke Stroke (shortcut key) to assign to the menu item.
@return menu item that is added.
*/
public JMenuItem addTo( JMenu menu, KeyStroke stroke )
{
	// Menu default: label and ToolTip, no icon.
	return addTo( menu, stroke, true, false, true );
}

/**
Add a JMenuItem component for the action to a Menu, using the mnemonic keystroke as accelerator.
@param menu Menu to which to add the item.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return menu item that is added.
*/
public JMenuItem addTo ( JMenu menu, boolean includeLabel, boolean includeIcon,
	boolean includeToolTip )
{
	// The mnemonic stroke is passed as the accelerator. So when a mnemonic is set, this item gets
	// an accelerator and no mnemonic. When none is set, neither is applied.
	return addTo ( menu, mnemonicStroke, includeLabel, includeIcon, includeToolTip );
}

/**
Add a JMenuItem component for the action to a Menu.
@param menu Menu to which to add the item.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return menu item that is added.
*/
public JMenuItem addTo ( JMenu menu, KeyStroke stroke, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JMenuItem jmi = createMenuItem ( stroke, includeLabel, includeIcon, includeToolTip );
	menu.add(jmi);
	return jmi;
}

/**
Add a JRadioButtonMenuItem component for the action to a Menu.
@param menu Menu to which to add the item.
@param selected Indicates whether the menu item should be initially selected.
@return menu item that is added.
*/
public JRadioButtonMenuItem addAsRadioButton( JMenu menu, boolean selected )
{
	return addAsRadioButton ( menu, null, selected, true, false, true);
}

/**
Add a JRadioButtonMenuItem component for the action to a Menu.
@param menu Menu to which to add the item.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the radio button should be initially selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return menu item that is added.
*/
public JRadioButtonMenuItem addAsRadioButton ( JMenu menu,
	KeyStroke stroke, boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JRadioButtonMenuItem jrmi = createRadioButtonMenuItem( stroke, selected, includeLabel, 
		includeIcon, includeToolTip );
	menu.add(jrmi);
	return jrmi;
}

/**
Add a JRadioButtonMenuItem component for the action to a PopupMenu.
@param menu PopupMenu to which the item should be added
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the radio button should be initially selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return radiobutton as menu.
*/
public JRadioButtonMenuItem addAsRadioButton ( JPopupMenu menu,
	KeyStroke stroke, boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JRadioButtonMenuItem jrmi = createRadioButtonMenuItem( stroke, selected, includeLabel, 
		includeIcon, includeToolTip );
	menu.add(jrmi);
	return jrmi;
}

/**
Add a JCheckBoxMenuItem component for the action to a Menu.
@param menu Menu to which JCheckBox should be added.
@param selected indicates whether the checkbox button should be initially selected.
@return checkbox as menu
*/
public JCheckBoxMenuItem addAsCheckBox ( JMenu menu, boolean selected )
{
	return addAsCheckBox ( menu, null, selected );
}

/**
Add a JCheckBoxMenuItem component for the action to a Menu.
@param menu Menu to which JCheckBox should be added.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the checkbox button should be initially selected.
@return checkbox as menu
*/
public JCheckBoxMenuItem addAsCheckBox ( JMenu menu, KeyStroke stroke,
	boolean selected )
{
	// Menu check box default: label only, without icon or ToolTip.
	return addAsCheckBox ( menu, stroke, selected, true, false, false );
}

/**
Add a JCheckBoxMenuItem component for the action to a Menu.
@param menu Menu to which JCheckBox should be added.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the checkbox button should be initially selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return checkbox as menu
*/
public JCheckBoxMenuItem addAsCheckBox ( JMenu menu,
	KeyStroke stroke, boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JCheckBoxMenuItem jcbmi = createCheckBoxMenuItem (	stroke, selected,	
		includeLabel, includeIcon,	includeToolTip );
	menu.add(jcbmi);
	return jcbmi;
}

/**
Add a JMenuItem component for the action to a PopupMenu.
@param menu PopupMenu to which JMenuItem should be added.
@return menu item that is added.
*/
public JMenuItem addTo( JPopupMenu menu )
{
	return addTo( menu, (KeyStroke)null );
}

/**
Add a JMenuItem component for the action to a PopupMenu.
@param menu PopupMenu to which JMenuItem should be added.
@param stroke Stroke (shortcut key) to assign to the menu item.
@return menu item that is added.
*/
public JMenuItem addTo( JPopupMenu menu, KeyStroke stroke )
{
	// Popup item default: label only.
	return addTo( menu, stroke, true, false, false );
}

/**
Add a JMenuItem component for the action to a PopupMenu.
@param menu PopupMenu to which JMenuItem should be added.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return menu item that is added.
*/
public JMenuItem addTo( JPopupMenu menu, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	return addTo(menu, null, includeLabel, includeIcon,	includeToolTip );
}

/**
Add a JMenuItem component for the action to a PopupMenu.
@param menu PopupMenu to which JMenuItem should be added.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return menu item that is added.
*/
public JMenuItem addTo( JPopupMenu menu, KeyStroke stroke,
	boolean includeLabel, boolean includeIcon, boolean includeToolTip )
{
	JMenuItem jmi = createMenuItem ( stroke, includeLabel, includeIcon, includeToolTip );
	menu.add(jmi);
	return jmi;
}

/**
Add a JCheckBoxMenuItem component for the action to a PopupMenu
@param menu PopupMenu to which JCheckBox should be added.
@param selected indicates whether the checkbox button should be initially selected.
@return checkbox as menu
*/
public JCheckBoxMenuItem addAsCheckBox ( JPopupMenu menu, boolean selected )
{
	return addAsCheckBox ( menu, null, selected );
}

/**
Add a JCheckBoxMenuItem component for the action to a PopupMenu
@param menu PopupMenu to which JCheckBox should be added.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the checkbox button should be initially selected.
@return checkbox as menu
*/
public JCheckBoxMenuItem addAsCheckBox ( JPopupMenu menu,
	KeyStroke stroke, boolean selected )
{
	// Popup check box default: label, icon and ToolTip.
	return addAsCheckBox ( menu, stroke, selected, true, true, true );
}

/**
Add a JCheckBoxMenuItem component for the action to a PopupMenu.
@param menu PopupMenu to which JCheckBox should be added.
@param stroke Stroke (shortcut key) to assign to the menu item.
@param selected indicates whether the checkbox button should be initially selected.
@param includeLabel true if the label should be added.
@param includeIcon true if the icon should be added (and used instead of the 
label text if present).
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
@return checkbox as menu
*/
public JCheckBoxMenuItem addAsCheckBox ( JPopupMenu menu,
	KeyStroke stroke, boolean selected, boolean includeLabel,
	boolean includeIcon, boolean includeToolTip )
{
	JCheckBoxMenuItem jcbmi = createCheckBoxMenuItem (	stroke, selected, includeLabel,
		includeIcon, includeToolTip );
	menu.add(jcbmi);
	return jcbmi;
}

/**
Associate a JTextField with the action, including the ToolTip.
@param tf text field that fires the action.
*/
public void addTo( JTextField tf )
{
	addTo( tf, true );
}

/**
Associate a JTextField with the action.
@param tf text field that fires the action.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
*/
public void addTo( JTextField tf,
	boolean includeToolTip )
{
	// A JTextField fires its action event when Enter is pressed in it.
	tf.addActionListener(this);
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip( tf, toolTip );
	}
	tf.setEnabled ( enabled );
	components.add(tf);
}

/**
Add a JComboBox component for the action.
@param cb Combobox to add.  The action is performed on the combobox action events.
*/
public void addTo( JComboBox<?> cb )
{
	addTo( cb, true );
}

/**
Add a JComboBox component for the action.
@param cb Combobox to add.  The action is performed on the combobox action events.
@param includeToolTip true if the ToolTip should be turned into a ToolTip.
*/
public void addTo( JComboBox<?> cb,
	boolean includeToolTip )
{
	// A JComboBox fires action events when its selection changes, including a change made with
	// setSelectedItem(). Each such change runs the action.
	cb.addActionListener(this);
	if ( includeToolTip && (toolTip != null)){
		ToolAction.applyToolTip( cb, toolTip );
	}
	cb.setEnabled ( enabled );
	components.add(cb);
}

/**
Returns the enabled status of the ToolAction as a boolean (true = enabled, false = disabled)
@return enabled status
*/
public boolean isEnabled() {
	return this.enabled;
}

/**
Set the enabled state for the action (all associated components are
updated).
@param enabled new enabled state
*/
public void setEnabled(boolean enabled) {
	this.enabled = enabled;
	if (enabledListeners != null) {
		EnabledListener[] listeners = null;
		int size = 0;

		// Enabled listeners are notified before the components are updated, on every call, even
		// when the value did not change. A listener that throws is logged and the rest still run.
		synchronized (enabledListeners) {
			listeners = enabledListeners.toArray(new EnabledListener[0]);
			size = listeners.length;
		}

		for (int i = 0; i < size; i++) {
			try {
				listeners[i].enabledStateChanged(this);
			}
			catch (RuntimeException e) {
				Message.printError( "ToolAction", e, "Error while sending action-performed event");
			}

		}
	}

	// Now go through all the components.
	JComponent o = null;
	// Null entries are skipped. Buttons, menu items, labels, text fields and combo boxes are
	// updated here.
	for ( int i = 0; i < components.size(); i++ ) {
		o = components.get(i);
		if(o == null)
			continue;
		if ( o instanceof JButton ) {
			((JButton)o).setEnabled ( this.enabled );
		}
		else if ( o instanceof JMenuItem ) {
			((JMenuItem)o).setEnabled ( this.enabled );
		}
		else if ( o instanceof AbstractButton ) {
			((AbstractButton)o).setEnabled ( this.enabled );
		}
		else if ( o instanceof JLabel ) {
			((JLabel)o).setEnabled ( this.enabled );
		}
		else if ( (o instanceof JTextField) || (o instanceof JComboBox) ) {
			o.setEnabled ( this.enabled );
		}
	}
}

/**
Respond to button and menu item events.  Events will only occur when there
is an enabled component that has fired.
@param event Event to respond to.
*/
public void actionPerformed ( ActionEvent event ) {
	// A JButton also has this object as its mouse listener, and mouseReleased() notifies the
	// MouseActionListeners with the real event. So here only the plain Listeners run; notifying
	// both here would give mouse listeners a second call, with a null event, for every click. A
	// keyboard press or doClick() on a JButton therefore reaches no MouseActionListener. Every
	// other source (menu items, toggle buttons, radio buttons, check boxes, text fields, combo
	// boxes) notifies both groups, with a null event.
	if ( event.getSource() instanceof JButton ) {
		// Buttons notify the mouse-action listeners from mouseReleased().
		fireListeners(null, true, false);
	}
	else {
		fireListeners(null, true, true);
	}
}

/**
Check whether a keystroke is accepted by this action, by comparing it with the
mnemonic keystroke or else with the first accelerator keystroke.
@param stroke AWTKeyStroke to be evaluated by the command
@return true if the keystroke matches.
*/
public boolean accepts( AWTKeyStroke stroke ) {
	// A null stroke never matches. When a mnemonic stroke exists it is the only one compared, and
	// the accelerator list is not consulted even on a mismatch. Only key code and modifiers are
	// compared; the press or release flag of the stroke is ignored.
	if ( stroke == null ) {
		return false;
	}
	else if ( mnemonicStroke != null ) {
		// Check for a KeyEvent taken as the mnemonic stroke.
		if ( stroke.getKeyCode() == mnemonicStroke.getKeyCode() &&
			stroke.getModifiers() == mnemonicStroke.getModifiers() ) {
			return true;
		}
	}
	else if ( keyStrokes != null ) {
		// Check for a keystroke in the list of accelerators...
		for ( KeyStroke k: keyStrokes ) {
			// Only the first accelerator is compared: the loop breaks after one element whether or
			// not it matched.
			if ( stroke.getKeyCode() == k.getKeyCode() &&
				stroke.getModifiers() == k.getModifiers() ) {
				return true;
			}
			// Do only the first.
			break;
		}
	}
	return false;
}

/**
Execute the action (notify the listeners).
*/
public void doAction () {
	// The success flag from doAction2() is discarded.
	doAction2 ();
}

/**
Execute the action, allowing ConsumerListener.actionPerformed2() to supply the return value.
@return true if the action was performed successfully, false if not.
*/
public boolean doAction2 () {
	// Both listener groups are notified, and mouse listeners receive a null event. The result is
	// false only when some ConsumerListener returned false.
	return fireListeners( null, true, true );
}

/**
Override toString() method.
*/
public String toString(){
	// Example: "[ToolAction:command='zoomIn',label='Zoom In',enabled=true]". A null command or
	// label appears as null.
	return "[ToolAction:command='" + command + "',label='" + label + "',enabled="
		+ enabled + "]";
}

/**
Create a ToolAction given basic input.
@param command the command that is used for the action
@param label the label that is displayed for the action
@param listener the listener that is notified when the action is performed
*/
public static ToolAction create(String command,
	String label,
	Listener listener)
{	return ToolActionFactory.create(command,
		label,
		listener);
}

/**
Create a ToolAction given basic input.
@param command command used for the action
@param label label used for the action
@param toolTip toolTip used for the action
@param mnemonic mnemonic used for the action
@param listener the listener that is notified when the action is performed
*/
public static ToolAction create(String command,
	String label,
	String toolTip,
	String mnemonic,
	Listener listener)
{	return ToolActionFactory.create(command,
		label,
		toolTip,
		mnemonic,
		listener);
}

/**
Create a ToolAction given basic input.
@param command command used for action
@param label label used for action
@param toolTip toolTip used for action
@param mnemonic mnemonic used for action
@param icon icon used for action
@param listener the listener that is notified when the action is performed
*/
public static ToolAction create(String command,
	String label,
	String toolTip,
	String mnemonic,
	Icon icon,
	Listener listener)
{	return ToolActionFactory.create(
		command, label, toolTip, mnemonic, icon, listener);
}

/**
Create a ToolAction given basic input.
@param command the command for which the ToolAction is created
@param label the label for which the ToolAction is created
@param toolTip the toolTip for which the ToolAction is created
@param mnemonic the mnemonic for which the ToolAction is created
@param settingsPrefix a prefix for settings parameters
@param listener the listener that is notified when the action is performed
*/
public static ToolAction create(String command,
	String label,
	String toolTip,
	String mnemonic,
	String settingsPrefix,
	Listener listener)
{	return ToolActionFactory.create(command, label, toolTip, mnemonic, settingsPrefix, listener);
}

/**
Add a ToolAction listener
@param listener ToolAction listener
*/
public void addListener ( Listener listener ) {
	// A null listener is ignored. The same listener may be added more than once and is then
	// notified once per addition.
	if ( listener == null ) {
		return;
	}
	if ( listeners == null ) {
		listeners = new ArrayList<Listener>();
	}
	synchronized (listeners) {
		listeners.add ( listener );
	}
}

/**
Remove a ToolAction listener
@param listener ToolAction listener
*/
public void removeListener ( Listener listener ) {
	if ( listener == null ) {
		return;
	}
	synchronized(listeners){
		// ArrayList.remove(Object) removes one occurrence, so a listener added twice must be
		// removed twice.
		listeners.remove(listener);
	}
}

/**
Add MouseActionListener to ToolAction so it can listen for mouse actions
@param listener MouseActionListener
*/
public void addMouseActionListener ( MouseActionListener listener ) {
	// A null listener is ignored; duplicates are kept and notified once per addition.
	if ( listener == null ) {
		return;
	}
	if ( mouseActionListeners == null ) {
		mouseActionListeners = new ArrayList<MouseActionListener>();
	}
	synchronized (mouseActionListeners) {
		mouseActionListeners.add ( listener );
	}
}

/**
Remove MouseActionListener from ToolAction
@param listener MouseActionListener
*/
public void removeMouseActionListener ( MouseActionListener listener ) {
	if ( listener == null ) {
		return;
	}
	synchronized(mouseActionListeners){
		mouseActionListeners.remove(listener);
	}
}

/**
Add a ToolAction enabled listener for enabling and disabling events
@param listener ToolAction enabled listener
*/
public void addEnabledListener ( EnabledListener listener ) {
	// A null listener is ignored; duplicates are kept and notified once per call to setEnabled().
	if ( listener == null ) {
		return;
	}
	if ( enabledListeners == null ) {
		enabledListeners = new ArrayList<EnabledListener>();
	}
	synchronized (enabledListeners) {
		enabledListeners.add ( listener );
	}
}

/**
Remove a ToolAction enabled listener for enabling and disabling events
@param listener ToolAction enabled listener
*/
public void removeEnabledListener ( EnabledListener listener ) {
	if ( listener == null ) {
		return;
	}
	synchronized(enabledListeners){
		enabledListeners.remove(listener);
	}
}

/**
Remove all ToolAction listeners
*/
public void removeAllListeners() {
	if ( listeners != null ) {
		synchronized(listeners) {
			listeners.clear();
		}
	}
	if ( mouseActionListeners != null ) {
		synchronized(mouseActionListeners) {
			mouseActionListeners.clear();
		}
	}
	if ( enabledListeners != null ) {
		synchronized(enabledListeners) {
			enabledListeners.clear();
		}
	}
}

/**
Notify the listeners that the action was performed.
@param event MouseEvent (may be null)
@param actionListeners whether to notify the Listeners
@param notifyMouseListeners whether to notify the MouseActionListeners
@return true unless a ConsumerListener returned false from actionPerformed2().
Plain Listeners do not affect the return value.
*/
private boolean fireListeners(MouseEvent event, boolean actionListeners, boolean notifyMouseListeners) {
	boolean ret = true;
	// A disabled action notifies nobody and still reports success, so doAction2() returns true
	// although nothing ran.
	if ( !enabled ) {
		// Don't do anything if not enabled...
		return true;
	}
	if ( (listeners != null) && actionListeners ) {
		Listener[] listeners2 = null;
		int size = 0;

		// The listeners are copied under the list's lock and called outside it, so a listener may
		// add or remove listeners during its callback. The change takes effect from the next
		// firing.
		synchronized (listeners) {
			listeners2 = listeners.toArray(new Listener[0]);
			size = listeners2.length;
		}

		for (int i = 0; i < size; i++) {
			try {
				// A ConsumerListener gets actionPerformed2() instead of actionPerformed(), never
				// both. One false result marks the whole firing as failed, but the remaining
				// listeners still run. A RuntimeException is logged, the next listener runs, and
				// the result is not changed.
				if ( listeners2[i] instanceof ConsumerListener ) {
					// Capture the return value of the event so that clients
					// can determine whether the action was successful.
					if ( !((ConsumerListener)listeners2[i]).actionPerformed2 ( this ) ) {
						ret = false;
					}
				}
				else {
					// Plain Listeners cannot affect the return value.
					listeners2[i].actionPerformed(this);
				}
			} catch (RuntimeException e) {
				Message.printError("ToolAction", e,
					"Error while sending action-performed event");
			}
		}
	}
	// MouseActionListeners always run after every Listener. The event is null unless the call came
	// from mouseReleased().
	if ( (mouseActionListeners != null) && notifyMouseListeners){
		MouseActionListener[] mListeners = null;
		int size = 0;

		synchronized (mouseActionListeners) {
			mListeners = mouseActionListeners.toArray(new MouseActionListener[0]);
			size = mListeners.length;
		}

		for (int i = 0; i < size; i++) {
			try {
				mListeners[i].mouseActionPerformed(this, event);
			} catch (RuntimeException e) {
				Message.printError("ToolAction", e,
					"Error while sending action-performed event");
			}
		}
	}
	return ret;
}

/**
 * For buttons only the release is used; click, enter, exit and press do nothing.
 */
public void mouseClicked ( MouseEvent event )
{}
public void mouseEntered ( MouseEvent event)
{}
public void mouseExited(MouseEvent event)
{}
public void mousePressed(MouseEvent event)
{}
public void mouseReleased(MouseEvent event) {
	// Notify the mouse-action listeners when the mouse is released over a button.
	AbstractButton ab = null;
	// Only button sources are handled; link labels use their own mouse listener from
	// createLinkLabel().
	if ( (event.getSource() instanceof AbstractButton)) {
		ab = (AbstractButton)event.getSource();
		// Only fire when the release point lies inside the button.
		Point p = event.getPoint();
		// The point is in the button's own coordinates, so a release after dragging off the button
		// does not count. Plain Listeners are left out here because actionPerformed() notifies
		// them for the same click.
		if ( ab.contains(p) ) {
			fireListeners(event, false, true);
		}
	}
}

/**
Interface so calling code can receive notification about a ToolAction being performed.
*/
public interface Listener {

/**
This method is called when the action is performed.
@param action calling ToolAction
*/
void actionPerformed(ToolAction action);

}

/**
Interface so calling code can receive notification about a ToolAction being performed
and report whether it was successful.
*/
public interface ConsumerListener extends ToolAction.Listener {

/**
This method is called when the action is performed.
@param action calling ToolAction
@return true if the action was successful, false if not.
*/
boolean actionPerformed2(ToolAction action);

}

/**
Interface so calling code can receive notification about a ToolAction together
with the mouse event that triggered it.
*/
public interface MouseActionListener {

/**
This method is called when the action is performed.
@param action calling ToolAction
@param event MouseEvent that generated the action (may be null)
*/
void mouseActionPerformed(ToolAction action, MouseEvent event);

}

/**
Interface so calling code can receive notification about a ToolAction enabled
or disabled when ToolAction.setEnabled(boolean enabled) is called.
*/
public interface EnabledListener {

/**
This method is called when the enabled state of the action is set.
@param action calling ToolAction
*/
void enabledStateChanged(ToolAction action);

}

}
