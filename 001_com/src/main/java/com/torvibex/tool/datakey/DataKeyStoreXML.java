package com.torvibex.tool.datakey;

import com.torvibex.tool.Strings;
import com.torvibex.tool.XMLDocuments;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.itemio.ItemInput;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.message.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes data keys from/to an XML file.<br>
 *
 * Every element is stored as a data key named after its tag, with the
 * element's 'value' attribute as value. Child elements are stored as children
 * DataKey objects.<br>
 * It means that a &lt;dataKey/&gt; greater than &lt;a/&gt;, itself greater than
 * &lt;b/&gt; will give in a ASCII text file the folowing:<br>
 * <br>
 * dataKey=<br>
 * &nbsp; a=<br>
 * &nbsp; &nbsp; b=<br>
 */
public final class DataKeyStoreXML implements StoreReader, StoreWriter
{
	/**
	 * <b>Constructs the data key tree.</b><br>
	 * <br>
	 * Only adds element nodes and keeps the node values for text nodes.<br>
	 */
	private static void parseNode (Node _node, DataKey _parent) 
	{
		// Only element, document and text nodes are handled; any other node type, such as
		// comments, is ignored.
		if (XMLDocuments.isElementNode(_node))
		{
			Element element = (Element)_node ;
			String  name    = XMLDocuments.getTagName(element) ;

			// ---------------------------------------------
			// #CREATE  A DATA KEY UNDER THE PARENT
			// ---------------------------------------------
			
			String value = XMLDocuments.getAttributeValue(element, "value", "") ;
			
			// A missing 'value' attribute gives an empty value, not null.
			DataKey key = new DataKey(name, value) ;

			_parent.addChild(key) ;


			// ---------------------------------------------
			// #PARSE CHILDREN
			// ---------------------------------------------

			Node[] children = XMLDocuments.getChildren(_node, null) ;
			
			// Element children become children of this key, recursively.
			for (int i = 0 ; i < children.length ; i++)
				parseNode(children [i], key) ;
		}
		else if (XMLDocuments.isDocumentNode(_node))
		{
			// ---------------------------------------------			
			// #PARSE CHILDREN
			// ---------------------------------------------
			
			Node[] children = XMLDocuments.getChildren(_node, null) ;
			
			// The document node creates no key; its children attach directly to the given parent.
			for (int i = 0 ; i < children.length ; i++)
				parseNode(children [i], _parent) ;
		}
		else if (XMLDocuments.isTextNode(_node))
		{
			// ---------------------------------------------			
			// #GET THE NODE VALUE (WITHOUT TRAILING SPACES)
			// ---------------------------------------------
			
			String value = XMLDocuments.getTextValue(_node, "") ;
			
			// #REMOVE ALL TRAILING SPACES
			
			if ((value != null) && (Strings.getLength(value) > 0))
			{
				 // After the loop, i is the index of the last non-whitespace character, or -1 when
				 // the text is all whitespace.
				 int i = Strings.getLength(value) - 1 ; 
				 
				 for ( ; i >= 0 ; --i)					
				 {
				 	int c = Strings.charCodeAt(value, i) ;
					
					// Space, tab, LF and CR count as trailing whitespace; leading whitespace is
					// kept.
					if ((c == 32) || (c == 9) || (c == 10) || (c == 13))
						continue ;
					
					break ;
				 }
				 								
				// #SHORTEN
				
				if (i != Strings.getLength(value) - 1)				 
					value = Strings.substring(value, 0, i + 1) ;
			}
			
			// ---------------------------------------------
			// #STORE ONLY IF THE NODE HAS NOT ANY SIBLINGS																
			// ---------------------------------------------

			if (Strings.getLength(value) <= 0)
				return ;
				
			// Text overrides the 'value' attribute only when it is the element's sole child node.
			Node   parent   = XMLDocuments.getParentNode(_node) ;
			Node[] children = XMLDocuments.getChildren(parent, null) ;
			
			if (children.length == 1)
				_parent.setValue(value) ;				
		}
	}


