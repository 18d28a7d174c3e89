/*
 * A right-aligned text field holding a number limited to the range of one of six integer or
 * floating type codes. The field keeps the last accepted value. setValue range-checks its input
 * and falls back to that value when the check fails. It writes integer types as a truncated long
 * and float types through a DecimalFormat that uses a period separator. Reads parse the current
 * text, with commas treated as periods, and return the last accepted value when parsing or the
 * range check fails. Losing focus commits the typed text through setValue.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.message.Message;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;

public class ONumericTextField extends JTextField implements FocusListener {
	
	//--------------------------------------------------

	private int type;
	private DecimalFormat format;
	private double value;
	
	public static final int INT1 = 1;
	public static final int INT2 = 2;
	public static final int INT4 = 3;
	public static final int INT8 = 4;
	public static final int FLOAT4 = 5;
	public static final int FLOAT8 = 6;
	
	//--------------------------------------------------

	public ONumericTextField(double value, int type, int columns) {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		
		this.type = type;
		this.format = new DecimalFormat("#.#", dfs);
		// The "#.#" pattern alone would show one fraction digit. This raises the limit so float
		// values print without rounding, for example 0.125 rather than 0.1.
		this.format.setMaximumFractionDigits(999);
		setHorizontalAlignment(JTextField.RIGHT);
		setColumns(columns);
		addFocusListener(this);
		// The value field is still 0.0 at this point, so an out-of-range start value falls back to
		// 0: INT1 with 300 prints an error and shows "0".
		setValue(value);		
	}

	public void setMaximumFractionDigits(int count) {
		format.setMaximumFractionDigits(count);
	}
	
	//--------------------------------------------------
	
	/**
	 * Be sure the given number is in scope for the given type.
	 * 
	 * @param type
	 * @param number
	 */
	public static void checkScope(int type, double number) throws NumberFormatException {
		// A type code outside 1 to 6 matches no case, so any number passes; NaN also passes, since
		// every comparison with it is false.
		switch(type) {
		case INT1:
			if (number < Byte.MIN_VALUE || number > Byte.MAX_VALUE) throw new NumberFormatException("Out of range : " + number);
			break;
		case INT2:
			if (number < Short.MIN_VALUE || number > Short.MAX_VALUE) throw new NumberFormatException("Out of range : " + number);
			break;
		case INT4:
			if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) throw new NumberFormatException("Out of range : " + number);
			break;
		case INT8:
			if (number < Long.MIN_VALUE || number > Long.MAX_VALUE) throw new NumberFormatException("Out of range : " + number);
			break;
		case FLOAT4:	
			if (number < -Float.MAX_VALUE || number > Float.MAX_VALUE) throw new NumberFormatException("Out of range : " + number);
			break;
		case FLOAT8:
			if (number < -Double.MAX_VALUE || number > Double.MAX_VALUE) throw new NumberFormatException("Out of range : " + number);
			break;
		}
	}
	
	/**
	 * Replace commas with periods to correct for formats in which the comma is the decimal separator.
	 * 
	 * @param text
	 * @return
	 */
	private static double parseText(String text) {
		if (text==null) throw new RuntimeException("Value may not be null.");
		// Every comma becomes a decimal point, so "1,5" parses as 1.5.
		return Double.parseDouble(text.replace(",", "."));
	}
	
	/**
	 * Get the value as a Number.
	 * 
	 * @return
	 */
	public Number getNumber() {
		Double dValue = null;
		try {
			dValue = parseText(getText());
			checkScope(type,dValue);
		} catch (Exception e) {
			// On failure the text shown is left as typed; only the returned number falls back.
			dValue = value;
		}
		return dValue;
	}
	
	public double getDouble() {
		return getNumber().doubleValue();
	}

	public short getShort() {
		return getNumber().shortValue();
	}
	
	public int getInteger() {
		return getNumber().intValue();
	}
	
	public long getLong() {
		return getNumber().longValue();
	}

	public float getFloat() {
		return getNumber().floatValue();
	}

	/**
	 * Get the double value of the text field.
	 */
	public double getValue() {
		return getDouble();
	}

	/**
	 * Set the double value of the text field.
	 */
	public void setValue(double value) {
		try {
			checkScope(type,value);
		} catch (NumberFormatException e) {
			Message.printError("ONumericJTextField", e, "Failed to set value '" + value + "'");
			value = this.value;
		}
		if (type==INT1 || type==INT2 || type==INT4 || type==INT8) {
			// The long cast truncates toward zero: 3.9 shows "3" and -3.9 shows "-3".
			setText("" + (long)value);
		} else {
			setText("" + format.format(value));
		}
		this.value = value;
	}

	// --------------------------------------------------

	@Override
	public void focusGained(FocusEvent e) {
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
		try {
			setValue(parseText(getText()));
		} catch (Exception ex) {
			// Unparsable text such as "abc" is replaced by the display of the last accepted value.
			setValue(value);
		}
	}

	public int getType() {
		return type;
	}
	
	
}
