package com.torvibex.tool;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML documents utilities (org.w3c.dom).
 */
public final class XMLDocuments
{
	// *******
	// DOCUMENTS
	// *******

	/**
	  * Read a document.
	  * @param	in	Stream holding the XML text (not closed)
	  * @return	Parsed document
	  * @throws	Exception	If the text is not well-formed XML
	  */
	public static Document readDocument ( final InputStream in ) throws Exception
		{ return ( newBuilder().parse ( in ) ); }

	/**
	  * Create an empty document.
	  * @return	New document without root element
	  * @throws	Exception	If no XML parser is configured
	  */
	public static Document newDocument() throws Exception
		{ return ( newBuilder().newDocument() ); }

	/**
	  * Write a document as UTF-8 XML text.
	  * @param	document	Document to write
	  * @param	out		Output stream (not closed)
	  * @param	indent	'true' to indent the elements, one per line
	  * @throws	Exception	If the document can't be written
	  */
	public static void writeDocument ( final Document document, final OutputStream out, final boolean indent ) throws Exception
	{
		final Transformer transformer = TransformerFactory.newInstance().newTransformer();

		transformer.setOutputProperty ( OutputKeys.ENCODING, "UTF-8" );
		transformer.setOutputProperty ( OutputKeys.INDENT, indent ? "yes" : "no" );

		if ( indent )
			transformer.setOutputProperty ( "{http://xml.apache.org/xslt}indent-amount", "2" );

		transformer.transform ( new DOMSource ( document ), new StreamResult ( out ) );
		out.flush();
	}

	// *******
	// BUILDING
	// *******

	/**
	  * Append an element to a node (to a document: as its root element).
	  * @param	parent	Document or element
	  * @param	name	Tag name
	  * @param	text	Text content (can be null: no text)
	  * @return	New element
	  */
	public static Element appendElement ( final Node parent, final String name, final String text )
	{
		final Element element = getDocument ( parent ).createElement ( name );

		if ( text != null )
			element.appendChild ( element.getOwnerDocument().createTextNode ( text ) );

		parent.appendChild ( element );

		return ( element );
	}

	/**
	  * Append an element whose content is given as XML text.
	  * @param	parent	Parent element
	  * @param	name	Tag name
	  * @param	xml		Well-formed XML text with one root element
	  * @return	New element
	  * @throws	IllegalArgumentException	If the XML text can't be parsed
	  */
	public static Element appendXMLElement ( final Element parent, final String name, final String xml )
	{
		final Element element = appendElement ( parent, name, null );
		final Document fragment;
		try { fragment = readDocument ( new ByteArrayInputStream ( xml.getBytes ( StandardCharsets.UTF_8 ) ) ); }
		catch ( Exception e ) { throw new IllegalArgumentException ( "XMLDocuments : Invalid XML text '" + xml + "'", e ); }

		element.appendChild ( element.getOwnerDocument().importNode ( fragment.getDocumentElement(), true ) );

		return ( element );
	}

	// *******
	// READING
	// *******

	/**
	  * Get the children of a node.
	  * <p>With a tag name: the child elements of that name (for a document, its root element when
	  * the name matches). Without (null): all child nodes, text nodes included.</p>
	  * @param	node	Document or element
	  * @param	name	Tag name (can be null)
	  * @return	Children, never null
	  */
	public static Node[] getChildren ( final Node node, final String name )
	{
		final ArrayList<Node> children = new ArrayList<Node>();
		final NodeList list = node.getChildNodes();

		for ( int i = 0; i < list.getLength(); i ++ )
		{
			final Node child = list.item ( i );

			if ( name == null || ( isElementNode ( child ) && name.equals ( ( (Element) child ).getTagName() ) ) )
				children.add ( child );
		}

		return ( children.toArray ( new Node [ children.size() ] ) );
	}

