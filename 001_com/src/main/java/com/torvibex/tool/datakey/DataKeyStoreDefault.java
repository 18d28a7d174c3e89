package com.torvibex.tool.datakey;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.itemio.InputStreamWrapper;
import com.torvibex.tool.itemio.ItemInput;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.itemio.OutputStreamWrapper;
import com.torvibex.tool.stream.BufferOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Reads/writes DataKey files.<br> 
 * <ul>
 * <li><b>Reading</b> of key files supports the following:
 * <ul>
 * <li>leading spaces or tabs to represent hierarchy (for example 'parent=' followed by ' child=toto')
 * <li>lines starting with optional white spaces and '#' or ';' or '*' are ignored
 * <li>'[-uxxxx]' sequences converted to unicode characters
 * <li>'#&lt;EOF&gt;#' for 'End Of File'
 * <li>streams starting with '&lt;' are read as XML
 * </ul>
 * </li>
 * <li><b>Writing</b> of key files supports the following: 
 * <ul>
 * <li>the stream id stored as a comment
 * <li>hierarchy as indentation
 * <li>'#&lt;EOF&gt;#' for 'End Of File' on streams and item outputs
 * </ul>
 * </li>
 * </ul>
 */


public final class DataKeyStoreDefault implements StoreReader, StoreWriter
{
	// ==================================================
	// Reading stuff
	// ==================================================


	// --------------------------------------------------
	// Reads a line from an input, returns true at the end of the input.
	// --------------------------------------------------


	private static boolean readLine (ItemInput _input, BufferOutputStream _buffer) throws Exception
	{
		// Resets index
		_buffer.setSize(0) ;

		// Reads a character until end of stream
		int c ;

		// Returns false as soon as a line terminator is read and true only once the input is
		// exhausted; a CR LF pair counts as one terminator.
		while ((c = _input.read()) >= 0)
		{
			if (c == 13)
			{
				// Got a '\r', reads the next character (which should be '\n')
				_input.read() ;
				// The character after a CR is consumed unseen, on the assumption that it is the LF
				// of a CR LF pair.
				return(false) ;
			}
			else if (c == 10)
			{
				// Got a '\n'
				return(false) ;
			}
			// Terminator bytes are never stored, so the buffer holds exactly the bytes of one
			// line.
			_buffer.write(c) ;
		}
		// A final line without a terminator is still in the buffer here, and the caller parses it
		// before stopping.
		return(true) ;
	}


	// --------------------------------------------------
	// Unescapes unicode characters in a string.
	// --------------------------------------------------


	private static String unescapeUnicode (String _s)
	{
		// A complete escape is eight characters, '[-u', four hex digits and a closing character.
		// For "a[-u0041]b", index is 1, the digits are substring(4, 8) and the rest resumes at 9.
		int index ;

		// While a '[-u' is found

		for ( ; (index = Strings.indexOf(_s, "[-u")) >= 0 ; )
		{
			// Checks for '[-uxxxx]'

			if (index + 8 > Strings.getLength(_s))
				return(_s) ;

			// Parses the four hex digits

			int unicode ;

			// Non-hex digits end the conversion like a truncated escape, leaving this and any
			// later escape unconverted.
			try
			{
				unicode = Numbers.fromHexString(Strings.substring(_s, index + 3, index + 7)) ;
			}
			catch (Exception ex)
			{
				unicode = -1 ;
			}

			if (unicode < 0)
				return(_s) ;

			// Converts the unicode character to a UTF-16 character and rebuilds the string

			_s = Strings.substring(_s, 0, index) + Strings.charCodeToString(unicode) + Strings.substringFrom(_s, index + 8) ;
		}
		// Each pass replaces the leftmost escape, so conversion runs left to right until none is
		// left or one is malformed.
		return(_s) ;
	}


	// --------------------------------------------------
	// Parses a line that might contain a key.
	// --------------------------------------------------


