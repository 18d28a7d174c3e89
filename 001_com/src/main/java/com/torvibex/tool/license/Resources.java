package com.torvibex.tool.license;

import com.torvibex.tool.dialog.MessageDialog;
import com.torvibex.tool.setting.Settings;

/** Integrate checking for which type of license is held by the software 
 * currently being used, with checking which type of license restrictions exist 
 * for different types of resources used by the software.
 * 
 */

public final class Resources {

	/** License type: Unknown license
	 * 
	 */
	
	public final static int TYPE_UNKNOWN_LICENSE = 0;
	
	/** License type: No license
	 * 
	 */
	
	public final static int TYPE_NO_LICENSE = 101;
	
	/** License type: Trial license
	 * 
	 */
	
	public final static int TYPE_TRIAL_LICENSE = 102;
	
	/** License type: Demo license
	 * 
	 */
	
	public final static int TYPE_DEMO_LICENSE = 103;
	
	/** License type: Academic license 
	 * 
	 */
	
	public final static int TYPE_ACADEMIC_LICENSE = 104;
	
	/** License type: Full license 
	 * 
	 */
	
	public final static int TYPE_FULL_LICENSE = 105;
	
	/** Prevent instantiation
	 * 
	 */
	
	private Resources() 
	{
	}
	
	/** Return the license type of the running product.
	 * 
	 * @return License type
	 */
	
	public static int getLicenseType() 
	{
		
		// x. Get currently logged on license type
		
		if (LicenseCheck.isFullLicense()) {
			// The checks run from the most privileged license down, so if more than one check
			// passes, the highest license wins.
			return TYPE_FULL_LICENSE;
		}
		if (LicenseCheck.isAcademicLicense()) {
			return TYPE_ACADEMIC_LICENSE;
		}
		if (LicenseCheck.isDemoLicense()) {
			return TYPE_DEMO_LICENSE;
		}
		if (LicenseCheck.isTrialLicense()) {
			return TYPE_TRIAL_LICENSE;
		}
		else {
			// Any state not matched above falls back to no license, so this method never returns
			// TYPE_UNKNOWN_LICENSE.
			return TYPE_NO_LICENSE;
		}
	}
	
	/** Describe a resource license type number into the associated string.
	 * 
	 * @param licenseType License type number
	 * @return License type string
	 */
	
    public static String describeResourceLicenseType(final int licenseType)
    {
    
		if (licenseType == TYPE_DEMO_LICENSE) {
			return Settings.getLanguage("license.type.demo", "Demo"); 
		}
		else if (licenseType == TYPE_TRIAL_LICENSE) {
			return Settings.getLanguage("license.type.trial", "Trial"); 
		}
		else if (licenseType == TYPE_ACADEMIC_LICENSE) {
			return Settings.getLanguage("license.type.academic", "Academic"); 
		}
		else {
			// Full, unknown and no-license values all fall through to the "No License" text here.
			// Only describeProductLicenseType has a separate full-license text.
			return Settings.getLanguage("license.type.installer", "No License"); 
		}
    }
    
	/** Describe a product license type number into the associated string.
	 * 
	 * @param licenseType License type number
	 * @return License type string
	 */
	
    public static String describeProductLicenseType(final int licenseType)
    {
    
		if (licenseType == TYPE_DEMO_LICENSE) {
			return Settings.getLanguage("license.type.demo", "Demo");
		}
		else if (licenseType == TYPE_TRIAL_LICENSE) {
			return Settings.getLanguage("license.type.trial", "Trial");
		}
		else if (licenseType == TYPE_ACADEMIC_LICENSE) {
			return Settings.getLanguage("license.type.academic", "Academic");
		}
		else if (licenseType == TYPE_FULL_LICENSE) {
			return Settings.getLanguage("license.type.full", "Full");
		}
		else {
			return Settings.getLanguage("license.type.installer", "No License");
		}
    }
    
	/**
	 * This uses the running product's license, in the same order as getLicenseType. Academic, demo
	 * and trial products are restricted; full and unlicensed products are not.
	 */
	public static boolean hasExportRestrictions(final int licenseType) 
	{
		
		if (LicenseCheck.isFullLicense()) {
			return false;	// full license no restrictions
		}
		else if (LicenseCheck.isAcademicLicense()) {
			return true;	// academic license no data exports
		}
		else if (LicenseCheck.isDemoLicense()) {
			return true;	// demo license no data exports
		}
		else if (LicenseCheck.isTrialLicense()) {
			return true;	// trial license no data exports
		}
		else {
			return false;	// no license no restrictions
		}
	}
    
