package com.torvibex.tool.ui;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Grey hint shown inside a text component while it is empty and has no focus.
 */
public class TextFieldPrompt extends JLabel implements FocusListener, DocumentListener {

	private final JTextComponent component;

	public TextFieldPrompt(JTextComponent component, String text) {
		super(text);
		this.component = component;
		setForeground(OrbitColor.GRAY_4);
		setFont(component.getFont());
		setBorder(null);
		setHorizontalAlignment(LEADING);
		component.addFocusListener(this);
		component.getDocument().addDocumentListener(this);
		// The prompt lies over the text area inside the component's border.
		component.setLayout(new BorderLayout());
		component.add(this);
		checkForPrompt();
	}

	private void checkForPrompt() {
		setVisible(component.getDocument().getLength() == 0 && !component.hasFocus());
	}

	public void focusGained(FocusEvent e) {
		checkForPrompt();
	}

	public void focusLost(FocusEvent e) {
		checkForPrompt();
	}

	public void insertUpdate(DocumentEvent e) {
		checkForPrompt();
	}

	public void removeUpdate(DocumentEvent e) {
		checkForPrompt();
	}

	public void changedUpdate(DocumentEvent e) {
	}

}