	private DataKey parseLine (String _s, DataKey _previous, ArrayList<DataKey> _listen_results, String _sid) throws Exception
	{
		// Gets length of string and goes until first non white space character

		int length = Strings.getLength(_s) ;
		int i ;
		int c ;

		// Depth is the count of leading spaces or tabs, each counting as one level, so a tab and a
		// space indent the same.
		for (i = 0 ; i < length && (((c = Strings.charCodeAt(_s, i)) == ' ') || (c == '\t')) ; i++) ;

		// Empty line, ignores it

		if (i == length)
			return(_previous) ;

		// Checks if it's a comment, does nothing if this is the case

		if (((c = Strings.charCodeAt(_s, i)) == '#') || (c == '*') || (c == ';'))
			return(_previous) ;

		// Searches for an equal character, initially positioned where the line
		// contains no space

		int index ;

		// Only the first '=' separates the name from the value, so values may contain '='.
		for (index = i ; (index < length) && (Strings.charCodeAt(_s, index) != '=') ; index++) ;

		if (index == length)
			throw new RuntimeException("DataKeyStoreDefault : Line '" + _s + "' of stream '" + _sid + "' does not have an '=' character") ;

		// No characters found between beginning of line (after spaces) and '='

		if (index == i)
			throw new RuntimeException("DataKeyStoreDefault : Line '" + _s + "' of stream '" + _sid + "' has an empty key name") ;

		// Gets the name and the value of the data key

		String name = Strings.substring(_s, i, index) ;
		// The value keeps everything after '=', spaces included, and may be empty; the name keeps
		// any spaces before '='.
		String value = Strings.substringFrom(_s, index + 1) ;

		// Creates and stores the new key

		DataKey new_key = new DataKey(name, value) ;

		// Only depth 0 keys are returned; deeper keys are reachable through their top-level
		// ancestor.
		if (i == 0)
			_listen_results.add(new_key) ;

		if (i <= 0)
			return(new_key) ;

		// Gets the depth of the previous key

		if (_previous == null)
			throw new RuntimeException("DataKeyStoreDefault : Line '" + _s + "' of stream '" + _sid + "' has illegal depth " + i) ;

		// The parent's depth is assumed to equal its indentation, since depth() is compared with a
		// count of leading characters.
		int pdepth = _previous.depth() ;

		// Checks integrity of tree

		if (i > pdepth + 1)
			throw new RuntimeException("DataKeyStoreDefault : Line '" + _s + "' of stream '" + _sid + "' goes from depth " + pdepth + " to " + i) ;

		// Calculates the number of times _previous must get its parent

		DataKey parent = _previous ;
		// Previous at depth 2 and new at 2 gives 1 step, a sibling; new at 3 gives 0, a child of
		// previous; new at 1 gives 2 steps.
		int delta = pdepth - i + 1 ;

		for ( ; delta > 0 ; delta--)
			parent = parent.getParent() ;

		// Adds the new key as new sibling or new sub-key

		parent.addChild(new_key) ;

		// Returns as the new key as the previous key

		return(new_key) ;
	}


	// --------------------------------------------------
	// Reads data keys from a stream.
	// --------------------------------------------------


