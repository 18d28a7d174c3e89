package com.torvibex.tool.license;

import com.torvibex.tool.setting.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
Default implementation of a license store, which loads and saves to a file.
*/

public final class DefaultLicenseStore
	implements I_LicenseStore
{

	/**
	This class' name.
	*/

	private static final String MODULE = "DefaultLicenseStore";

	/**
	License file.
	*/

	private String fileName;

	/**
	Create a new license store, using the specified filename as a license
	file.
	@param fileName The name of the license file. */

	public DefaultLicenseStore(String fileName)
	{
		this.fileName = Settings.replaceMetaMappings(fileName);
	}



	/**
	Create a new license store, using the default filename as a license
	file. */

	public DefaultLicenseStore()
	{
		this(Settings.get("system.licensefile",
			"<SYSTEMPATH>/system/license.ini"));
	}



	/**
	Reads a license string.
	@return The license string.
	@exception Exception if error reading key.
	 */

	public String readLicenseString()
		throws Exception
	{
		if (!new File(this.fileName).exists())
			return null;

		BufferedInputStream input = new BufferedInputStream
			(new FileInputStream(this.fileName));

		StringBuffer string = new StringBuffer();
		while (true)
		{
			int i = input.read();
			if (i < 0)
				break;
			if (i == 0x0a || i == 0x0d)
				break;
			string.append((char)i);
		}

		input.close();

		return string.toString();
	}



	/**
	Writes a license string.
	@param licenseString The license string.
	@exception Exception if error writing key.
	 */

	public void writeLicenseString(String licenseString)
		throws Exception
	{
		if (licenseString == null)
		{
			throw new IllegalArgumentException
				("DefaultLicenseStore : License string "
				 + "may not be null");
		}

		BufferedOutputStream output = new BufferedOutputStream
			(new FileOutputStream(this.fileName));

		for (int i = 0; i < licenseString.length(); i ++)
		{
			char c = licenseString.charAt(i);
			output.write((byte)c);
		}

		output.close();
	}



// End of class DefaultLicenseStore.
}
