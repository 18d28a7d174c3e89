package com.torvibex.tool.dataobject.soap;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.util.Base64;
import com.torvibex.tool.dataobject.util.Setter;
import com.torvibex.tool.dataobject.util.VariantHandler;

import java.io.OutputStream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

/**
 * Class that write SOAP messages represented by {@link com.torvibex.tool.dataobject.soap.SOAPOperationIO} objects into an
 * output steam or a soap message object.
 * The input objects are converted to XML (key/value) pairs using the structure 
 * provided by the {@link com.torvibex.tool.dataobject.I_DataObject} object.
 */
public final class SOAPMessageWriter {
	
	private static final String MODULE = "SOAPMessageWriter";
	
	/**
	 * Set the specified element as a null object
	 * @param factory
	 * @param e
	 * @throws Exception
	 */
	private static void setNull ( SOAPFactory factory, SOAPElement e ) throws Exception {
		// The xsi prefix must already be declared on an ancestor element. write() declares it on
		// the envelope before any element is built, so this holds for every element created
		// through write().
		e.addAttribute ( factory.createName ( "nil", "xsi", e.getNamespaceURI ( "xsi" ) ), "true" );	
	}
	
	/**
	 * Write a primitive value into the SOAP message
	 * @param factory
	 * @param parent
	 * @param pdef
	 * @param value
	 * @throws Exception
	 */
	private static void writePrimitive ( SOAPFactory factory, SOAPElement parent, 
			DataPropertyDefinition pdef, Setter value ) throws Exception{
		
		// Create property element, in its parent's namespace where SOAPMessageReader looks for it
		Name pname = factory.createName ( pdef.getName(), parent.getElementName().getPrefix(), parent.getElementName().getURI() );
		// The element is added before the null check, so a null value still produces an element,
		// marked nil, instead of being left out.
		SOAPElement p = parent.addChildElement ( pname );
		
		Object o = value.getValue ();
		if ( o == null ) setNull ( factory, p );
		else {
			// Variant values
			if ( Integer.parseInt ( pdef.getPrimitiveValueType() ) == 10 ){
				// Only type 10 goes through VariantHandler; every other type is written with its
				// own toString().
				o = VariantHandler.toString ( o );
			}
			p.addTextNode ( o.toString() );
		}		
	}
	
	/**
	 * Write multiple primitive values into the SOAP message
	 * @param factory
	 * @param parent
	 * @param pdef
	 * @param value
	 * @throws Exception
	 */
	private static void writePrimitives ( SOAPFactory factory, SOAPElement parent, 
			DataPropertyDefinition pdef, Setter value ) throws Exception{
		
		// Create property element		
		Name pname = factory.createName ( pdef.getName(), parent.getElementName().getPrefix(), parent.getElementName().getURI() );		
		SOAPElement p = parent.addChildElement ( pname );
		
		Object o = value.getValues();
		if ( o == null ) setNull ( factory, p );
		else {
			// Bytes are stored as Base64 string
			if ( Integer.parseInt ( pdef.getPrimitiveValueType() ) == 2 ){
				// Only getCount() bytes starting at getOffset() are encoded, not the whole array.
				// The cast requires type 2 values to be byte[].
				p.addTextNode ( Base64.toBase64 ( (byte[])o, value.getOffset (), value.getCount () ).toString() );
			}
			else {
				// Store primitive values as a list of 'item' element
				Name item = factory.createName ( "item" );
				// Every value becomes an 'item' child of a single property element. A count of
				// zero leaves that element empty, which is different from a nil element.
				int vcount = value.getCount();
				for ( int i = 0; i < vcount; i++ ){
					SOAPElement e = p.addChildElement ( item );
					o = value.getValueAt ( i );
					if ( o == null ) setNull ( factory, e );
					else {
						// Variant values
						if ( Integer.parseInt ( pdef.getPrimitiveValueType() ) == 10 ){
							o = VariantHandler.toString ( o );
						}
						e.addTextNode ( o.toString() );
					}
				}
			}
		}				
	}
	
	/**
	 * Write one object stored in a SOAP message
	 * @param factory
	 * @param parent
	 * @param pdef
	 * @param value
	 * @throws Exception
	 */
	private static void writeObject ( SOAPFactory factory, SOAPElement parent,
			DataPropertyDefinition pdef, Setter value ) throws Exception {
		
		// Create property element
		Name pname = factory.createName ( pdef.getName(), parent.getElementName().getPrefix(), parent.getElementName().getURI() );
		SOAPElement p = parent.addChildElement ( pname );
		
		Object o = value.getValue();
		if ( o == null ) setNull ( factory, p );
		else {
			// Non-primitive properties must hold I_DataObject instances, otherwise this cast
			// fails.
			writeObject ( factory, p, (I_DataObject)o );
		}
	}
	