	@Override
	public final DataKey[] readFromStream (InputStream _in, String _sid) throws Exception
	{
		// The pushback size of 4 is needed because up to four bytes are unread when a 0xEF byte
		// starts the stream.
		PushbackInputStream in = new PushbackInputStream(_in, 4) ;
		int c = in.read() ;

		// An empty stream gives -1 here and goes to the text reader, which returns no keys.
		if (c >= 0)
		{
			// Note : in UTF-8, 0xEF,0xBB,0xBF is the header to indicate UTF-8 encoding

			if (c == 0xEF)
			{
				// Reads the next three characters and puts them all back

				int x_ef_bb = in.read() ;
				// Bytes past the end come back as -1 and are not pushed back.
				int x_bb_bf = in.read() ;
				int x_after = in.read() ;

				// Bytes are unread in reverse order so the chosen reader sees them in their
				// original order.
				if (x_after >= 0)
					in.unread(x_after) ;

				// A UTF-8 header before text is dropped, since the text reader does not expect it;
				// otherwise all header bytes go back, so the chosen reader receives the stream
				// unchanged.
				if ((x_ef_bb != 0xBB) || (x_bb_bf != 0xBF) || (x_after == '<'))
				{
					if (x_bb_bf >= 0)
						in.unread(x_bb_bf) ;
					if (x_ef_bb >= 0)
						in.unread(x_ef_bb) ;
					in.unread(c) ;
				}

				// Takes the character following the header as the first one

				c = x_after ;
			}
			else
			{
				// The first byte is only peeked, never consumed.
				in.unread(c) ;
			}
		}

		// Not the XML file

		if (c != '<')
			return(readFromInput(new InputStreamWrapper(in, _sid), _sid)) ;

		// Got the XML format, defers to XML reader

		return(new DataKeyStoreXML().readFromStream(in, _sid)) ;
	}


	// --------------------------------------------------
	// Reads data keys from a file.
	// --------------------------------------------------


	@Override
	public final DataKey[] readFromFile (String _file, String _sid) throws Exception
	{
		// The whole file is loaded into memory before parsing.
		byte[] bytes = FileSystem.readFile(_file) ;
		ByteArrayInputStream bin = new ByteArrayInputStream(bytes, 0, bytes.length) ;

		// Reads the stream

		DataKey[] keys = readFromStream(bin, _sid) ;

		// Closes the stream

		bin.close() ;
		return(keys) ;
	}


	// --------------------------------------------------
	// Reads data keys from a URL.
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
		// Creates a tree and an initial buffer

		DataKey previous_key = null ;
		// Collects only the depth 0 keys found by parseLine.
		ArrayList listen_results = new ArrayList() ;
		BufferOutputStream bbuffer = new BufferOutputStream(new byte[256], 0) ;
		boolean finished ;

		// The body runs at least once, so an input with no terminator still yields its single
		// line.
		do
		{
			// Reads a line and converts UTF-8 bytes to String

			finished = readLine(_in, bbuffer) ;

			// Decoding one line at a time is sound for UTF-8 because the bytes 10 and 13 never
			// occur inside a multibyte sequence.
			String line = Strings.bytesToString(bbuffer.getBuffer(), 0, bbuffer.getSize(), "UTF-8") ;

			// Escapes are converted before the comment, end marker and '=' checks, so an escaped
			// '=' also separates name and value.
			line = unescapeUnicode(line) ;

			// Check for End Of File

			if (line.equals("#<EOF>#"))
				break ;

			// Parses the line

			previous_key = parseLine(line, previous_key, listen_results, _sid) ;
		}
		while (! finished) ;

		// Returns the list of data keys

