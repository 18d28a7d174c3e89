package com.torvibex.tool.dataobject.soap;

import com.torvibex.tool.dataobject.I_DataObject;

/**
 * Message container of an operation given in a SOAP operation:
 * the operation type, the operation name and the names and values
 * of its parts.
 */
public final class SOAPOperationIO {
	
	/**
	 * Identifier for a RPC style oeration
	 */
	public static final int RPC = 1;
	
	/**
	 * Identifier for a Document stlye operation
	 */
	public static final int DOCUMENT = 2;
	
	private int type;
	private String operationName;
	private String[] partNames;
	private I_DataObject[] partValues;

	/**
	 * Construct a new operation.
	 * @param type Either {@link #RPC} or {@link #DOCUMENT}.
	 * @param operationName
	 * @param partNames
	 * @param partValues
	 */
	public SOAPOperationIO ( int type, String operationName, String[] partNames, I_DataObject[] partValues ){
		// The arrays are stored by reference, so later changes by the caller show up here.
		// partValues must be at least as long as partNames.
		this.type = type;
		this.operationName = operationName;
		this.partNames = partNames;
		this.partValues = partValues;
	}
	
	/**
	 * @return The type of this operation ( {@link #RPC} or {@link #DOCUMENT} ).
	 */
	public int getType () {
		return this.type;
	}
	
	/**
	 * @return The name of the operation.
	 */
	public String getOperationName() {
		return this.operationName;
	}
	
	/**
	 * @return The number of parts involved.
	 */
	public int getPartCount() {
		// The part count comes from partNames only; getPartValue(i) relies on partValues having
		// the same length.
		return this.partNames.length;
	}
	
	/**
	 * @param i
	 * @return The name of the ith part. 
	 */
	public String getPartName ( int i ) {
		return this.partNames[i];
	}
	
	/**
	 * @param i
	 * @return The value of the ith part. 
	 */
	public I_DataObject getPartValue ( int i ){
		return this.partValues[i];
	}
	
}