	/**
	 * Write multiple objects stored in a SOAP message
	 * @param factory
	 * @param parent
	 * @param pdef
	 * @param value
	 * @throws Exception
	 */
	private static void writeObjects ( SOAPFactory factory, SOAPElement parent,
			DataPropertyDefinition pdef, Setter value ) throws Exception {
		
		// Create property element
		Name pname = factory.createName ( pdef.getName(), parent.getElementName().getPrefix(), parent.getElementName().getURI() );
		
		// Unlike primitive lists, object lists repeat the property element once per value with no
		// wrapper. A count of zero writes nothing at all for the property.
		int vcount = value.getCount();
		for ( int i = 0; i < vcount; i++ ){
			SOAPElement p = parent.addChildElement ( pname );
			Object o = value.getValueAt ( i );
			if ( o == null ) setNull ( factory, p );
			else {
				writeObject ( factory, p, (I_DataObject)o );
			}
		}		
	}
	
	/**
	 * Write an object stored in a SOAP message
	 * @param factory
	 * @param parent
	 * @param data
	 * @throws Exception
	 */
	public static void writeObject ( SOAPFactory factory, SOAPElement parent, I_DataObject data ) throws Exception{
		
		// A null object marks the parent element nil and writes neither xsi:type nor any children.
		if ( data == null ){
			setNull ( factory, parent );
		}
		else {
		
			// Set the class name
			String classname = data.getClass ().getName();
			// The concrete Java class name goes on the wire as xsi:type, so renaming or moving a
			// data object class changes the XML produced.
			parent.addAttribute ( factory.createName ( "type", "xsi", 
					parent.getNamespaceURI ( "xsi" ) ), classname );
			
			DataPropertyDefinitionList props = data.getPropertyDefinitions();
			// Child elements appear in the same order as the property definition list.
			for ( int i = 0; i < props.getCount (); i++ ){
				
				DataPropertyDefinition p = props.get ( i );
				// A new Setter for each property means nothing set for one property carries over
				// to the next.
				Setter value = new Setter ( p );
				data.getPropertyValue ( p, value );
				
				if ( p.hasPrimitiveValues () ){
					if ( !p.hasMultipleValues() ){
						writePrimitive ( factory, parent, p, value );
					}
					else {
						writePrimitives ( factory, parent, p, value );
					}
				}
				else {
					if ( !p.hasMultipleValues() ){
						writeObject ( factory, parent, p, value );
					}
					else {
						writeObjects ( factory, parent, p, value );
					}
				}
				
			}
		}
	}
	
	/**
	 * Write the specified operation to the SOAPMessage object
	 * @param message
	 * @param operation
	 * @throws Exception
	 */
	public static void write ( SOAPMessage message, SOAPOperationIO operation ) throws Exception{
		
		// Get SOAP envelope		
		SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
		
		// Set the XSI namespace for types and nulls
		envelope.addNamespaceDeclaration ( "xsi", "http://www.w3.org/2001/XMLSchema-instance" );
		
		// For RPC operations, we need to set the encoding style to 'SOAP Encoding'
		if ( operation.getType () == SOAPOperationIO.RPC ){
			// encodingStyle is placed in the envelope's own namespace, using whatever prefix the
			// envelope was created with.
			String prefix = envelope.getElementName ().getPrefix ();
			envelope.addAttribute(
					envelope.createName ( "encodingStyle", prefix, envelope.getNamespaceURI ( prefix ) ), 
					"http://schemas.xmlsoap.org/soap/encoding/" );
		}
		
		// SOAP headers are not written
		envelope.getHeader().detachNode ();
		
		// Create a SOAP body and apply all operation parts as body
		// elements
		SOAPBody body = envelope.getBody();
		
    	// Use the SOAPFactory to create elements and assign namespace sometimes
    	// SOAP compatible web services require to reference the schemas explicitly
    	// even if the prefix may vary ...
		SOAPFactory factory = SOAPFactory.newInstance();		
		// e stays null for document style and is only used in the RPC branches below.
		SOAPElement e = null;
		if ( operation.getType () == SOAPOperationIO.RPC ){
			// In RPC style all parts become children of one wrapper element named after the
			// operation. In document style the operation name is not written at all.
			e = body.addBodyElement ( factory.createName ( operation.getOperationName(), "",
					"http://www.torvibex.com/schema/DataObject" ) );
		}
		
		for ( int i = 0; i < operation.getPartCount(); i++ ){
			String partName = operation.getPartName ( i );
			I_DataObject partObj = operation.getPartValue( i );
			SOAPElement p;
			if ( operation.getType () == SOAPOperationIO.RPC ){
				// RPC part elements are created without a namespace and sit inside the namespaced
				// wrapper.
				p = e.addChildElement ( factory.createName ( partName ) );
			}
			else {
				// In document style each part is its own body element in the DataObject namespace.
				p = body.addBodyElement ( factory.createName ( partName, "",
						"http://www.torvibex.com/schema/DataObject" ) );
			}			
			
			// Serialize the content
			writeObject ( factory, p, partObj );
		}
		
		// Save changes
		message.saveChanges();
	}
	
	/**
	 * Write the specified operation to an output stream
	 * @param out
	 * @param operation
	 * @throws Exception
	 */
	public static void write ( OutputStream out, SOAPOperationIO operation ) throws Exception{
		// A new message from the default MessageFactory is built and written on every call.
		SOAPMessage msg = MessageFactory.newInstance().createMessage();
        write ( msg, operation );
        msg.writeTo ( out );
	}
	
	private SOAPMessageWriter(){}
	
}