		return((DataKey[]) listen_results.toArray(new DataKey[0])) ;
	}


	// --------------------------------------------------
	// Writing stuff
	// --------------------------------------------------


	// --------------------------------------------------
	// Writes a string.
	// --------------------------------------------------


	private static void writeString (ItemOutput _output, String _s) throws Exception
	{
		// Converts the string to bytes

		byte[] bytes = Strings.stringToBytes(_s, "UTF-8") ;

		// Writes the bytes

		_output.writeBytes(bytes, 0, bytes.length) ;
	}


	// --------------------------------------------------
	// Writes a DataKey.
	// --------------------------------------------------


	private void writeKey (ItemOutput _output, DataKey _data, int _depth) throws Exception
	{
		// Writes the spaces

		for ( int i = _depth ; i > 0 ; i--)
			_output.write(' ') ;

		// Writes the name

		// The name is trimmed; in the value only line breaks are escaped, as [-u000D] and [-u000A].
		writeString(_output, Strings.trim(_data.getName())) ;

		// Writes an equal character

		_output.write('=') ;

		// Writes the value

		String value = _data.getValue() ;

		// A null value is written as an empty value and reads back as "".
		if (value != null)
			writeString(_output, Strings.replace(Strings.replace(value, "\r", "[-u000D]"), "\n", "[-u000A]")) ;

		// Writes the end of string

		_output.write('\r') ;
		// CR LF is consumed as a single terminator by readLine.
		_output.write('\n') ;

		// Writes the children key

		int count = _data.getChildCount() ;

		for ( int i = 0 ; i < count ; i++)
		{
			DataKey child = _data.getChildAt(i) ;

			// Children are written one space deeper, matching the parser's rule that a line may go
			// at most one level deeper.
			writeKey(_output, child, (_depth + 1)) ;
		}
	}


	// --------------------------------------------------
	// Writes data keys.
	// --------------------------------------------------


	private void writeKeys (ItemOutput _output, String _sid, DataKey[] _data, boolean _finish) throws Exception
	{
		// Writes a comment

		if (_sid != null)
		{
			// The stream id is framed by lines starting with '#', which the parser skips as
			// comments.
			_output.write('#') ;
			_output.write('\r') ;
			_output.write('\n') ;
			_output.write('#') ;
			_output.write(' ') ;
			writeString(_output, _sid) ;
			_output.write('\r') ;
			_output.write('\n') ;
			_output.write('#') ;
			_output.write('\r') ;
			_output.write('\n') ;
		}

		// Writes each data key

		for ( int i = 0 ; i < _data.length ; i++)
			writeKey(_output, _data[i], 0) ;

		// Writes end of file if this is requested

		if (_finish)
		{
			// The marker lets the reader stop before the end of an input that carries more data.
			writeString(_output, "#<EOF>#") ;
			_output.write('\r') ;
			_output.write('\n') ;
		}
	}


	// --------------------------------------------------
	// Writes data keys to a stream.
	// --------------------------------------------------


	@Override
	public final DataKey[] writeToStream (OutputStream _stream, String _sid, DataKey[] _data) throws Exception
	{
		// Wraps the stream to an output stream

		OutputStreamWrapper output = new OutputStreamWrapper(_stream, _sid, 0L) ;

		// Writes the keys

		writeKeys(output, _sid, _data, true) ;

		// Flushes the output stream

		_stream.flush() ;
		// The array passed in is returned; nothing is copied.
		return(_data) ;
	}


	// --------------------------------------------------
	// Writes data keys to a file.
	// --------------------------------------------------


	@Override
	public final DataKey[] writeToFile (String _file, String _sid, DataKey[] _data) throws Exception
	{
		OutputStream o = FileSystem.openOutputStream(_file) ;

		// Wraps it in a BufferedOutputStream for faster writing

		BufferedOutputStream bo = new BufferedOutputStream(o, 4096) ;

		// Wraps the file to an output stream

		OutputStreamWrapper output = new OutputStreamWrapper(bo, _sid, 0L) ;

		// Writes the keys

		try
		{
			writeKeys(output, _sid, _data, false) ;

			// Flushes and closes the output stream

			bo.flush() ;
		}
		finally
		{
			// Closing the buffered stream also closes the file stream it wraps.
			bo.close() ;
		}
		return(_data) ;
	}


	// --------------------------------------------------
	// Writes data keys to a URL.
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
			writeKeys(new OutputStreamWrapper(bout, _sid, 0L), _sid, _data, false) ;

			// Flushes and closes the oputput stream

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
	public final DataKey[] writeToOutput (ItemOutput _out, String _sid, DataKey[] _data) throws Exception
	{
		// The end marker is always written here so a reader sharing this output knows where the
		// keys stop.
		writeKeys(_out, _sid, _data, true) ;

		return(_data) ;
	}
}
