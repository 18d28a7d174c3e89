package com.torvibex.tool.datakey;

import com.torvibex.tool.io.FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Utility taking as argument a datakey file name and producing as result a
 * JSON file name from the contents of the .key file.<br>
 */
public final class DataKeyToJSON
{
	// No construction needed


	private DataKeyToJSON () {}


	public static void dataKeyToJSON (String _keyfile, String _jsonfile) throws Exception
	{
		DataKey root = DataKeyStore.readFile2(_keyfile) ;

		String json = JSON.encode(root) ;

		// The JSON is also echoed to standard output.
		System.out.println(json) ;

		// FileWriter encodes with the platform default charset.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(_jsonfile)))
		{
			out.write(json) ;
		}
	}


	public static void dataKeyToJSON (DataKey _dataKey, String _jsonFile) throws Exception
	{
		String json = JSON.encode(_dataKey) ;

		try (BufferedWriter out = new BufferedWriter(new FileWriter(_jsonFile)))
		{
			out.write(json) ;
		}
	}


	public static DataKey dataKeyFromJSON (String _jsonFile) throws Exception
	{
		StringBuilder sb = new StringBuilder() ;

		// Lines are joined with no separator, so line breaks in the file never reach the decoder.
		for (String s : FileSystem.readWholeTextFile(_jsonFile))
		{
			sb.append(s) ;
		}

		return JSON.decode(sb.toString()) ;
	}


	/**
	 * Only the last two arguments are used, the key file then the JSON file; fewer than two throws
	 * an index exception.
	 */
	public static void main (String[] _args) throws Exception
	{
		// Transforms DataKey text file to JSON format

		dataKeyToJSON(_args[_args.length - 2], _args[_args.length - 1]) ;

		// Exits

		System.exit(0) ;
	}


}
