package com.torvibex.tool.license;

/**
 * ライセンス情報
 */
public final class LicenseTagDefinition
{
    /**
     * ストリング型のライセンス
     */
    public static final int STRING = 1;


    /**
     * 整数型のライセンス
     */
    public static final int INTEGER = 2;


    /**
     * 日付のライセンス
     */
    public static final int DATE = 3;

    private int type;
    private String name;
    private String standardName;
    private String userName;
    private String description;


    /**
     * ライセンス情報を構築します。
     * 
     * @param type ライセンスの種類
     * @param name ライセンス名
     * @param standardName ライセンス標準名
     * @param userName ユーザのライセンス名
     * @param description ライセンス情報の説明
     */
    public LicenseTagDefinition(int type, String name, String standardName, String userName, String description)
    {
        this.type = type;
        this.name = name;
        this.standardName = standardName;
        this.userName = userName;
        this.description = description;
    }
    

    /**
     * ライセンスの種類を取得します。
     * 
     * @return ライセンスの種類
     */
    public final int getType()
    {
        return(type);
    }


    /**
     * ライセンス名を取得します。
     * 
     * @return ライセンス名
     */
    public final String getName()
    {
        return(name);
    }


    /**
     * ライセンス標準名を取得します。
     * 
     * @return ライセンス標準名
     */
    public final String getStandardName()
    {
        return(standardName);
    }


    /**
     * ユーザのライセンス名を取得します。
     * 
     * @return ユーザのライセンス名
     */
    public final String getUserName()
    {
        return(userName);
    }


    /**
     * ライセンス情報の説明を取得します。
     * 
     * @return ライセンス情報の説明
     */
    public final String getDescription()
    {
        return(description);
    }
}