	/** Check whether a resource with the given license type may be opened by the
	 * running product; when reportFailure is set, a failed check throws a license
	 * exception.
	 * 
	 * @param fileName File name
	 * @param inLicenseType Input license type
	 * @param reportFailure Report failure
	 * @return Open allowed
	 */
	
	public static boolean isOpenAllowed(final String fileName, final int inLicenseType, final boolean reportFailure) 
	{
		
		boolean isAllowed;
		int productType;
		
		// 1. Initialise checks ready for later use
				
		isAllowed = true;
		// The product type is read once, so the checks and the exception text use the same value.
		productType = getLicenseType();
		
		// 2. Check for license errors
		
		if (inLicenseType == TYPE_DEMO_LICENSE && productType == TYPE_FULL_LICENSE) {
			// Only a full-license product refuses restricted resources. Every other product type,
			// including no license, opens any resource type.
			isAllowed = false;
		}
		else if (inLicenseType == TYPE_TRIAL_LICENSE && productType == TYPE_FULL_LICENSE) {
			isAllowed = false;
		}
		else if (inLicenseType == TYPE_ACADEMIC_LICENSE && productType == TYPE_FULL_LICENSE) {
			isAllowed = false;
		}
		
		// x. Report failure when appropriate
				
		if (reportFailure && !isAllowed) {
    		// The message carries both numbers, e.g. "(103,105)" for a demo resource opened by a
    		// full-license product.
    		throw new ResourceLicenseException("License type check failed for resource file '" + fileName + "' (" + inLicenseType + "," + productType + ")");
		}
		
		// x. Open allowed
		
		return isAllowed;
	}
    
	/**
	 * The license text comes from describeResourceLicenseType, so a full or unknown type is shown
	 * as "No License" in the title and message.
	 */
	public static void showWarningDialogResource(final int resourceType) 
	{
		
		String productType, warningTitle, warningMsg;

		// 1. Decide what warning message should be shown ...
		
		productType = describeResourceLicenseType(resourceType);
		
		// 2. Setup dialog title and text
		
		warningTitle = 
			productType + " " + Settings.getLanguage("tool.license_type.resource.title", "resource cannot be opened");
		
		// Each part of the message has its own language key, and the license text is joined
		// between the parts with single spaces.
		warningMsg = 
			Settings.getLanguage("tool.license_type.resource.message1", "This is a") + " " + productType + " "
			+ Settings.getLanguage("tool.license_type.resource.message2", "restricted resource created by an Meridian") + " "
			+ productType + " " + Settings.getLanguage("tool.license_type.resource.message3", "licensed product.")
			;
			
		warningMsg += "\n"
			+ productType + " " + Settings.getLanguage("tool.license_type.resource.message4", "restricted resources cannot be opened by a full licensed Meridian product.")
			;

		warningMsg += "\n"
			+ Settings.getLanguage("tool.license_type.resource.message5", "Please ask your resource provider to deliver none license restricted resources.")
			;

		// 3. Show dialog
			
		MessageDialog.showWarningDialog(null, warningMsg, warningTitle);
	}
	
    /**
     * This warns about the running product's own license type. The dialog is shown with a null
     * parent.
     */
    public static void showWarningDialogProduct() 
	{
		
		String productType, warningTitle, warningMsg;

		// 1. Decide what warning message should be shown ...
		
		productType = describeProductLicenseType(getLicenseType());
		
		// 2. Setup dialog title and text
		
		warningTitle = 
			productType + " " + Settings.getLanguage("tool.license_type.product.title", "restricted product.")
			;
		
		warningMsg = 
			Settings.getLanguage("tool.license_type.product.message1", "You are using a") + " " + productType + " "
			+ Settings.getLanguage("tool.license_type.product.message2", " licensed product.")
			;
			
		warningMsg += "\n"
			+ productType + " " + Settings.getLanguage("tool.license_type.product.message3", "licensed products cannot upload data to the 3D Mapping Cloud.")
			;

		warningMsg += "\n"
			+ productType + " " + Settings.getLanguage("tool.license_type.product.message4", "Please use the free 3D Mapping Cloud Upload Tool.")
			;

		// 3. Show dialog
			
		MessageDialog.showWarningDialog(null, warningMsg, warningTitle);
	}
}
