/*
 * Decodes a big-endian binary stream of data objects into I_DataObject instances, checking a
 * "DOBX" header before the body and the same four characters in reverse as a footer after it.
 * readObject and readObjects frame one object or one object list this way. An object record either
 * defines its class inline or refers to an earlier definition by index, and these definitions are
 * collected in a ClassDefinitionList created fresh for each call. Each property value is decoded
 * by the primitive type named in its definition, recursing into nested objects and arrays. The
 * collected values reach DataObjectFactory through a DataObjectInitializer, and every byte
 * consumed is added to byteCount.
 */
package com.torvibex.tool.dataobject.binary;

import com.torvibex.tool.Strings;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.PrimitiveTypes;
import com.torvibex.tool.dataobject.util.DataObjectFactory;
import com.torvibex.tool.itemio.ItemInput;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.EndianReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class BinaryReader
{
  private ItemInput input;
  /**
   * Set by readHeader from the stream; it stays 0 until a header has been read and is overwritten
   * by every later readObject or readObjects call.
   */
  private int version;
  /**
   * Running total of bytes consumed, header and footer included; it is never reset, so it sums
   * over all calls on this reader.
   */
  private int byteCount;
  
  public BinaryReader ( ItemInput input )
  {
    if ( input == null )
      throw new IllegalArgumentException ( "BinaryReader : Input stream argument is null" );
    this.input = input;
    this.byteCount = 0;
  }
  
  private int readUnsignedByte() throws Exception
  {
    // Every single-byte decode in this class goes through here, so the count stays exact.
    int tmp = EndianReader.BIG.readInputByte ( input );
    byteCount ++;
    return tmp;
  }
  
  private boolean readBoolean() throws Exception
  {
    // Only 0 and 1 are valid encodings; any other byte means the stream is out of step, and
    // decoding stops with an exception.
    int tmp = readUnsignedByte();
    if ( tmp == 0 ) return false;
    else if ( tmp == 1 ) return true;
    else throw new RuntimeException ( "BinaryReader : Corrupted stream : illegal boolean value " + tmp );
  }
  
  private byte readByte() throws Exception
  {
    int tmp = EndianReader.BIG.readInputByte ( input );
    byteCount ++;
    return (byte)tmp;
  }
  
  private short readShort() throws Exception
  {
    int tmp = EndianReader.BIG.readInputShort ( input );
    byteCount += 2;
    return (short)tmp;
  }
  
  private int readInt() throws Exception
  {
    int tmp = EndianReader.BIG.readInputInt ( input );
    byteCount += 4;
    return tmp;
  }
  
  private long readLong() throws Exception
  {
    long tmp = EndianReader.BIG.readInputLong ( input );
    byteCount += 8;
    return tmp;
  }
  
  private float readFloat() throws Exception
  {
    float tmp = EndianReader.BIG.readInputFloat ( input );
    byteCount += 4;
    return tmp;
  }
  
  private double readDouble() throws Exception
  {
    double tmp = EndianReader.BIG.readInputDouble ( input );
    byteCount += 8;
    return tmp;
  }
  
  private char readChar() throws Exception
  {
    // A char occupies two big-endian bytes, and the cast to char keeps all 16 bits as an unsigned
    // code unit.
    int tmp = EndianReader.BIG.readInputShort ( input );
    byteCount += 2;
    return (char)tmp;
  }
  
  // Arrays grow while their elements arrive, so memory follows the data actually present in the stream
  private static int initialCapacity ( int length )
  {
    // A claimed length of 1,000,000 starts with 4096 slots and grows only as elements actually
    // arrive.
    return Math.min ( length, 4096 );
  }
  
  private static int grow ( int current, int length )
  {
    // Doubling is done in long arithmetic so current * 2 cannot overflow int, and the result is
    // clamped to the final length; toward a length of 10000 the sizes go 4096, 8192, 10000, so the
    // last array is exactly length long.
    return (int) Math.min ( (long) length, Math.max ( current * 2L, 1L ) );
  }
  
  private String readString() throws Exception
  {
    // High nibble selects the length width and the character width, low nibble holds the top length bits
    int firstByte = readUnsignedByte();
    // The high nibble picks the layout: 16, 32 and 48 are one-byte characters with 4-, 12- and
    // 28-bit lengths, and 64, 80 and 96 are the same lengths with two-byte characters.
    int type = firstByte & 240;
    // A type of 0 encodes null, which readDataObject also uses to end its mnemonic lists.
    if ( type == 0 ) return null;
    
    int size;
    boolean ascii;
    if ( type == 16 )
    {
      size = firstByte & 15;
      ascii = true;
    }
    else if ( type == 32 )
    {
      // Example: the bytes 0x23 0x05 give type 32 and size (3 << 8) | 5 = 773 one-byte characters.
      size = ((firstByte & 15) << 8) | readUnsignedByte();
      ascii = true;
    }
    else if ( type == 48 )
    {
      size = ((firstByte & 15) << 8) | readUnsignedByte();
      // The low nibble and three more bytes give a 28-bit size; 0x31 0x00 0x00 0x00 yields
      // 16,777,216.
      size = (size << 8) | readUnsignedByte();
      size = (size << 8) | readUnsignedByte();
      ascii = true;
    }
    else if ( type == 64 )
    {
      size = firstByte & 15;
      ascii = false;
    }
    else if ( type == 80 )
    {
      size = ((firstByte & 15) << 8) | readUnsignedByte();
      ascii = false;
    }
    else if ( type == 96 )
    {
      size = ((firstByte & 15) << 8) | readUnsignedByte();
      size = (size << 8) | readUnsignedByte();
      size = (size << 8) | readUnsignedByte();
      ascii = false;
    }
    else throw new RuntimeException ( "BinaryReader : Corrupted stream : invalid string type byte " + firstByte );
    
    char[] tmp = new char[initialCapacity ( size )];
    for ( int i = 0; i < size; i ++ )
    {
      // The buffer grows only when full, so a size that the stream cannot supply fails on a read
      // rather than on allocation.
      if ( i == tmp.length )
        tmp = Arrays.copyOf ( tmp, grow ( tmp.length, size ) );
      if ( ascii )
        tmp[i] = (char)readUnsignedByte();
      else
        tmp[i] = readChar();
    }
    // Because grow stops exactly at size, tmp.length equals size once the loop finishes, including
    // 0 for an empty string.
    return Strings.createStringFromChars ( tmp, 0, tmp.length );
  }
  
  private Object readVariant() throws Exception
  {
    // Tag 0 is null; otherwise the tag names the single primitive that follows, and a tag outside
    // the listed types throws.
    int type = readUnsignedByte();
    if ( type == 0 )
      return null;
    else if ( type == PrimitiveTypes._BOOLEAN )
    {
      if ( readBoolean() ) return Boolean.TRUE;
      else return Boolean.FALSE;
    }
    else if ( type == PrimitiveTypes._BYTE )
      return new Byte ( readByte() );
    else if ( type == PrimitiveTypes._SHORT )
      return new Short ( readShort() );
    else if ( type == PrimitiveTypes._INT )
      return new Integer ( readInt() );
    else if ( type == PrimitiveTypes._LONG )
      return new Long ( readLong() );
    else if ( type == PrimitiveTypes._FLOAT )
      return new Float ( readFloat() );
    else if ( type == PrimitiveTypes._DOUBLE )
      return new Double ( readDouble() );
    else if ( type == PrimitiveTypes._CHAR )
      return new Character ( readChar() );
    else if ( type == PrimitiveTypes._STRING )
      return readString();
    throw new RuntimeException ( "BinaryReader : Illegal variant type " + PrimitiveTypes.getDescription ( "" + type ) );
  }
  
  private Object readPrimitiveArray ( int type ) throws Exception
  {
    // A length of -1 encodes a null array; any other negative length is treated as corruption.
    final int length = readInt();
    
    if ( length < 0 )
    {
      if ( length == -1 )
        return null;
      throw new IOException ( "BinaryReader : Corrupted stream : invalid primitive list size " + length );
    }
    else if ( type == PrimitiveTypes._BOOLEAN )
    {
      boolean[] tmp = new boolean[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readBoolean();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._BYTE )
    {
      byte[] tmp = new byte[initialCapacity ( length )];
      int read = 0;
      while ( read < length )
      {
        if ( read == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        // Requests every slot still free in the current buffer, and read advances by the full
        // count, so each readBytes call is taken to fill the range it is given.
        int count = tmp.length - read;
        input.readBytes ( tmp, read, count );
        read += count;
      }
      // Bulk reads bypass the counting helpers, so the whole length is added once after the loop.
      byteCount += length;
      return tmp;
    }
    else if ( type == PrimitiveTypes._SHORT )
    {
      short[] tmp = new short[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readShort();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._INT )
    {
      int[] tmp = new int[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readInt();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._LONG )
    {
      long[] tmp = new long[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readLong();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._FLOAT )
    {
      float[] tmp = new float[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readFloat();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._DOUBLE )
    {
      double[] tmp = new double[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readDouble();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._CHAR )
    {
      char[] tmp = new char[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readChar();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._STRING )
    {
      String[] tmp = new String[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readString();
      }
      return tmp;
    }
    else if ( type == PrimitiveTypes._VARIANT )
    {
      // Each element carries its own type tag, decoded by readVariant.
      Object[] tmp = new Object[initialCapacity ( length )];
      for ( int i = 0; i < length; i ++ )
      {
        if ( i == tmp.length )
          tmp = Arrays.copyOf ( tmp, grow ( tmp.length, length ) );
        tmp[i] = readVariant();
      }
      return tmp;
    }
    throw new IOException ( "BinaryReader : Illegal primitive type " + PrimitiveTypes.getDescription ( "" + type ) );
  }
  
  private I_DataObject readDataObject ( ClassDefinitionList classDefinitionList ) throws Exception
  {
    ClassDefinition classDefinition;
    // Object type byte: 0 is null, 1 introduces an inline class definition, and 2, 3 and 4 refer
    // to an earlier definition by a one-, two- or three-byte index.
    int objectType = readUnsignedByte();
    if ( objectType == 0 )
      classDefinition = null;
    else
    {
      if ( objectType == 1 )
      {
        // The name carries an embedded version that ClassDefinition splits into the bare class
        // name and a version number.
        String name = readString();
        String className = ClassDefinition.stripVersion ( name );
        int className_version = ClassDefinition.parseVersion ( name );
        
        ArrayList<PropertyDefinition> properties = new ArrayList<PropertyDefinition> ( 10 );
        String mnemonic;
        // Property definitions arrive as mnemonic and type-byte pairs, ended by a null string.
        while ( ( mnemonic = readString() ) != null )
        {
          properties.add ( new PropertyDefinition ( mnemonic, readUnsignedByte() ) );
        }
        
        PropertyDefinition[] props = properties.toArray ( new PropertyDefinition[0] );
        classDefinition = new ClassDefinition ( className, className_version, props );
        if ( !classDefinition.isExisting() )
          Message.printWarning ( "BinaryReader", "Data objects of class '" + className + "' are not supported for reading" );
        // The definition is added even when its class is unsupported, so list positions keep the
        // order in which definitions appeared and later index references resolve to the right
        // entry.
        classDefinitionList.add ( classDefinition );
      }
      else if ( objectType == 2 )
        classDefinition = classDefinitionList.get ( readUnsignedByte() );
      else if ( objectType == 3 )
      {
        int high = readUnsignedByte();
        int index = high << 8;
        // Example: the bytes 0x01 0x2C give index (1 << 8) | 44 = 300.
        index = index | readUnsignedByte();
        classDefinition = classDefinitionList.get ( index );
      }
      else if ( objectType == 4 )
      {
        int high = readUnsignedByte();
        int index = high << 8;
        index = index | readUnsignedByte();
        index = index << 8;
        index = index | readUnsignedByte();
        // Example: the bytes 0x01 0x00 0x00 give index 65536.
        classDefinition = classDefinitionList.get ( index );
      }
      else
        throw new IOException ( "BinaryReader Corrupted stream : illegal object type " + objectType );
    }
    
    if ( classDefinition == null )
      return null;
    
    ArrayList<PropertyDefinition> propertyDefinitions = new ArrayList<PropertyDefinition>();
    ArrayList<Object> values = new ArrayList<Object>();
    String mnemonic;
    // Values follow as mnemonic and value pairs, again ended by a null string, so only properties
    // present in the stream are read, in stream order.
    while ( ( mnemonic = readString() ) != null )
    {
      PropertyDefinition property;
      
      // A mnemonic missing from the definition leaves no way to know the value's encoding, so
      // decoding cannot continue.
      if ( ( property = classDefinition.findProperty ( mnemonic ) ) == null )
        throw new IOException ( "BinaryReader : Corrupted stream : unable to find property '" + mnemonic + "' in class definition " + classDefinition );
      
      Object value;
      // The definition, not the stream, decides how the value is encoded, so a mismatched
      // definition throws off every later read.
      if ( !property.isNonPrimitive() )
      {
        if ( property.isSingleValue() )
        {
          int type = property.getPrimitiveType();
          if ( type == PrimitiveTypes._BOOLEAN )
          {
            if ( readBoolean() ) value = Boolean.TRUE;
            else value = Boolean.FALSE;
          }
          else if ( type == PrimitiveTypes._BYTE )
            value = new Byte ( readByte() );
          else if ( type == PrimitiveTypes._SHORT )
            value = new Short ( readShort() );
          else if ( type == PrimitiveTypes._INT )
            value = new Integer ( readInt() );
          else if ( type == PrimitiveTypes._LONG )
            value = new Long ( readLong() );
          else if ( type == PrimitiveTypes._FLOAT )
            value = new Float ( readFloat() );
          else if ( type == PrimitiveTypes._DOUBLE )
            value = new Double ( readDouble() );
          else if ( type == PrimitiveTypes._CHAR )
            value = new Character ( readChar() );
          else if ( type == PrimitiveTypes._STRING )
            value = readString();
          else if ( type == PrimitiveTypes._VARIANT )
            value = readVariant();
          else throw new IOException ( "BinaryReader : Illegal primitive type " + PrimitiveTypes.getDescription ( "" + type ) );
        }
        else
          value = readPrimitiveArray ( property.getPrimitiveType() );
      }
      else
      {
        // Nested records share the same definition list, so definitions introduced inside a nested
        // object stay visible to everything decoded after it.
        if ( property.isSingleValue() )
          value = readDataObject ( classDefinitionList );
        else
          value = readDataObjectArray ( classDefinitionList );
      }
      
      propertyDefinitions.add ( property );
      // Appends at the end, keeping values parallel to propertyDefinitions by index.
      values.add ( values.size(), value );
    }

    // Values of an unsupported class are still consumed above so the stream stays aligned; only
    // afterwards is the object dropped as null.
    if ( !classDefinition.isExisting() )
      return null;
    DataObjectInitializer initializer = new DataObjectInitializer ( classDefinition, propertyDefinitions, values );
    I_DataObject dob = DataObjectFactory.create ( classDefinition.getName(), initializer );
    
    // The factory receives the initializer, and a warning is printed when the created object has
    // not marked it as initialized.
    if ( !initializer.isInitialized() )
      Message.printWarning ( "BinaryReader", "Object from class '" + classDefinition.getName() + "' has not called its data-object-initializer" );
    return dob;
  }
  
  private I_DataObject[] readDataObjectArray ( ClassDefinitionList classDefinitionList ) throws Exception
  {
    // 5 encodes a null list and 6 a list preceded by an int count; each element is a full object
    // record and may itself be null.
    int type = readUnsignedByte();
    if ( type == 5 )
      return null;
    else if ( type == 6 )
    {
      int listSize = readInt();
      if ( listSize < 0 )
        throw new IOException ( "BinaryReader : Read negative object list length " + listSize );
      I_DataObject[] dobs = new I_DataObject[initialCapacity ( listSize )];
      for ( int i = 0; i < listSize; i ++ )
      {
        if ( i == dobs.length )
          dobs = Arrays.copyOf ( dobs, grow ( dobs.length, listSize ) );
        dobs[i] = readDataObject ( classDefinitionList );
      }
      return dobs;
    }
    throw new IOException ( "BinaryReader : Corrupted stream : illegal object list type " + type );
  }
  
  private int readHeader() throws Exception
  {
    // The header is the four characters of DOBX, then the version, compression type, one byte that
    // is read but not checked, and the header size, eight bytes in all.
    int first = Strings.charCodeAt ( "DOBX", 0 );
    int second = Strings.charCodeAt ( "DOBX", 1 );
    int third = Strings.charCodeAt ( "DOBX", 2 );
    int fourth = Strings.charCodeAt ( "DOBX", 3 );
    
    // Short-circuit evaluation stops reading at the first mismatching byte.
    if ( readUnsignedByte() != first
      || readUnsignedByte() != second
      || readUnsignedByte() != third
      || readUnsignedByte() != fourth )
      throw new IOException ( "BinaryReader : Invalid DOBX stream header" );

    version = readUnsignedByte();
    int compressionType = readUnsignedByte();
    readUnsignedByte();
    int headerSize = readUnsignedByte();
    
    // Only version 0 and compression type 0 are accepted.
    if ( version < 0 || version > 0 )
      throw new IOException ( "BinaryReader : Reader version 0 cannot read a stream of version " + version );
    
    if ( compressionType != 0 )
      throw new IOException ( "BinaryReader : Reader version 0 cannot read a stream with compression type " + compressionType );
    return headerSize;
  }
  
  private void readFooter() throws Exception
  {
    // The footer is the header's four magic characters in reverse order.
    int first = Strings.charCodeAt ( "DOBX", 3 );
    int second = Strings.charCodeAt ( "DOBX", 2 );
    int third = Strings.charCodeAt ( "DOBX", 1 );
    int fourth = Strings.charCodeAt ( "DOBX", 0 );

    if ( readUnsignedByte() != first
      || readUnsignedByte() != second
      || readUnsignedByte() != third
      || readUnsignedByte() != fourth )
      throw new IOException ( "BinaryReader : Invalid DOBX stream footer" );
  }
  
  /**
   * On a footer mismatch this throws even though the object has already been built, so a truncated
   * stream returns nothing.
   */
  public final I_DataObject readObject() throws Exception
  {
    readHeader();
    // A new list per call means index references cannot reach definitions from an earlier call.
    I_DataObject dob = readDataObject ( new ClassDefinitionList() );
    readFooter();
    return dob;
  }
  
  /**
   * Uses the same framing, but the body must start with list type byte 5 or 6, so a stream holding
   * a single object record fails here.
   */
  public final I_DataObject[] readObjects() throws Exception
  {
    readHeader();
    I_DataObject[] dobs = readDataObjectArray ( new ClassDefinitionList() );
    readFooter();
    return dobs;
  }
  
  /**
   * Returns 0 until a header has been read.
   */
  public final int getVersion()
  {
    return version;
  }
  
  /**
   * Counts every byte consumed so far, header and footer included, across all calls on this
   * reader.
   */
  public final int getByteCount()
  {
    return byteCount;
  }
}
