/*
 * Answers whether the running application's license key is of the full, trial, demo or academic
 * type. Each check gets the application from Start, takes its license key and hands it to the
 * matching LicenseTags test. A missing application or a missing key makes the check return false
 * instead of throwing, so callers can treat "no license" the same as "other type". The four
 * methods run the same lookup sequence and differ only in the final test.
 */
package com.torvibex.tool.license;

import com.torvibex.tool.application.ToolApplication;
import com.torvibex.tool.start.Start;

/**
 * ライセンスチェック
 */
public final class LicenseCheck
{
    /**
     * LicenseCheckクラスは初期化しません。
     */
    private LicenseCheck()
    {
    }
    
    /**
     * 現在のアプリケーションが常時ライセンス用かをチェックします。
     * 
     * @return true:常時ライセンス false:それ以外
     */
    public static boolean isFullLicense()
    {
        ToolApplication application = Start.getApplication();
        
        // With no application there is no key to test, so the answer is false.
        if(application == null)
        {
            return(false);
        }
        
        // Get the license key
        LicenseKey licenseKey = application.getLicenseKey();

        // A null key would reach LicenseTags otherwise; treating it as false keeps these checks
        // non-throwing.
        if(licenseKey == null)
        {
            return(false);
        }
        
        // The decision rests entirely on LicenseTags' reading of the key's tags.
        return(LicenseTags.isTypeFull(licenseKey));
    }


    /**
     * 現在のアプリケーションがトライアルライセンス用かをチェックします。
     * 
     * @return true:トライアルライセンス false:それ以外
     */
    public static boolean isTrialLicense()
    {
        ToolApplication application = Start.getApplication();
        
        if(application == null)
        {
            return(false);
        }
        
        // Get the license key
        LicenseKey licenseKey = application.getLicenseKey();

        if(licenseKey == null)
        {
            return(false);
        }
        
        return(LicenseTags.isTypeTrial(licenseKey));
    }


    /**
     * 現在のアプリケーションがデモライセンス用かをチェックします。
     * 
     * @return true:デモライセンス false:それ以外
     */
    public static boolean isDemoLicense()
    {
        ToolApplication application = Start.getApplication();
        
        if(application == null)
        {
            return(false);
        }
        
        // Get the license key
        LicenseKey licenseKey = application.getLicenseKey();

        if(licenseKey == null)
        {
            return(false);
        }
        
        return(LicenseTags.isTypeDemo(licenseKey));
    }


    /**
     * 現在のアプリケーションが学生ライセンス用かをチェックします。
     * 
     * @return true:学生ライセンス false:それ以外
     */
    public static boolean isAcademicLicense()
    {
        ToolApplication application = Start.getApplication();
        
        if(application == null)
        {
            return(false);
        }
        
        // Get the license key
        LicenseKey licenseKey = application.getLicenseKey();

        if(licenseKey == null)
        {
            return(false);
        }
        
        return(LicenseTags.isTypeAcademic(licenseKey));
    }
}
