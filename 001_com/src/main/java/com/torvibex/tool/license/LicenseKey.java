package com.torvibex.tool.license;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;

import java.util.ArrayList;
import java.util.Properties;

/**
 * ライセンスキー
 */
public final class LicenseKey
{
    private LicenseTag[] tags;
	
    /**
     * ライセンスキー
     * 
     * @param tags ライセンスタグの配列
     */
    public LicenseKey(LicenseTag[] tags)
    {
        if(tags == null)
        {
            throw new IllegalArgumentException("LicenseKey : License tags cannot be null");
        }
    
        this.tags = tags;
    }


    /**
     * タグ数を取得します。
     * 
     * @return タグ数
     */
    public final int getTagCount()
    {
        return(tags.length);
    }


    /**
     * 指定位置のタグを取得します。
     * 
     * @param index タグのインデックス
     * @return ライセンスタグ
     */
    public final LicenseTag getTag(int index)
    {
        return(tags[index]);
    }


    /**
     * 指定名称のタグを取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @return ライセンスタグ
     */
    public final LicenseTag findTag(String tagName)
    {
        return(findTag(tagName,null));
    }


    /**
     * 指定名称のタグを取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @param subCriteria タグの名前のサブ基準
     * @return ライセンスタグ
     */
    public final LicenseTag findTag(String tagName, String subCriteria)
    {
        // Try to find a tag name & sub-criteria match
        for(int tag=0;(subCriteria != null) && (tag < getTagCount());tag++)
        {
            LicenseTag t = getTag(tag);
        
            if(t.getName().equalsIgnoreCase(tagName+"_"+subCriteria))
            {
                return(t);
            }
        }
    
        // Try to find a tag name-only match
        for(int tag=0;tag < getTagCount();tag++)
        {
            LicenseTag t = getTag(tag);
        
            if(t.getName().equalsIgnoreCase(tagName))
            {
                return(t);
            }
        }

        return(null);
    }


    /**
     * 指定したタグ名で持つタグを取得します。
     * 
     * @param tagDefinition タグ名
     * @return ライセンスタグ
     */
    public final LicenseTag findTag(LicenseTagDefinition tagDefinition)
    {
        return(findTag(tagDefinition,null));
    }


    /**
     * 指定したタグ名で持つタグを取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     * @param subCriteria タグの名前のサブ基準
     * @return ライセンスタグ
     */
    public final LicenseTag findTag(LicenseTagDefinition tagDefinition, String subCriteria)
    {
        return(findTag(tagDefinition.getName(),subCriteria));
    }
    

    /**
     * 指定したタグ名で持つタグをすべて取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @return ライセンスタグの配列
     */
    public final LicenseTag[] findTags(String tagName)
    {
        ArrayList<LicenseTag> array = new ArrayList<LicenseTag>();
    
        for(int i=0;i<getTagCount();i++)
        {
            LicenseTag t = getTag(i);
        
            if(t.getName().equalsIgnoreCase(tagName))
            {
                array.add(t);
            }
        }
    
        return(array.toArray(new LicenseTag[0]));
    }


    /**
     * 指定したタグ名で持つタグをすべて取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     * @return ライセンスタグの配列
     */
    public final LicenseTag[] findTags(LicenseTagDefinition tagDefinition)
    {
        return(findTags(tagDefinition.getName()));
    }
	

    /**
     * 指定したタグ名を持つタグの値を取得します。<br>
     * 見つからない場合はdefaultValueを取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @param defaultValue タグ名を持つタグが見つからなかった場合の戻り値
     * @return ライセンスタグの値
     */
    public final String getTagValue(String tagName, String defaultValue)
    {
        LicenseTag tag = findTag(tagName);
    
        if(tag == null)
        {
            return(defaultValue);
        }
    
        return(tag.getValue());
    }


    /**
     * 指定したタグ名を持つタグの値を取得します。<br>
     * 見つからない場合はdefaultValueを取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     * @param defaultValue タグ名を持つタグが見つからなかった場合の戻り値
     * @return ライセンスタグの値
     */
    public final String getTagValue(LicenseTagDefinition tagDefinition, String defaultValue)
    {
        return(getTagValue(tagDefinition.getName(),defaultValue));
    }


