package com.torvibex.tool.license;

/**
The interface implemented by a license store and used by a license manager to
retrieve the license string when needed.
*/

public interface I_LicenseStore
{

	/**
	Reads a license string.
	@return The license string.
	@exception Exception if error reading key.
	*/

	public String readLicenseString()
		throws Exception;



	/**
	Writes a license string.
	@param licenseString The license string.
	@exception Exception if error writing key.
	*/

	public void writeLicenseString(String licenseString)
		throws Exception;



// End of interface I_LicenseStore.
}
