/*
 * Captures an exception as plain data (message, class name, stack trace lines and an optional
 * nested exception of the same type) so it can be read and written through the generic property
 * interface. getPropertyValue and setPropertyValue dispatch by reference on the four static
 * definitions in propertyDefinitions. toString renders the whole chain by recursing into the
 * nested object.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ExceptionDataObject implements I_DataObject {
	
	public ExceptionDataObject(
		String message,
		String className,
		String[] stacktrace,
		ExceptionDataObject nestedException) {
		
		this.message = message;
		this.className = className;
		this.stacktrace = stacktrace;
		this.nestedException = nestedException;
	}

	/**
	 * Copies the message and class name from a live exception and flattens its printed trace with
	 * stackTraceLines. nestedException stays null, so any cause appears only as text among the
	 * stack lines.
	 */
	public ExceptionDataObject(Exception exception) {
		this.message = exception.getMessage();
		this.className = exception.getClass().getName();
		this.stacktrace = stackTraceLines(exception);
	}
    
    /**
     * Starts from an instance whose fields are all null and lets the initializer set them; the
     * initializer's result is returned.
     */
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
    	return initializer.setPropertyValues(new ExceptionDataObject(null, null, null, null));
    }
    
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		// Each definition is compared by reference against the static instances; an unknown one
		// falls through to PropertyNotFoundException.
		if (property == messageProperty) {
			setter.setString(this.message);
		}
		else if (property == classNameProperty) {
			setter.setString(this.className);
		}
		else if (property == stackTraceProperty) {
			setter.setStrings(this.stacktrace);
		}
		else if (property == nestedExceptionProperty) {
			setter.setObject(this.nestedException);
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException, InvalidPropertyValueException {
		
		if (property == messageProperty) {
			this.message = getter.getString();
		}
		else if (property == classNameProperty) {
			this.className = getter.getString();
		}
		else if (property == stackTraceProperty) {
			this.stacktrace = getter.getStrings();
		}
		else if (property == nestedExceptionProperty) {
			// The cast throws ClassCastException when the getter yields an object of another type;
			// a null from the getter clears the nested exception.
			this.nestedException = (ExceptionDataObject)getter.getObject();
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	private String message;
	private String className;
	private String[] stacktrace;
	private ExceptionDataObject nestedException;

	public final String getMessage() {
		return this.message;
	}

	public final String getClassName() {
		return this.className;
	}

	public final String[] getStacktrace() {
		return this.stacktrace;
	}

	public final ExceptionDataObject getNestedException() {
		return this.nestedException;
	}
	
	/**
	 * Each stack line is preceded by CRLF. Appending the nested object calls its toString, so a
	 * chain of nested exceptions prints in full, with the innermost last.
	 */
	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append("[Exception:message='");
		str.append(this.message);
		str.append("',class=");
		str.append(this.className);
		str.append("',stacktrace=");
		
		if (this.stacktrace != null) {
			for (int i=0; i<this.stacktrace.length; i++) {
				str.append("\r\n");
				str.append(this.stacktrace[i]);
			}
		}
		
		if (this.nestedException != null) {
			str.append(",nestedexception=");
			str.append(this.nestedException);
		}
		
		str.append("]");
		return str.toString();
	}
	
	/**
	 * Prints the trace into an in-memory buffer, then splits it on tab, CR and LF. StringTokenizer
	 * never returns empty tokens, so CRLF pairs and the tab before each frame leave no blank
	 * entries. For "java.io.IOException: boom\n\tat A.b(A.java:3)" the tokens are the header and
	 * "at A.b(A.java:3)". The header is then dropped, leaving one line.
	 */
	private static String[] stackTraceLines(Throwable e) {
		// Get the stack trace from the exception
		CharArrayWriter array = new CharArrayWriter(4096);
		PrintWriter writer = new PrintWriter(array);
		e.printStackTrace(writer);
		
		// Flushing before reading the buffer ensures everything printed has reached the
		// CharArrayWriter.
		writer.flush();
		writer.close();
		
		String stacktrace = array.toString();
		StringTokenizer tokenizer = new StringTokenizer(stacktrace, "\t\n\r", false);
		ArrayList lines = new ArrayList(35);
		
		while (tokenizer.hasMoreTokens()) {
			lines.add(tokenizer.nextToken());
		}
		
		// If first entry is not 'at' then remove 1st entry
		if (lines.size() > 0) {
			String line0 = (String)lines.get(0);
			if (!line0.startsWith("at ")) {
				lines.remove(0);
			}
		}
		
		return (String[])lines.toArray(new String[0]);
	}

	private static final DataPropertyDefinition messageProperty =
        new DataPropertyDefinition("Message", "m", "9", false);
        
	private static final DataPropertyDefinition classNameProperty =
        new DataPropertyDefinition("ClassName", "cn", "9", false);
        
	private static final DataPropertyDefinition stackTraceProperty =
        new DataPropertyDefinition("StackTrace", "s", "9", true);
        
	private static final DataPropertyDefinition nestedExceptionProperty =
        new DataPropertyDefinition("NestedException", "ne", ExceptionDataObject.class.getName(), false);
 

    private static final DataPropertyDefinition[] propertyDefinitions = {
    		messageProperty,
    		classNameProperty,
    		stackTraceProperty,
    		nestedExceptionProperty,
        };
}
