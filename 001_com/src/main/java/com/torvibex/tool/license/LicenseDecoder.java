/*
 * Turns a hex license string into a LicenseKey of name/value tags. decode rejects null or empty
 * input, and parseKey then runs a fixed chain. Hex digits become bytes, and a one-byte XOR mask
 * stored in the last byte is removed. The bytes are then XORed with a generated keystream and the
 * first byte is checked as a checksum. The remainder is split into fields at bytes with the high
 * bit set, and the fields are paired into tags.
 */
package com.torvibex.tool.license;

import java.util.ArrayList;

/**
 * ライセンスのデコーダ
 */
public final class LicenseDecoder
{
    private static byte[] unmaskPayload(byte[] bytes)
    {
        // The last byte is the mask and is dropped, so the result is one byte shorter. For
        // example, {0x12,0x34,0x05} gives mask 0x05 and result {0x17,0x31}.
        int mask = bytes[bytes.length-1] & 0xff;
        byte[] unmasked = new byte[bytes.length-1];
        System.arraycopy(bytes,0,unmasked,0,bytes.length-1);
        for(int i = 0; i < unmasked.length; i++)
        {
            unmasked[i] = (byte)((unmasked[i] & 0xff) ^ mask);
        }
        return unmasked;
    }

    private static void applyKeystream(byte[] payload)
    {
        // Byte 0 is XORed with 0xB4, the low byte of the starting state. The state then becomes
        // 0x7B4*3+123 = 0x1797, so byte 1 uses 0x97, and so on, with the state kept to 16 bits.
        int state = 0x7B4;
        for(int i = 0; i < payload.length; i++)
        {
            payload[i] = (byte)((payload[i] & 0xff) ^ (state & 0xff));
            state = (state * 3 + 123) & 0xffff;
        }
    }

    private static void verifyChecksum(byte[] payload)
    {
        int checksum = 0;
        // Byte 0 must equal the XOR of every later byte. For example, {0x06,0x02,0x04} passes
        // because 0x02^0x04 = 0x06.
        for(int i = 1; i < payload.length; i++)
        {
            checksum ^= payload[i] & 0xff;
        }
        if(checksum != (payload[0] & 0xff))
        {
            throw new IllegalArgumentException("LicenseDecoder : Illegal license string (checksum)");
        }
    }

    private static byte[][] splitFields(byte[] payload)
    {
        ArrayList<byte[]> fields = new ArrayList<byte[]>();
        // Parsing starts after the checksum byte. Each field then extends up to the next byte of
        // 128 or more. For example, {cs,0xC1,0x42,0x80,0x33} yields the fields {0x41,0x42} and
        // {0x00,0x33}.
        int p = 1;
        while(p < payload.length)
        {
            // A field runs until the next byte with the high bit set
            int q = p + 1;
            while((q < payload.length) && ((payload[q] & 0xff) < 128))
            {
                q++;
            }
            byte[] field = new byte[q - p];
            for(int i = 0; i < field.length; i++)
            {
                field[i] = payload[p + i];
            }
            // The marker bit is cleared on the field's first byte so it reads as an ordinary 7-bit
            // value.
            field[0] = (byte)(field[0] & 127);
            fields.add(field);
            p = q;
        }
        int size = fields.size();
        // A payload that holds only the checksum byte produces no fields and is rejected here.
        if(size == 0)
        {
            throw new IllegalArgumentException("LicenseDecoder : Illegal license string (no fields)");
        }
        byte[][] result = new byte[size][];
        for(int i = 0; i < size; i++)
        {
            result[i] = fields.get(i);
        }
        return result;
    }

    private static String bytesToString(byte[] bytes)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < bytes.length; i++)
        {
            // Each byte maps to the char with the same code, from 0 to 255, without charset
            // decoding.
            sb.append((char)(bytes[i] & 0xff));
        }
        return sb.toString();
    }

    private static LicenseTag[] parseTags(byte[][] fields)
    {
        // Fields pair up as a name followed by a value, and a trailing unpaired field is dropped.
        // For example, five fields give two tags.
        LicenseTag[] tags = new LicenseTag[fields.length / 2];
        for(int i = 0; i < tags.length; i++)
        {
            String name = bytesToString(fields[i << 1]);
            String value = bytesToString(fields[(i << 1) + 1]);
            tags[i] = new LicenseTag(name.trim(),value.trim());
        }
        return tags;
    }

    private static LicenseKey parseKey(String encoded)
    {
        String str = encoded;
        ArrayList<Integer> tokens = new ArrayList<Integer>();
        int len = str.length();
        for(int i = 0; i < len; i++)
        {
            char c = str.charAt(i);
            int t = -1;
                 if((c >= '0') && (c <= '9')) t = c - '0';
            else if((c >= 'A') && (c <= 'F')) t = 10 + (c - 'A');
            else if((c >= 'a') && (c <= 'f')) t = 10 + (c - 'a');
            // Characters that are not hex digits are skipped, so separators anywhere in the key do
            // not matter.
            if(t >= 0) tokens.add(t);
        }
        int tlen = tokens.size();
        if(tlen == 0)
        {
            throw new IllegalArgumentException("LicenseDecoder : Illegal license string (size)");
        }
        // Two digits make one byte, rounding up. An odd last digit becomes a high nibble with a
        // zero low nibble, so "A3F" gives 0xA3 and 0xF0.
        byte[] bytes = new byte[((tlen - 1) / 2) + 1];
        for(int i = 0; i < bytes.length; i++)
        {
            int hi = tokens.get(i << 1);
            int lo = (((i << 1) + 1) < tlen)? tokens.get((i << 1) + 1): 0;
            bytes[i] = (byte)((hi << 4) | lo);
        }
        // The order is fixed: unmask, then keystream, then checksum. The checksum only matches the
        // payload once both XOR layers are removed.
        bytes = unmaskPayload(bytes);
        applyKeystream(bytes);
        verifyChecksum(bytes);
        byte[][] fields = splitFields(bytes);
        LicenseTag[] tags = parseTags(fields);
        return new LicenseKey(tags);
    }

    /**
     * ライセンスのデコード
     * 
     * @param key ライセンス
     * @return デコード後のライセンス
     * @exception IllegalArgumentException デコードに失敗
     */
    public static LicenseKey decode(String key) throws IllegalArgumentException
    {
        if(key == null)
        {
            throw new IllegalArgumentException("LicenseDecoder : License string may not be null");
        }
        if(key.length() == 0)
        {
            throw new IllegalArgumentException("LicenseDecoder : License string may not be empty");
        }
        return parseKey(key);
    }

    /**
     * LicenseDecoderクラスは初期化しません。
     */
    private LicenseDecoder()
    {
    }
}
