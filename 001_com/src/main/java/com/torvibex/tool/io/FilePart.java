/*
 * Holds one byte range of a file: the file name, the total length of the file, the range's offset
 * and length, and optionally the bytes read for it. It acts as an I_DataObject by exposing five
 * static property definitions. getPropertyValue and setPropertyValue match the given definition by
 * reference against those constants and throw PropertyNotFoundException for any other definition.
 * newDataObject hands an empty part to the initializer's setPropertyValues and returns whatever
 * that call returns.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

// this class identifies the contents of a file part (the bytes)
public final class FilePart implements I_DataObject {
	// the member variables
	private String fileName; // the name of the file
	/**
	 * This is the size of the whole file, not of this part.
	 */
	private long fileLength; // the length of the file
	private long offset; // the offset of the file part
	/**
	 * The part length is an int, matching the int size taken by readFilePart.
	 */
	private int length; // the length of the file part
	/**
	 * Parts used as read requests carry null here; FastFilePartsReader puts the bytes into a new
	 * FilePart instead of changing the request.
	 */
	private byte[] content; // the contents of the file part
	
	// the property definitions
	private static final DataPropertyDefinition fileNameDefinition = new DataPropertyDefinition("FileName", "f", "9", false);
	private static final DataPropertyDefinition fileLengthDefinition = new DataPropertyDefinition("FileLength", "s", "5", false);
	private static final DataPropertyDefinition offsetDefinition = new DataPropertyDefinition("Offset", "o", "5", false);
	private static final DataPropertyDefinition lengthDefinition = new DataPropertyDefinition("Length", "l", "4", false);
	private static final DataPropertyDefinition contentDefinition = new DataPropertyDefinition("Content", "c", "2", true);
	
	/**
	 * The array order is the order getPropertyDefinitions reports; the get and set methods do not
	 * depend on it, because they compare definitions by identity.
	 */
	private static final DataPropertyDefinition[] propertyDefinitions = { fileNameDefinition, fileLengthDefinition, offsetDefinition, lengthDefinition, contentDefinition};
	
	// create a new file part
	public FilePart(String fileName, long fileLength, long offset, int length, byte[] content) {
		this.fileName = fileName;
		this.fileLength = fileLength;
		this.offset = offset;
		this.length = length;
		// The array reference is stored as given, not copied, so later changes to the caller's
		// array show up in content.
		this.content = content;
	}
	
	// general methods
	public static I_DataObject newDataObject(I_DataObjectInitializer initializer) { return initializer.setPropertyValues(new FilePart(null, 0, 0, 0, null)); }
	/**
	 * Builds a new DataPropertyDefinitionList on every call, over the shared static array.
	 */
	@Override
	public final DataPropertyDefinitionList getPropertyDefinitions() { return new DataPropertyDefinitionList(0, propertyDefinitions, null, null); }
	/**
	 * The dispatch uses == on definition objects, so only the static instances above match; an
	 * equal but distinct definition falls through to PropertyNotFoundException.
	 */
	@Override
	public final void getPropertyValue(DataPropertyDefinition definition, I_PropertyValueSetter valueSetter) throws PropertyNotFoundException { if (definition == fileNameDefinition) { valueSetter.setString(fileName); return; }; if (definition == fileLengthDefinition) { valueSetter.setLong(fileLength); return; }; if (definition == offsetDefinition) { valueSetter.setLong(offset); return; }; if (definition == lengthDefinition) { valueSetter.setInt(length); return; }; if (definition == contentDefinition) { valueSetter.setBytes(content); return; }; throw new PropertyNotFoundException(definition); }
	/**
	 * Each property is assigned on its own and as received, so a data object can be filled in any
	 * property order.
	 */
	@Override
	public final void setPropertyValue(DataPropertyDefinition definition, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException, InvalidPropertyValueException { if (definition == fileNameDefinition) { fileName = valueGetter.getString(); return; }; if (definition == fileLengthDefinition) { fileLength = valueGetter.getLong(); return; }; if (definition == offsetDefinition) { offset = valueGetter.getLong(); return; }; if (definition == lengthDefinition) { length = valueGetter.getInt(); return; }; if (definition == contentDefinition) { content = valueGetter.getBytes(); return; }; throw new PropertyNotFoundException(definition); }
	
	// access methods
	public final String getFileName() { return fileName; }
	public final long getFileLength() { return fileLength; }
	public final long getOffset() { return offset; }
	public final int getLength() { return length; }
	/**
	 * Returns the stored array itself, not a copy; it may be null, as it is in parts built as read
	 * requests.
	 */
	public final byte[] getContent() { return content; }
}
