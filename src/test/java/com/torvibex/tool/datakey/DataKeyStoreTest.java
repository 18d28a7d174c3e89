/*
 * Checks that DataKey trees survive the .key and XML file stores and the JSON and GeoJSON text
 * forms. The file test writes one sample tree through each store, chosen by file extension, and
 * reads it back. The text tests decode a literal, inspect the tree and re-encode it against the
 * exact expected text. They then feed in malformed input, which must throw
 * IllegalArgumentException.
 */
package com.torvibex.tool.datakey;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The .key and XML stores, JSON and GeoJSON text. */
class DataKeyStoreTest
	{
	/**
	 * Builds a root with an empty value and a leaf whose value mixes accents, XML special
	 * characters and quotes. It also adds a child db that has a value of its own as well as
	 * children.
	 */
	private static DataKey sample ()
		{
		DataKey root = new DataKey ("config", "");
		root.addChild (new DataKey ("name", "\u00e9t\u00e9 <&> \"x\""));
		DataKey db = root.addChild (new DataKey ("db", "primary"));
		db.addChild (new DataKey ("host", "127.0.0.1"));
		db.addChild (new DataKey ("port", "5432"));
		return root;
		}

	@Test
	void keyAndXmlFilesRoundTrip (@TempDir File dir) throws Exception
		{
		// The same sample goes through both formats, and the file name passed to each assert shows
		// which format failed.
		for (String name : new String [] {"store.key", "store.xml"})
			{
			String file = new File (dir, name).getPath ();
			// The tree is written under the name root, yet reading it back gives the config key
			// itself as the single top-level entry.
			DataKeyStore.writeFile2 (file, "root", sample ());
			DataKey [] read = DataKeyStore.readFile (file);
			assertEquals (1, read.length, name);
			assertEquals ("config", read [0].getName ());
			assertEquals ("\u00e9t\u00e9 <&> \"x\"", read [0].getChild ("name").getValue (), name);
			assertEquals ("5432", read [0].getChild ("db").getChild ("port").getValue (), name);
			assertEquals ("primary", read [0].getChild ("db").getValue (), name);
			}
		// The store is chosen by extension regardless of case, so A.XML gives the XML reader.
		assertTrue (DataKeyStore.getReadInstance ("A.XML") instanceof DataKeyStoreXML);
		assertTrue (DataKeyStore.getWriteInstance ("a.key") instanceof DataKeyStoreDefault);
		}

	@Test
	void keyFileWithByteOrderMark (@TempDir File dir) throws Exception
		{
		File file = new File (dir, "bom.key");
		// The UTF-8 byte order mark and the comment line must both be skipped. What remains is one
		// top-level key whose indented line becomes its child host.
		Files.write (file.toPath (), "\ufeff# settings\nserver=\n host=127.0.0.1\n".getBytes (StandardCharsets.UTF_8));
		DataKey [] read = DataKeyStore.readFile (file.getPath ());
		assertEquals (1, read.length);
		assertEquals ("127.0.0.1", read [0].getChild ("host").getValue ());
		}

	@Test
	void jsonDecodesEncodesAndRejects ()
		{
		String json = "{\"name\":\"a\\\"b\\u20ac\",\"n\":12,\"list\":[1,2.5,true,null],\"obj\":{\"k\":\"v\"}}";
		DataKey key = JSON.decode (json);
		assertEquals ("a\"b\u20ac", key.getChild ("name").getValue ());
		// Each array element becomes its own child named list, so four children come back and the
		// null element has a null value.
		assertEquals (4, key.getChildren ("list").length);
		assertNull (key.getChildren ("list") [3].getValue ());
		assertEquals ("v", key.getChild ("obj").getChild ("k").getValue ());
		assertEquals ("{\"name\":\"a\\\"b\\u20AC\",\"n\":12,\"list\":[1,2.5,true,null],\"obj\":{\"k\":\"v\"}}", JSON.encode (key));
		// The literal null decodes to no key at all. A bare number is rejected, and so are a
		// missing value, an unquoted name and a second colon.
		assertNull (JSON.decode ("null"));
		assertThrows (IllegalArgumentException.class, () -> JSON.decode ("{\"a\":}"));
		assertThrows (IllegalArgumentException.class, () -> JSON.decode ("{a:1}"));
		assertThrows (IllegalArgumentException.class, () -> JSON.decode ("{\"a\":1:2}"));
		assertThrows (IllegalArgumentException.class, () -> JSON.decode ("42"));
		}

	@Test
	void geoJsonDecodesEncodesAndRejects ()
		{
		String text = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[6.5,46.25]},\"properties\":{\"name\":\"Lausanne\"}}]}";
		DataKey key = GeoJSON.decode (text);
		// Calling getChild with FEATURES returns the first element of the features array, which
		// holds geometry and properties.
		DataKey feature = key.getChild (GeoJSON.FEATURES);
		assertEquals ("Point", feature.getChild (GeoJSON.GEOMETRY).getChild (GeoJSON.TYPE).getValue ());
		assertEquals ("Lausanne", feature.getChild (GeoJSON.PROPERTIES).getChild (GeoJSON.NAME).getValue ());
		// Re-encoding must reproduce the input exactly, including key order and number format.
		assertEquals (text, GeoJSON.encode (key));
		// An unquoted string value and the unknown escape \q are both rejected.
		assertThrows (IllegalArgumentException.class, () -> GeoJSON.decode ("{\"type\":Point}"));
		assertThrows (IllegalArgumentException.class, () -> GeoJSON.decode ("{\"a\":\"\\q\"}"));

		ArrayList <GeoJSONObject> objects = new ArrayList <> ();
		// Each point's coordinates are passed as preformatted text. The area ring closes by
		// repeating its first point, [0, 0].
		objects.add (new GeoJSONObject (GeoJSON.TYPE_POINT, new ArrayList <> (List.of ("[6.5, 46.25]")), new TreeMap <> (Map.of ("name", "Lausanne"))));
		objects.add (new GeoJSONObject (GeoJSON.TYPE_AREA, new ArrayList <> (List.of ("[0, 0]", "[1, 0]", "[0, 1]", "[0, 0]")), new TreeMap <> ()));
		// The generated text is decoded again so it can be checked through the tree. The code 4326
		// must come out as the CRS name EPSG:4326.
		DataKey collection = GeoJSON.decode (DataKeyToGeoJSON.getGeoJSON ("4326", objects));
		assertEquals ("EPSG:4326", collection.getChild (GeoJSON.CRS).getChild (GeoJSON.PROPERTIES).getChild (GeoJSON.NAME).getValue ());
		DataKey [] features = collection.getChildren (GeoJSON.FEATURES);
		// Features keep the order of the list: the point first, then the area.
		assertEquals (2, features.length);
		assertEquals ("Lausanne", features [0].getChild (GeoJSON.PROPERTIES).getChild (GeoJSON.NAME).getValue ());
		assertEquals (GeoJSON.TYPE_AREA, features [1].getChild (GeoJSON.GEOMETRY).getChild (GeoJSON.TYPE).getValue ());
		}
	}
