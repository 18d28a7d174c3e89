/*
 * Writes SOAPOperationIO messages holding SampleDataObject parts to bytes with SOAPMessageWriter
 * and reads them back with SOAPMessageReader, in both RPC and document style. Each round trip also
 * checks that the written XML carries the root object's name.
 */
package com.torvibex.tool.dataobject.soap;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.SampleDataObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Data objects to SOAP messages and back. */
class SOAPMessageWriterTest
	{
	/**
	 * The reader is given the style from operation.getType (). The written text must contain the
	 * Name value root as element content.
	 */
	private static SOAPOperationIO roundTrip (SOAPOperationIO operation) throws Exception
		{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		SOAPMessageWriter.write (out, operation);
		assertTrue (out.toString (StandardCharsets.UTF_8).contains (">root</Name>"));
		return SOAPMessageReader.read (new ByteArrayInputStream (out.toByteArray ()), operation.getType ());
		}

	@Test
	void rpcAndDocumentRoundTrip () throws Exception
		{
		SampleDataObject sample = SampleDataObject.sample (3);
		// Two named parts, the second null, to check that a missing part comes back as null.
		SOAPOperationIO rpc = roundTrip (new SOAPOperationIO (SOAPOperationIO.RPC, "store", new String [] {"first", "second"}, new I_DataObject [] {sample, null}));
		assertEquals ("store", rpc.getOperationName ());
		assertEquals (2, rpc.getPartCount ());
		assertEquals ("first", rpc.getPartName (0));
		assertEquals (sample, rpc.getPartValue (0));
		assertNull (rpc.getPartValue (1));

		// Document style is given no operation name, just one part.
		SOAPOperationIO document = roundTrip (new SOAPOperationIO (SOAPOperationIO.DOCUMENT, null, new String [] {"only"}, new I_DataObject [] {sample}));
		assertEquals (sample, document.getPartValue (0));
		}
	}
