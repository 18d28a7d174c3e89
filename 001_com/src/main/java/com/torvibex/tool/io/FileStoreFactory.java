/*
 * Builds a FileStore from a Properties configuration whose "type" key picks the backend. Five
 * named types are loaded by class name through reflection and asked to build the store. The
 * "local" and "global" types are built directly from their own prefix and path keys.
 */
package com.torvibex.tool.io;

import com.torvibex.tool.message.Message;

import java.util.Properties;

public abstract class FileStoreFactory
{
	public abstract String getStoreType();

	public abstract FileStore createFileStore(String prefix, Properties properties) throws Exception;

	

	public static FileStore create(String type, Properties properties) throws Exception
	{
		// A missing type key yields "", which matches no branch, so create logs the configuration
		// and returns null instead of throwing.
		String ctype = properties.getProperty("type", "");
		Message.print("FileStoreFactory", "Creating filestore with configuration " + properties);
		
		if (ctype.equalsIgnoreCase("amazon"))
			return ((FileStoreFactory) Class.forName("com.torvibex.toolx.storage.amazon.AmazonExtension").newInstance()).createFileStore(type, properties);
		
		if (ctype.equalsIgnoreCase("azure"))
			return ((FileStoreFactory) Class.forName("com.torvibex.toolx.storage.azure.AzureExtension").newInstance()).createFileStore(type, properties);
		
		if (ctype.equalsIgnoreCase("ftp"))
			return ((FileStoreFactory) Class.forName("com.torvibex.toolx.storage.ftp.FTPExtension").newInstance()).createFileStore(type, properties);
		
		if (ctype.equalsIgnoreCase("google"))
			return ((FileStoreFactory) Class.forName("com.torvibex.toolx.storage.google.GoogleExtension").newInstance()).createFileStore(type, properties);
		
		if (ctype.equalsIgnoreCase("orbit"))
			return ((FileStoreFactory) Class.forName("com.torvibex.toolx.storage.orbit.OrbitExtension").newInstance()).createFileStore(type, properties);
		
		if (ctype.equalsIgnoreCase("local"))
		{
			String prefix = properties.getProperty("local.prefix");
			String path = properties.getProperty("local.path");
			return new LocalFileStore(prefix, path);
		}
		
		if (ctype.equalsIgnoreCase("global"))
		{
			String prefix = properties.getProperty("global.prefix");
			String path = properties.getProperty("global.path");
			return new GlobalFileStore(prefix, path);
		}
		
		Message.print("FileStoreFactory", "Unknown filestore type '" + ctype + "'");
		return null;
	}
	
}
