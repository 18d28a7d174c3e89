/*
 * Turns a SampleDataObject into a DataKey tree, where each property becomes a child named after
 * its definition, and rebuilds the object from the tree by class name.
 */
package com.torvibex.tool.dataobject.datakey;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.dataobject.SampleDataObject;

import org.junit.jupiter.api.Test;

/** Data objects to DataKey trees and back. */
class DataKeyWriterTest
	{
	@Test
	void roundTrip () throws Exception
		{
		SampleDataObject sample = SampleDataObject.sample (3);
		DataKey key = DataKeyWriter.getProperties (sample);
		assertEquals ("root", key.getChild ("Name").getValue ());
		assertEquals ("leaf", key.getChild ("Child").getChild ("Name").getValue ());
		// DataKeyReader creates the object from the class name, and the result must equal the
		// original, nested child and items included.
		assertEquals (sample, DataKeyReader.create (key, SampleDataObject.class.getName ()));
		}
	}