	/**
	  * Get the child elements of a given name.
	  * @param	element	Parent element
	  * @param	name	Tag name
	  * @return	Child elements, in document order
	  */
	public static Iterable<Element> getChildren2 ( final Element element, final String name )
	{
		final ArrayList<Element> children = new ArrayList<Element>();

		for ( final Node child : getChildren ( element, name ) )
			children.add ( (Element) child );

		return ( children );
	}

	/**
	  * Get the content of the first child element of a given name: its text, or its XML text when
	  * it holds elements.
	  * @param	element	Parent element
	  * @param	name	Tag name
	  * @param	def		Value if there is no such child
	  * @return	Child value or def
	  * @throws	Exception	If the content can't be written as XML text
	  */
	public static String getChildValue ( final Element element, final String name, final String def ) throws Exception
	{
		final Node[] children = getChildren ( element, name );

		if ( children.length == 0 )
			return ( def );

		final Node child = children [ 0 ];

		for ( final Node n : getChildren ( child, null ) )
			if ( isElementNode ( n ) )
				return ( toXML ( n ) );

		return ( child.getTextContent() );
	}

	/**
	  * Get an attribute value.
	  * @param	node	Element (other nodes have no attributes)
	  * @param	name	Attribute name
	  * @param	def		Value if the attribute is missing
	  * @return	Attribute value or def
	  */
	public static String getAttributeValue ( final Node node, final String name, final String def )
	{
		if ( ! isElementNode ( node ) || ! ( (Element) node ).hasAttribute ( name ) )
			return ( def );

		return ( ( (Element) node ).getAttribute ( name ) );
	}

	/**
	  * Get the value of a text node.
	  * @param	node	Text node
	  * @param	def		Value if the node has no value
	  * @return	Node value or def
	  */
	public static String getTextValue ( final Node node, final String def )
	{
		final String value = node.getNodeValue();

		return ( value == null ? def : value );
	}

	/**
	  * Get the tag name of an element.
	  * @param	element	Element
	  * @return	Tag name
	  */
	public static String getTagName ( final Element element )
		{ return ( element.getTagName() ); }

	/**
	  * Get the parent of a node.
	  * @param	node	Node
	  * @return	Parent node (null for a document)
	  */
	public static Node getParentNode ( final Node node )
		{ return ( node.getParentNode() ); }

	/** @param node Node (can be null) @return 'true' for an element */
	public static boolean isElementNode ( final Node node )
		{ return ( node != null && node.getNodeType() == Node.ELEMENT_NODE ); }

	/** @param node Node (can be null) @return 'true' for a text or CDATA node */
	public static boolean isTextNode ( final Node node )
		{ return ( node != null && ( node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE ) ); }

	/** @param node Node (can be null) @return 'true' for a document */
	public static boolean isDocumentNode ( final Node node )
		{ return ( node != null && node.getNodeType() == Node.DOCUMENT_NODE ); }

	// *******
	// PRIVATE
	// *******

	private static DocumentBuilder newBuilder() throws Exception
	{
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		factory.setFeature ( "http://xml.org/sax/features/external-general-entities", false );
		factory.setFeature ( "http://xml.org/sax/features/external-parameter-entities", false );
		factory.setFeature ( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		factory.setXIncludeAware ( false );

		return ( factory.newDocumentBuilder() );
	}

	private static Document getDocument ( final Node node )
		{ return ( isDocumentNode ( node ) ? (Document) node : node.getOwnerDocument() ); }

	private static String toXML ( final Node node ) throws Exception
	{
		final Transformer transformer = TransformerFactory.newInstance().newTransformer();
		final StringWriter writer = new StringWriter();

		transformer.setOutputProperty ( OutputKeys.OMIT_XML_DECLARATION, "yes" );
		transformer.transform ( new DOMSource ( node ), new StreamResult ( writer ) );

		return ( writer.toString() );
	}

	// *************
	// CONSTRUCTORS
	// *************

	/** Only static methods in this class */
	private XMLDocuments()
		{ super(); }
}