	/**
	 * <b>Gets a data key from the XML node.</b><br>
	 * <br>
	 * The _node parameter can be an {@link org.w3c.dom.Element Element} or a
	 * {@link org.w3c.dom.Document Document} or a {@link org.w3c.dom.Node Node}
	 * instance.<br>
	 */
	public static DataKey asDataKey (Node _node) throws Exception
	{
		// ---------------------------------------------
		// #BUILD THE INTERNAL TREE
		// ---------------------------------------------
		
		DataKey root = new DataKey("_ROOT_", "") ;
		
		// The placeholder root collects the top-level keys; a document yields at most one, for its
		// single root element.
		parseNode(_node, root) ;
		
	
		// ---------------------------------------------
		// #RETURNS A KEY
		// ---------------------------------------------

		if (root.getChildCount() == 0)
		{
			// No element in the node gives null, not an empty key.
			Message.printWarning
			(
				"DataKeyStoreXML", "Unable to get a data key from the document"
			) ;
			return(null) ;
		}

		if (root.getChildCount() > 1)
		{
			Message.printWarning
			(
				"DataKeyStoreXML", "Got multiple data keys from the document"
			) ;
			return(null) ;
		}


		DataKey key = root.getChildAt(0) ;

		// The key is detached from the placeholder root so it is returned as a standalone root.
		key.setParent(null) ;

		return(key) ;
	}


	// Reads data keys from a stream.


	@Override
	public final DataKey[] readFromStream (InputStream _in, String _sid) throws Exception
	{
		// Checks the input stream

		if (_in == null)
			throw new RuntimeException("DataKeyStoreXML : Input stream/file or URL ('" + _sid + "') is null") ;

		// Reads the document

		Document document = XMLDocuments.readDocument(_in) ;

		// Gets a key and returns if empty

		DataKey key = asDataKey(document) ;

		// Reading a document without a usable key yields an empty array, not null.
		if (key == null)
			return(new DataKey[0]) ;

		// Gets key children and unliks them

		DataKey[] keys = key.listChildren() ;

		// Only the children of the document element are returned; that element's own name and
		// value are dropped.
		for (int i = 0 ; i < keys.length ; i++)
			keys[i].setParent(null) ;

		// Returns the keys

		return(keys) ;
	}


	// --------------------------------------------------
	// Reads data keys from a file (wraps a stream).
	// --------------------------------------------------


	@Override
	public final DataKey[] readFromFile (String _file, String _sid) throws Exception
	{
		byte[] bytes = FileSystem.readFile(_file) ;
		ByteArrayInputStream bin = new ByteArrayInputStream(bytes, 0, bytes.length) ;

		// Reads the stream

		DataKey[] keys = readFromStream(bin, _sid) ;

		// Closes the stream

		bin.close() ;
		return(keys) ;
	}


	// --------------------------------------------------
	// Reads data keys from a URL (wraps a stream).
	// --------------------------------------------------


	@Override
	public final DataKey[] readFromURL (URL _url, String _sid) throws Exception
	{
		// Opens a connection

		URLConnection connection = _url.openConnection() ;
		InputStream in = connection.getInputStream() ;

		// Wraps the stream in a BufferedInputStream for faster reading

		BufferedInputStream bin = new BufferedInputStream(in) ;

		// Reads the stream

		DataKey[] keys ;

		try
		{
			keys = readFromStream(bin, _sid) ;
		}
		finally
		{
			// Closes the stream

			bin.close() ;
		}
		return(keys) ;
	}


	// Reads data keys from an item input.


	@Override
	public final DataKey[] readFromInput (ItemInput _in, String _sid) throws Exception
	{
		throw new RuntimeException("DataKeyStoreXML : Not yet implemented, use InputStream instead") ;
	}


	/**
	 * <b>Appends data keys as children to the node.</b><br>
	 */
	public static void appendToNode (Node _node, DataKey _data) 
	{
		// Each child becomes an element named after the key, with its own children appended depth
		// first.
		for (int i = 0 ; i < _data.getChildCount() ; i++)
		{
			DataKey child   = _data.getChildAt(i) ;			
			Element element = XMLDocuments.appendElement(_node, child.getName(), null) ;
			element.setAttribute("value", child.getValue()) ;
		
			appendToNode(element, child) ;
		}
	}


