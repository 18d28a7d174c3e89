/*
 * Typed key-value message: each setter boxes its value into one sorted map under a string key, and
 * the matching getter casts it back, so a key must be read with the same type it was written with.
 */
package com.torvibex.tool.worker;

import com.torvibex.tool.buffers.ByteBuffer;

import java.util.TreeMap;

public class MessageObject
{
    private String type;
    /**
     * Keys stay sorted; setting an existing key replaces its value, whatever type it held before.
     */
    private TreeMap<String,Object> values;

	
	public MessageObject(String type)
	{
	    this.type=type;
        values=new TreeMap<String,Object>();
	}

	
    public String getType()
    {
        return type;
    }
    
    public void setString(String key, String value)
    {
        values.put(key,value);    
    }
    
    /**
     * Returns null when the key is absent; throws ClassCastException if the key holds another
     * type.
     */
    public String getString(String key)
    {
        return (String)values.get(key);
    }

    public void setBoolean(String key, boolean value)
    {
        values.put(key,Boolean.valueOf(value));    
    }
    
    /**
     * Unboxing throws NullPointerException for an absent key, as do getInt, getLong and getDouble.
     */
    public boolean getBoolean(String key)
    {
        Boolean value = (Boolean)values.get(key);
		return value.booleanValue();
    }

    public void setInt(String key, int value)
    {
        values.put(key,Integer.valueOf(value));    
    }
    
    public int getInt(String key)
    {
        Integer value = (Integer)values.get(key);
		return value.intValue();
    }

    public void setLong(String key, long value)
    {
        values.put(key,new Long(value));    
    }
    
    public long getLong(String key)
    {
        Long value = (Long)values.get(key);
		return value.longValue();
    }

    public void setDouble(String key, double value)
    {
        values.put(key,Double.valueOf(value));    
    }
    
    public double getDouble(String key)
    {
        Double value = (Double)values.get(key);
		return value.doubleValue();
    }

    /**
     * The array reference is stored as given, so later changes to the array show in the message.
     */
    public void setBytes(String key, byte[] bytes)
    {
        values.put(key,bytes);    
    }
    
    public byte[] getBytes(String key)
    {
        return (byte[])values.get(key);
    }

    public void setByteBuffer(String key, ByteBuffer buffer)
    {
        values.put(key,buffer);
    }
    
    public ByteBuffer getByteBuffer(String key)
    {
        return (ByteBuffer)values.get(key);
    }
}
