/*
 * Static helpers that build and fill the Swing panels of a wizard screen. wizardPanel assembles
 * the overall BorderLayout screen from a title, an overview, a navigation area and an optional
 * east component. The step and panel factories create empty VerticalLayout, FlowLayout or
 * BorderLayout panels through OrbitComponents. The add-style helpers (stepTitle, subTitle, text,
 * component, button, buttons, labels) append to a panel the caller passes in, mostly with
 * VerticalLayout.place constraints, so they match panels laid out by VerticalLayout such as those
 * from stepPanel or getPanel. The only shared values are DEFAULT_SPACING and the deprecated color
 * constants.
 */
package com.torvibex.tool.wizard2;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.wizard2.container.NavigationComponent;
import com.torvibex.tool.wizard2.container.OverviewComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class WizardStyle {
	
	/**
	 * Each of these four simply repeats the matching WizardParameters color; the methods below
	 * read WizardParameters directly, not these fields.
	 */
	@Deprecated
	public static final Color BACKGROUND_OVERVIEW = WizardParameters.BACKGROUND_OVERVIEW;
	@Deprecated
	public static final Color FOREGROUND_OVERVIEW = WizardParameters.FOREGROUND_OVERVIEW;
	@Deprecated
	public static final Color BACKGROUND_CARD = WizardParameters.BACKGROUND_CARD;
	@Deprecated
	public static final Color FOREGROUND_CARD = WizardParameters.FOREGROUND_CARD;
	
	/**
	 * Builds a BorderLayout root with the title in NORTH, overview in WEST, navigation in CENTER
	 * and east in EAST. A null overview, navigation or east leaves its region empty. When hideTitle
	 * is true the title panel is built but never added.
	 */
	public static JPanel wizardPanel(I_Wizard wizard,OverviewComponent overview,NavigationComponent navigation,JComponent east,boolean hideTitle) {
		// The title panel is built and filled even when hideTitle is true, so wizard must be
		// non-null here, because its user name is read unconditionally.
		JPanel titlePanel = OrbitComponents.createPanel(OrbitComponents.PanelStyle.RoundedFlat,new VerticalLayout(0,0.5f));
		titlePanel.setName("WizardPanelTitle");
		// Puts DEFAULT_SPACING (5 px) of empty space under the title so it is separated from the
		// regions below it.
		Components.addBorder(titlePanel, new EmptyBorder(0, 0, DEFAULT_SPACING, 0));

		wizardTitle(titlePanel,wizard.getUserName());
		
		if (overview!=null) {
			// setBorder replaces any border the overview already had with a 3 px empty margin on
			// every side.
			overview.getComponent().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		}
		
		JPanel root = OrbitComponents.createPanel(new BorderLayout());
		root.setName("WizardPanel");
		
		// the title is left out when the flag is set
		if (hideTitle==false) {
			root.add(titlePanel, BorderLayout.NORTH);
		}
		if (overview!=null) {
			JComponent c = overview.getComponent();
			// Giving each region a fixed name lets other code find it through Component.getName.
			c.setName("WizardPanelOverview");
			root.add(c, BorderLayout.WEST);
		}
		if (navigation!=null) {
			JComponent c = navigation.getComponent();
			c.setName("WizardPanelNavigation");
			root.add(c, BorderLayout.CENTER);
		}
		
		if (east!=null) {
			root.add(east,BorderLayout.EAST);
		}
		
		// Fixing both minimum and preferred size to SIZE_STANDARD means the initial size does not
		// depend on how large the region contents are.
		root.setMinimumSize(WizardParameters.SIZE_STANDARD);
		root.setPreferredSize(WizardParameters.SIZE_STANDARD);
		
		return root;
	}
	
	public static JPanel wizardPanel(I_Wizard wizard,OverviewComponent overview,NavigationComponent navigation,boolean hideTitle) {
		return wizardPanel(wizard, overview, navigation,null,hideTitle);
	}
	
	public static JPanel wizardPanel(I_Wizard wizard,OverviewComponent overview,NavigationComponent navigation) {
		return wizardPanel(wizard, overview, navigation, false);
	}
	
	/**
	 * Creates a fresh overview and navigation on each call; the NavigationComponent constructor
	 * registers itself with the wizard's event manager, so every call adds one more listener.
	 */
	public static JPanel wizardPanel(I_Wizard wizard,boolean hideTitle) {
		return wizardPanel(wizard,new OverviewComponent(wizard),new NavigationComponent(wizard),hideTitle);
	}
	
	public static JPanel wizardPanel(I_Wizard wizard) {
		return wizardPanel(wizard,new OverviewComponent(wizard),new NavigationComponent(wizard));
	}
	
	/**
	 * Holds only a compact-style navigation in CENTER, with no title, overview or fixed size;
	 * isWizardPanelCompact recognises this shape by its single child.
	 */
	public static JPanel wizardPanelCompact(I_Wizard wizard) {
		JPanel root = OrbitComponents.createPanel(new BorderLayout());
		JComponent c = new NavigationComponent(NavigationComponent.STYLE_COMPACT,wizard).getComponent();
		root.add(c,BorderLayout.CENTER);
		return root;
	}
	
	/**
	 * Only the child count is checked. A wizardPanel with hideTitle true and just one of overview,
	 * navigation or east also returns true.
	 */
	public static boolean isWizardPanelCompact(JComponent c) {
		// A component that is not a JPanel is never treated as compact.
		if (c instanceof JPanel==false) return false;
		JPanel p = (JPanel)c;
		if (p.getComponentCount()==1) {
			return true;
		}
		return false;
	}
	
	public static void wizardTitle(JPanel p,String title) {
		// The label is given FOREGROUND_OVERVIEW at 20 pt and is placed with alignment 0.5f
		// through VerticalLayout constraints, so p is expected to use VerticalLayout.
		JLabel title_ = OrbitComponents.createLabel(title);
		title_.setForeground(WizardParameters.FOREGROUND_OVERVIEW);
		title_.setFont(title_.getFont().deriveFont(20.0f));
		p.add(title_,VerticalLayout.place(0,0.5f));
	}
	
	public static JPanel stepPanel() {
		// Zero spacing between children and alignment 0.0f.
		return OrbitComponents.createPanel(new VerticalLayout(0,0.0f));
	}
	
	public static JPanel stepPanel(int interComponentSpace, float align) {
		JPanel panel = stepPanel();
		// Starts from stepPanel() and then swaps its layout for one with the given spacing and
		// alignment.
		panel.setLayout(new VerticalLayout(interComponentSpace,align));
		return panel;
	}
	
	public static JLabel stepTitle(String title) {
		JLabel label = OrbitComponents.createLabel(title);
		// deriveFont(int) sets the style, and 3 is Font.BOLD|Font.ITALIC; deriveFont(float) then
		// sets the size. This differs from getStepTitle, whose labels are bold only.
		label.setFont(label.getFont().deriveFont(3).deriveFont(20.0f));
		return label;
	}
	
	public static JLabel stepTitle(String title,float fontSize) {
		JLabel label = OrbitComponents.createLabel(title);
		label.setFont(label.getFont().deriveFont(3).deriveFont(fontSize));
		return label;
	}
	
	public static void addStepTitle(JPanel p,String title) {
		// Uses getStepTitle, so the label is bold but not italic, the same as
		// stepTitle(JPanel,String).
		p.add(getStepTitle(title),VerticalLayout.place(0, true));
	}
	
	public static void addStepTitle(JPanel p,String title,float fontSize) {
		p.add(getStepTitle(title, fontSize),VerticalLayout.place(0, true));
	}
	
	/**
	 * Shared default gap: used by getPanel(), by both gaps of getFlowPanel(), by the space under
	 * the wizard title and by the component helpers that take no spacing.
	 */
	public static final int DEFAULT_SPACING = 5;
	
	public static JPanel getPanel(int interComponentSpace, float align) {
		return OrbitComponents.createPanel(new VerticalLayout(interComponentSpace,align));
	}
	
	public static JPanel getPanel() {
		return getPanel(DEFAULT_SPACING,0.0f);
	}
	
	public static JPanel getFlowPanel() {
		return OrbitComponents.createPanel(new FlowLayout(FlowLayout.LEFT,DEFAULT_SPACING,DEFAULT_SPACING));
	}
	
	public static JPanel getFlowPanel(int spaceH,int spaceV) {
		return OrbitComponents.createPanel(new FlowLayout(FlowLayout.LEFT,spaceH,spaceV));
	}
	
	public static JPanel getBorderPanel(int spaceH,int spaceV) {
		return OrbitComponents.createPanel(new BorderLayout(spaceH,spaceV));
	}
	
	public static void setOuterBorder(JComponent component) {
	}
	
	public static void addIndentation(JComponent component,int level) {
		Border border = component.getBorder();
		// The indent grows by 20 px per level, so level 2 gives 40 px and level 0 gives none. The
		// existing border stays outside the new inset, and each call nests another CompoundBorder,
		// so repeated calls add up.
		Border border2 = new EmptyBorder(0,level*20,0,0);
		component.setBorder(new CompoundBorder(border,border2));
	}
	
	public static void space(JPanel panel,int height) {
		JLabel component = OrbitComponents.createLabel();
		// A zero-width label whose preferred height is the requested gap acts as a vertical
		// spacer; it is added without constraints, so the layout's default placement applies.
		component.setPreferredSize(new Dimension(0, height));
		panel.add(component);
	}
	
	public static JScrollPane getScrollPanel(JPanel panel) {
		JScrollPane scroll = OrbitComponents.createScrollPane(panel);
		// Removing the scroll pane's border lets the scrolled panel sit flush with its
		// surroundings.
		scroll.setBorder(null);
		return scroll;
	}
	
	public static JComponent getStepTitle(String title) {
		return getStepTitle(title,20.0f);
	}
	
	public static JComponent getStepTitle(String title,float fontSize) {
		JLabel stepTitle = OrbitComponents.createLabel(title);
		stepTitle.setFont(stepTitle.getFont().deriveFont(Font.BOLD).deriveFont(fontSize));
		return stepTitle;
	}

	public static void stepTitle(JPanel p,String title) {
		p.add(getStepTitle(title),VerticalLayout.place(0,true));
	}

	public static void stepTitle(JPanel p,String title,float fontSize) {
		p.add(getStepTitle(title,fontSize),VerticalLayout.place(0,true));
	}

	public static void subTitle(JPanel panel,String description) {
		// The leading space pads the text slightly from the left edge.
		JLabel label = OrbitComponents.createLabel(" "+description);
		label.setFont(new Font("SansSerif", Font.BOLD, 12));
		// JComponent clamps alignmentX to the range 0 to 1, so 2.0f is stored as 1.0f.
		label.setAlignmentX(2.0f);
		panel.add(label,VerticalLayout.place(0,true));
	}

	/**
	 * Same as the version above, except that the caller chooses the bold point size instead of 12.
	 */
	public static void subTitle(JPanel panel,String description, int size) {
		JLabel label = OrbitComponents.createLabel(" "+description);
		label.setFont(new Font("SansSerif", Font.BOLD, size));
		label.setAlignmentX(2.0f);
		panel.add(label,VerticalLayout.place(0,true));
	}

	public static void label(JPanel panel,JLabel label,int gap) {
		panel.add(label);
	}

	public static void helpText(JPanel subPanel,String description,int indent) {
		// The transparent text area shows the parent background. Setting 29 columns fixes its
		// preferred width, and addIndentation shifts it right by 20 px per indent level.
		JTextArea text = OrbitComponents.createTextArea();
		text.setOpaque(false);
		text.setColumns(29);
		text.setText(description);
		addIndentation(text,indent);
		subPanel.add(text);
	}
	
	public static void helpText(JPanel subPanel,String description) {
		// The default indent of 1 gives a 20 px left inset.
		helpText(subPanel, description, 1);
	}

	public static void component(JPanel panel,Component component) {
		panel.add(component,VerticalLayout.place(DEFAULT_SPACING,true));
	}

	public static void component(JPanel panel,Component component,Object constraints) {
		// The constraints are passed through unchanged, so this overload works with a panel of any
		// layout.
		panel.add(component,constraints);
	}

	public static void component(JPanel panel,Component component,float align) {
		panel.add(component,VerticalLayout.place(DEFAULT_SPACING,align));
	}
	
	public static void component(JPanel panel,Component component,int interComponentSpace) {
		// Uses the given spacing with a fixed alignment of 0.0f.
		panel.add(component,VerticalLayout.place(interComponentSpace,0.0f));
	}

	public static void component(JPanel panel,Component component,int interComponentSpace,float align) {
		panel.add(component,VerticalLayout.place(interComponentSpace,align));
	}

	public static void button(JPanel panel,JButton button,int interComponentSpace) {
		// A centered FlowLayout wrapper keeps the button at its preferred size instead of letting
		// the outer layout stretch it.
		JPanel p = OrbitComponents.createPanel(new FlowLayout(FlowLayout.CENTER,5,0));
		p.add(button);
		panel.add(p,VerticalLayout.place(interComponentSpace,true));
	}
	
	public static void button(JPanel panel,JButton button) {
		// The default spacing above the button is 8 px, not DEFAULT_SPACING.
		button(panel,button,8);
	}

	public static void buttons(JPanel panel,JButton[] buttons,int interComponentSpace) {
		// interComponentSpace serves both as the horizontal gap between buttons and as the spacing
		// above the row. An empty array still adds an empty row panel.
		JPanel buttonPanel = OrbitComponents.createPanel(new FlowLayout(FlowLayout.CENTER,interComponentSpace,0));
		for (int i=0;i<buttons.length;i++) {
			buttonPanel.add(buttons[i]);
		}
		panel.add(buttonPanel,VerticalLayout.place(interComponentSpace,true)); // padding
	}

	public static void labels(JPanel panel,JLabel[] labels,int interComponentSpace) {
		// Only the first label receives the spacing constraint; the rest are added without
		// constraints. An empty array adds nothing.
		if (labels.length>0) {
			panel.add(labels[0],VerticalLayout.place(interComponentSpace,0.0f));
		}
		for (int i=1;i<labels.length;i++) {
			panel.add(labels[i]);
		}
	}

	public static void components(JPanel panel,JComponent[] components,int interComponentSpace) {
		// The inner group always uses 5 px spacing and alignment 0.5f; interComponentSpace only
		// sets the space above the whole group.
		JPanel componentPanel = OrbitComponents.createPanel(new VerticalLayout(5,0.5f));
		for (int i=0;i<components.length;i++) {
			componentPanel.add(components[i]);
		}
		panel.add(componentPanel,VerticalLayout.place(interComponentSpace,true)); // padding
	}

	public static JTextArea text(JPanel panel,String text_,int interComponentSpace) {

		// Returns a read-only, transparent, 12 pt SansSerif text area with a 4 px left margin, so
		// the caller can change its text later.
		JTextArea text = OrbitComponents.createTextArea();
		text.setText(text_);
		text.setOpaque(false);
		text.setEditable(false);
		
		text.setFont(new Font("SansSerif", Font.PLAIN, 12));

		text.setMargin(new Insets(0, 4, 0, 0));
		panel.add(text,VerticalLayout.place(interComponentSpace,true));
		return text;

	}
	
	public static JTextArea text(JPanel panel,String text_,int interComponentSpace,boolean small) {
		
		// small false delegates to the 12 pt version. small true builds the same area but with an
		// 11 pt font.
		if (small==false) {
			return text(panel, text_, interComponentSpace);
		}

		JTextArea text = OrbitComponents.createTextArea();
		text.setText(text_);
		text.setOpaque(false);
		text.setEditable(false);

		text.setFont(new Font("SansSerif", Font.PLAIN, 11));
		text.setMargin(new Insets(0, 4, 0, 0));
		
		panel.add(text,VerticalLayout.place(interComponentSpace,true));

		return text;
	}

}