	/**
	 * <b>Appends children keys to the element.</b><br>
	 *
	 * @param _element	The element to which the children are added.
	 * @param _data		The data key to write.
	 */
	public static void appendToElement (Element _element, DataKey _data) 
	{
		appendToNode(_element, _data) ;
	}


	/**
	 * <b>Builds a new document containing the data key.</b><br>
	 * <br>
	 *
	 * <pre>
	 *		&lt;root value="value"&gt;
	 *			&lt;child&gt;
	 *			&lt;/child&gt;
	 *		&lt;/root&gt;
	 * </pre>
	 *
	 * @param _data		The data key to write.
	 */
	public static Document asDocument (DataKey _data) throws Exception
	{		
		Document document = XMLDocuments.newDocument() ;					
		// Unlike appendToNode, the key itself becomes the document element, not only its children.
		Element  element  = XMLDocuments.appendElement(document, _data.getName(), null) ;
		element.setAttribute("value", _data.getValue()) ;
				
		appendToNode(element, _data) ;
		
		return(document) ;
	}


	private static void writeKeys
	(
		OutputStream _out, String _root, DataKey[] _keys
	)
	throws Exception
	{
		Document document = XMLDocuments.newDocument() ;
		// The keys are children of one root element named after the stream id, which reading
		// drops again.
		Element  root     = XMLDocuments.appendElement(document, _root, null) ;

		for (int i = 0 ; i < _keys.length ; i++)
		{
			DataKey data    = _keys[i] ;
			Element element = XMLDocuments.appendElement(root, data.getName(), null) ;
			element.setAttribute("value", data.getValue()) ;
				
			appendToNode(element, data) ;
		}

		XMLDocuments.writeDocument(document, _out, true) ;
	}


	// --------------------------------------------------
	// Writes data keys.
	// --------------------------------------------------


	@Override
	public final DataKey[] writeToStream
	(
		OutputStream _out, String _sid, DataKey[] _data
	)
	throws Exception
	{
		// The stream is neither flushed nor closed here; the caller owns it.
		writeKeys(_out, _sid, _data) ;

		return(_data) ;
	}


	// --------------------------------------------------
	// Writes data keys to a file (wraps a stream).
	// --------------------------------------------------


	@Override
	public final DataKey[] writeToFile (String _file, String _sid, DataKey[] _data) throws Exception
	{
		OutputStream o = FileSystem.openOutputStream(_file) ;

		// Wraps it in a BufferedOutputStream for faster writing

		BufferedOutputStream bo = new BufferedOutputStream(o, 4096) ;

		// Writes the keys

		try
		{
			writeKeys(bo, _sid, _data) ;

			// Flushes and closes the stream

			bo.flush() ;
		}
		finally
		{
			bo.close() ;
		}
		return(_data) ;
	}


	// --------------------------------------------------
	// Writes data keys to a URL (wraps a stream).
	// --------------------------------------------------


	@Override
	public final DataKey[] writeToURL (URL _url, String _sid, DataKey[] _data) throws Exception
	{
		// Opens a connection

		URLConnection connection = _url.openConnection() ;
		connection.setDoOutput(true) ;

		OutputStream out = connection.getOutputStream() ;

		// Wraps the stream in a BufferedOutputStream for faster writing

		BufferedOutputStream bout = new BufferedOutputStream(out, 4096) ;

		// Writes the keys

		try
		{
			writeKeys(bout, _sid, _data) ;

			// Flushes and closes the stream

			bout.flush() ;
		}
		finally
		{
			bout.close() ;
		}

		// An HTTP request is only sent when its response is read

		if (connection instanceof HttpURLConnection)
			connection.getInputStream().close() ;

		return(_data) ;
	}


	// Writes data keys to an item output.


	@Override
	public final DataKey[] writeToOutput (ItemOutput _out, String _sid, DataKey[] _key) throws Exception
	{
		throw new RuntimeException("DataKeyStoreXML : Not yet implemented, use OutputStream instead") ;
	}
}
