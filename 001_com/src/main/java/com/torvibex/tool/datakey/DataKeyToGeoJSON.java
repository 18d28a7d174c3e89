package com.torvibex.tool.datakey;

import com.torvibex.tool.Strings;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * GeoJSON stuff.<br>
 */
public final class DataKeyToGeoJSON
{
	// No construction needed


	private DataKeyToGeoJSON () {}


	// --------------------------------------------------
	// Builds the string containing the coordinates.
	// --------------------------------------------------


	private static String buildCoordinates (GeoJSONObject _input)
	{
		// Gets the coordinates and returns if there are no one

		ArrayList coordinates = _input.getCoordinates() ;

		// No coordinates give an empty array.
		if (coordinates.size() == 0)
			return("[]") ;

		// A single coordinate string is returned as is, with no extra brackets, even for a
		// Polygon.
		if (coordinates.size() == 1)
			return((String) coordinates.get(0)) ;

		// Builds one string

		String result = "" ;

		// Coordinates are preformatted strings. "[1, 2]" and "[3, 4]" give "[[1, 2], [3, 4]]".
		for (int i = 0 ; i < coordinates.size() ; i++)
		{
			String coordinate = (String) coordinates.get(i) ;

			if (Strings.getLength(result) == 0)
				result = "[" + coordinate ;
			else	result = result + ", " + coordinate ;
		}

		result = result + "]" ;

		String CLOSED_BRACKETS = "]" ;

		// Polygons get one more level of square brackets

		if (_input.getSpatialType().equals("Polygon"))
		{
			// Wraps the ring list: "[[1, 2], [3, 4]]" becomes "[[[1, 2], [3, 4]]]".
			result = "[" + result + CLOSED_BRACKETS ;
		}
		return(result) ;
	}



	// --------------------------------------------------
	// Builds data for the key.
	// --------------------------------------------------


	private static DataKey buildFeature (GeoJSONObject _input)
	{
		// Every feature key is named "features" and added as a sibling under the root.
		String JSON_THIS = "features" ;

		DataKey this_data = new DataKey(JSON_THIS, "") ;

		String JSON_TYPE = "type" ;

		// Sets the feature type

		this_data.addChild(new DataKey(JSON_TYPE, "Feature")) ;

		// Builds the geometry

		String JSON_GEOMETRY = "geometry" ;

		DataKey geometry = new DataKey(JSON_GEOMETRY, "") ;

		geometry.addChild(new DataKey(JSON_TYPE, _input.getSpatialType())) ;

		String JSON_COORDINATES = "coordinates" ;

		geometry.addChild(new DataKey(JSON_COORDINATES, buildCoordinates(_input))) ;
		this_data.addChild(geometry) ;

		// Adds the sub keys for the properties

		TreeMap properties = _input.getProperties() ;

		String JSON_PROPERTIES = "properties" ;

		DataKey properties_data = new DataKey(JSON_PROPERTIES, "") ;
		// TreeMap iteration writes properties in sorted name order.
		Iterator keys = properties.keySet().iterator() ;

		for ( ; keys.hasNext() ; )
		{
			String name = (String) keys.next() ;

			String value = (String) properties.get(name) ;

			// Stores an empty value instead of a null one

			if (value == null)
				value = "" ;
			properties_data.addChild(new DataKey(name, value)) ;
		}
		this_data.addChild(properties_data) ;
		return(this_data) ;
	}



	/**
	 * Null or empty input returns null rather than an empty collection.
	 */
	public static String getGeoJSON (String _crsNo, ArrayList<GeoJSONObject> _input)
	{
		// Returns null if there is nothing to do

		if ((_input == null) || (_input.size() == 0))
			return(null) ;

		// Builds the DataKey tree

		String JSON_ROOT = "root" ;

		DataKey root = new DataKey(JSON_ROOT, "") ;

		String JSON_TYPE = "type" ;

		root.addChild(new DataKey(JSON_TYPE, "FeatureCollection")) ;

		// The crs member is written only when a code is given; "4326" gives the name "EPSG:4326".
		if (_crsNo != null)
		{
			// Names the coordinate reference system by its EPSG code

			String JSON_CRS = "crs" ;

			DataKey crs = new DataKey(JSON_CRS, "") ;

			crs.addChild(new DataKey(JSON_TYPE, "name")) ;

			String JSON_PROPERTIES = "properties" ;

			DataKey properties = new DataKey(JSON_PROPERTIES, "") ;

			String JSON_NAME = "name" ;

			properties.addChild(new DataKey(JSON_NAME, "EPSG:" + _crsNo)) ;
			crs.addChild(properties) ;
			root.addChild(crs) ;
		}

		// Adds the features

		DataKey[] childs = new DataKey[_input.size()] ;

		for (int i = 0 ; i < childs.length ; i++)
			childs [i] = buildFeature(_input.get(i)) ;
		// Features are added after type and crs, so the collection keeps that order.
		root.addChildren(childs) ;

		// Gets a GeoJSON string

		return(GeoJSON.encode(root)) ;
	}


	// --------------------------------------------------
	// Creates a GeoJSON file.
	// --------------------------------------------------


	public static void createGeoJSON
	(
		String _crsNo, ArrayList<GeoJSONObject> _gi, String _json
	)
	throws Exception
	{
		String geojson = getGeoJSON(_crsNo, _gi) ;
		// Nothing is written, and no file is created, when there are no features.
		if (geojson == null)
			return ;

		// Saves the GeoJSON string to a file

		BufferedWriter out = new BufferedWriter(new FileWriter(_json)) ;
		// FileWriter encodes with the platform default charset.
		try
		{
			out.write(geojson) ;
		}
		finally
		{
			out.close() ;
		}
	}


}
