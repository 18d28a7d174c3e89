/*
 * Builds a text field of the given length through OrbitComponents and attaches SwingX
 * autocompletion over the suggestions, with strict matching off so text outside the list is still
 * allowed.
 */
package com.torvibex.tool.ui;

import java.util.List;

import javax.swing.JTextField;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class TextFieldAutoComplete {

    public static JTextField getTextField(int length, List<String> suggestions) {
        JTextField textField = OrbitComponents.createTextField(length);
        AutoCompleteDecorator.decorate(textField, suggestions, false);
        return textField;
    }
}
