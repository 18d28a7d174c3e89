package com.torvibex.tool.license;

import com.torvibex.tool.Dates;

/**
A number of tags used in all license keys.
*/

public final class CommonTags
{
	/**
	This class' name.
	*/

	private static final String MODULE = "CommonTags";

	/**
	Tag.
	*/

	public static final LicenseTagDefinition PRODUCT_CODE
		= new LicenseTagDefinition(LicenseTagDefinition.STRING,
				"P", "PRODUCT_CODE",
				"Product Code",
				"The code that identifies the intended product");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition CUSTOMER_CODE
		= new LicenseTagDefinition(LicenseTagDefinition.STRING,
				"C", "CUSTOMER_CODE",
				"Customer Code",
				"The code that identifies the customer");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition AUTHOR_CODE
		= new LicenseTagDefinition(LicenseTagDefinition.STRING,
				"A", "AUTHOR_CODE",
				"Author Code",
				"The code that identifies the author of the license");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition EXPIRE_DATE
		= new LicenseTagDefinition(LicenseTagDefinition.DATE,
				"E", "EXPIRE_DATE",
				"Expire Date",
				"The date at which the license becomes invalid");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition CREATION_DATE
		= new LicenseTagDefinition(LicenseTagDefinition.DATE,
				"CD", "CREATION_DATE",
				"Creation Date",
				"The create at which the license was created");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition ALLOW
		= new LicenseTagDefinition(LicenseTagDefinition.STRING,
				"AL", "ALLOW",
				"Allow",
				"The oprations of the application that are allowed");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition DISALLOW
		= new LicenseTagDefinition(LicenseTagDefinition.STRING,
				"DA", "DISALLOW",
				"Disallow",
				"The oprations of the application that are disallowed");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition MAX_USERS
		= new LicenseTagDefinition(LicenseTagDefinition.INTEGER,
				"MU", "MAX_USERS",
				"Maximum Users",
				"The maximum number of users");

	/**
	Tag.
	*/

	public static final LicenseTagDefinition SEQUENCE
		= new LicenseTagDefinition(LicenseTagDefinition.INTEGER,
				"S", "SEQUENCE",
				"Sequence",
				"The sequence number of the license");

/**
Returns true if the key has an EXPIRE_DATE tag, false if the tag is not present.
@param licenseKey The license key to query.
@return true if the key has an EXPIRE_DATE tag, false if the tag is not present.
*/

	public static boolean hasExpireDate(LicenseKey licenseKey)
	{
		return (licenseKey.findTag(EXPIRE_DATE.getName())
			!= null);
	}



	/**
	Returns the number of days until the key expires.  The value can be
	negative, if the key is already past its expiration date.
	@param key The license key to query.
	@return The number of days until the key expires.
	*/

	public static int getDaysToExpire(LicenseKey key)
	{
		LicenseTag tag = key.findTag(EXPIRE_DATE.getName());
		int[] expireDate = Dates.fromYYYYMMDD(tag.getValue());
		int[] currentDay = Dates.getCurrentDay();

		int startYear = Math.min(expireDate[0], currentDay[0]);

		int expireIndex = Dates.getDayIndex(expireDate[0],
			expireDate[1], expireDate[2], startYear);
		int currentIndex = Dates.getDayIndex(currentDay[0],
			currentDay[1], currentDay[2], startYear);

		return expireIndex - currentIndex;
	}



	/**
	Returns the product code from the license key.
	@param key The license key to query.
	@return The product code, or null if the PRODUCT_CODE tag does not occur
	in the key.
	*/

	public static String getProductCode(LicenseKey key)
	{
		LicenseTag tag = key.findTag(CommonTags.PRODUCT_CODE.
			getName());
		return (tag == null) ? null : tag.getValue();
	}



	/**
	Constructor is private to prevent instantiation.
	*/

	private CommonTags()
	{
	}



// End of class CommonTags.
}