    /**
     * 指定したタグ名を持つタグの値を取得します。<br>
     * 見つからない場合はnullを取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @return ライセンスタグの値
     */
    public final String getTagValue(String tagName)
    {
        return(getTagValue(tagName,null));
    }


    /**
     * 指定したタグ名を持つタグの値を取得します。<br>
     * 見つからない場合はnullを取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     * @return ライセンスタグの値
     */
    public final String getTagValue(LicenseTagDefinition tagDefinition)
    {
        return(getTagValue(tagDefinition.getName()));
    }


    /**
     * 指定したタグ名を持つタグの値を整数の型で値を取得します。<br>
     * 見つからない場合はdefaultValueを取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @param defaultValue タグ名を持つタグが見つからなかった場合の戻り値
     * @return ライセンスタグの整数値
     */
    public final int getTagValueInt(String tagName, int defaultValue)
    {
        return(Numbers.getInteger(getTagValue(tagName),defaultValue));
    }


    /**
     * 指定したタグ名を持つタグの値を整数の型で値を取得します。<br>
     * 見つからない場合はdefaultValueを取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     * @param defaultValue タグ名を持つタグが見つからなかった場合の戻り値
     * @return ライセンスタグの整数値
     */
    public final int getTagValueInt(LicenseTagDefinition tagDefinition, int defaultValue)
    {
        return(getTagValueInt(tagDefinition.getName(),defaultValue));
    }


    /**
     * 指定したタグ名を持つタグの値が複数の場合に配列として取得します。<br>
     * 区切り文字ごとに分けて取得します。タグが見つからない場合は空の配列を取得します。
     * 
     * @param tagName ライセンスタグの名前
     * @param delimiters タグの値の区切り文字
     */
    public final String[] getTagValueList(String tagName, String delimiters)
    {
        String status = getTagValue(tagName);
    
        if(status == null)
        {
            return(new String[0]);
        }
    
        return(Strings.split(status,delimiters));
    }


    /**
     * 指定したタグ名を持つタグの値が複数の場合に配列として取得します。<br>
     * 区切り文字ごとに分けて取得します。タグが見つからない場合は空の配列を取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     * @param delimiters タグの値の区切り文字
     */
    public final String[] getTagValueList(LicenseTagDefinition tagDefinition, String delimiters)
    {
        return(getTagValueList(tagDefinition.getName(),delimiters));
    }


    /**
     * 指定したタグ名を持つタグの値を","ごとに分けて取得します。
     * 
     * @param tagName ライセンスタグの名前
     */
    public final String[] getTagValueList(String tagName)
    {
        return(getTagValueList(tagName,","));
    }


    /**
     * 指定したタグ名を持つタグの値を","ごとに分けて取得します。
     * 
     * @param tagDefinition ライセンスタグの定義
     */
    public final String[] getTagValueList(LicenseTagDefinition tagDefinition)
    {
        return(getTagValueList(tagDefinition.getName()));
    }


    /**
     * ライセンスの情報をプロパティとして取得します。
     * 
     * @return プロパティ情報
     * @see Properties
     */
    public final Properties toProperties()
    {
        Properties properties = new Properties();

        for(int t=0;t<getTagCount();t++)
        {
            LicenseTag tag = getTag(t);

            properties.setProperty(tag.getName(),tag.getValue());
        }

        return(properties);
    }

    /**
     * プロパティのライセンス情報からライセンスキーを作成します。
     * 
     * @param properties プロパティ情報
     * @return ライセンスキー
     * @see Properties
     */
    public static LicenseKey fromProperties(Properties properties)
    {
        ArrayList<LicenseTag> tags = new ArrayList<LicenseTag>();

        for(String propertyName : Strings.getPropertyNames(properties))
        {
            tags.add(new LicenseTag(propertyName,properties.getProperty(propertyName,"")));
        }

        return(new LicenseKey(tags.toArray(new LicenseTag[0])));
    }


    /**
     * ライセンスキーの文字列表現を取得します。
     * 
     * @return ライセンスキーの文字列
     */
    @Override
    public final String toString()
    {
        StringBuffer s = new StringBuffer();

        s.append("[LicenseKey:");

        for(int t=0;t<getTagCount();t++)
        {
            if(t > 0)
            {
                s.append(",");
            }
            
            s.append(getTag(t));
        }
    
        s.append("]");
        
        return(s.toString());
    }
}
