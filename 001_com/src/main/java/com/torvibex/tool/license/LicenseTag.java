/*
 * An unchangeable name/value pair of strings for one license entry. Both parts are required at
 * construction and returned as given.
 */
package com.torvibex.tool.license;

/**
 * ライセンス情報
 */
public final class LicenseTag
{
    private String name;
    private String value;


    /**
     * ライセンス情報
     * 
     * @param name ライセンス情報の名前
     * @param value ライセンスの値
     */
    public LicenseTag(String name, String value)
    {
        // Rejecting nulls here lets LicenseKey call getName().equalsIgnoreCase and
        // Properties.setProperty on every tag without null checks.
        if(name == null)
        {
            throw new IllegalArgumentException("LicenseTag : Tag name cannot be null");
        }
    
        if(value == null)
        {
            throw new IllegalArgumentException("LicenseTag : Tag value cannot be null");
        }
    
        this.name = name;
        this.value = value;
    }


    /**
     * ライセンス情報の名前を取得します。
     * 
     * @return ライセンス情報の名前
     */
    public final String getName()
    {
        return(name);
    }


    /**
     * ライセンスの値を取得します。
     * 
     * @return ライセンスの値
     */
    public final String getValue()
    {
        return(value);
    }


    /**
     * ライセンス情報の文字列表現を取得します。
     * 
     * @return ライセンス情報の文字列
     */
    @Override
    public final String toString()
    {
        return("[LicenseTag:name='"+name+"',value='"+value+"']");
    }
}
