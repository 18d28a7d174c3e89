package com.torvibex.tool.dataobject.binary;

import com.torvibex.tool.Strings;
import com.torvibex.tool.ValueConvertor;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.PrimitiveTypes;
import com.torvibex.tool.dataobject.util.Setter;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.stream.EndianWriter;

/**
 * Writer for DataObject instances in binary format.
 *
 * <p>The elements in a binary stream are :</p>
 * <ul>
 * <li>header</li>
 * <li>class definitions with names of properties and types</li>
 * <li>instances of these classes</li>
 * <li>trailer</li>
 * </ul>
 * <p>Primitive type codes: 1=boolean, 2=byte, 3=short, 4=int, 5=long, 6=float,
 * 7=double, 8=char, 9=String, 10=Object.
 * A class definition holds an element repeated 0 or more times: {propertyName, typeCode}.
 * The end of the list is marked by the null String.</p>
 * <p>
 * The binary data is written with big endian byte order. Strings are written either
 * as Latin1 bytes (when all characters are below 256) or as 16-bit characters. Strings are
 * written with a prefix of 1, 2 or 4 bytes containing the encoding and the String length.
 * The high nibble of the first prefix byte is 1, 2 or 3 for Latin1 and 4, 5 or 6 for
 * 16-bit characters; the remaining bits hold the length. This requires String lengths
 * to be less than 2^28 characters.</p>
 */
public final class BinaryWriter
{
   /**
    * Running total of bytes written by this instance. Every write helper adds its own width here,
    * so a new helper must update it too.
    */
   private int version, byteCount;
   private ItemOutput output;

   // ----------------------------
   // Constructor
   // ----------------------------

   /**
    * Create the BinaryWriter.
    * @param version stream version, must be 0
    * @param output the output stream to write to
    */
   public BinaryWriter(int version, ItemOutput output)
   {
      // Only version 0 is accepted. It is written as the fifth header byte.
      if (version != 0)
         throw new IllegalArgumentException("BinaryWriter : Illegal version " + version);
      if (output==null)
         throw new IllegalArgumentException("BinaryWriter : Output stream argument is null");

      this.version = version;
      this.output = output;
      byteCount=0;
   }

   // ----------------------------
   // Internal write methods
   // ----------------------------

   /**
    * Write a single byte.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeRawByte(int value) throws Exception
   {
   	  // Goes straight to the output, not through EndianWriter. Used for the header, the trailer
   	  // and the array markers.
   	  output.write(value);
   	  byteCount++;
   }

   /**
    * Write a single boolean.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeBoolean(boolean value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputByte(this.output, value ? 1 : 0);
   	  byteCount++;
   }

   /**
    * Write a single byte.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeByte(int value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputByte(this.output, value);
   	  byteCount++;
   }

   /**
    * Write a 16-bit word.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeShort(int value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputShort(this.output, value);
   	  byteCount+=2;
   }

   /**
    * Write a 32-bit word.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeInt(int value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputInt(this.output, value);
   	  byteCount+=4;
   }

   /**
    * Write a 64-bit word.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeLong(long value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputLong(this.output, value);
   	  byteCount+=8;
   }

   /**
    * Write a float.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeFloat(float value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputFloat(this.output, value);
   	  byteCount+=4;
   }

   /**
    * Write a double.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeDouble(double value) throws Exception
   {
   	  EndianWriter.BIG.writeOutputDouble(this.output, value);
   	  byteCount+=8;
   }

   /**
    * Write a single char.
    * @param value the value to write
    * @throws Exception when a write error occurs
    */
   private void writeChar(char value) throws Exception
   {
   	  // A char is written as an unsigned 16-bit big-endian value, the same width as a short.
   	  EndianWriter.BIG.writeOutputShort(this.output, (int)value);
   	  byteCount+=2;
   }

   /**
    * Write a String.
    * @param value the String to write
    * @throws Exception when a write error occurs
    */
   private void writeString(String value) throws Exception
   {
   	  boolean latin1;
   	  int n, i,prefix;

   	  // A null String is a single zero byte. An empty String gets prefix 0x10, so null and empty
   	  // stay distinct.
   	  if (value==null)
   	  {
   	  	 writeByte(0);
   	  	 return;
   	  }

   	  latin1=true;

   	  // The scan stops at the first character above 255. One such character puts the whole String
   	  // into 16-bit form.
   	  for (i=0, n=Strings.getLength(value); i<n && latin1; i++)
   	  {
   	  	 if (Strings.charCodeAt(value, i)>255)
   	  	 	latin1=false;
   	  }

   	  // Lengths below 16 fit in the low nibble of one byte, below 4096 in 12 bits, otherwise in 28
   	  // bits. Example: a Latin1 String of 300 (0x12C) characters is prefixed 0x21, 0x2C.
   	  i=Strings.getLength(value);
   	  if (i<16)
   	  {
   	  	 writeByte(( latin1 ? 0x10 : 0x40) | i);
   	  }
   	  else if (i<4096)
   	  {
   	  	 // Since i < 4096, i>>8 is at most 0x0F and stays out of the encoding nibble.
   	  	 writeByte(( latin1 ? 0x20 : 0x50) | i>>8);
   	  	 writeByte(i);
   	  }
   	  else
   	  {
   	  	// From 0x10000000 up, the length would reach into the high nibble that holds the encoding.
   	  	if (i>=0x10000000)
   	  		throw new RuntimeException("BinaryWriter : String too long (" + i + " characters) to write");
   	  	writeByte(( latin1 ? 0x30 : 0x60) | i>>24);
   	  	writeByte(i>>16);
   	    writeByte(i>>8);
   	  	writeByte(i);
   	  }

   	  n=i;

   	  // Latin1 writes one byte per character, otherwise two. The reader picks the width from the
   	  // prefix nibble.
   	  if (latin1)
   	  {
   	  	 for (i=0; i<n; i++)
   	  	 	writeByte(Strings.charCodeAt(value, i));
   	  }
   	  else
   	  {
   	  	 for (i=0; i<n; i++)
   	  	 	writeChar((char) Strings.charCodeAt(value,i));
   	  }
   }

   /**
    * Write the value of any primitive class and type code.
    * @param value the primitive type value to write
    * @throws Exception when a write error occurs
    */
   private void writePrimitive(Object value) throws Exception
   {
   	  // Each value gets a one-byte type tag using codes 1 to 9 from the class comment, with 0 for
   	  // null. Any other class throws.
   	  if (value==null)
   	  	 writeByte(0);
   	  else if (value instanceof Boolean)
   	  {
   	  	 writeByte(PrimitiveTypes._BOOLEAN);
   	  	 writeBoolean(((Boolean)value).booleanValue());
   	  }
   	  else if (value instanceof Byte)
   	  {
   	  	 writeByte(PrimitiveTypes._BYTE);
   	  	 writeByte(((Byte)value).intValue());
   	  }
   	  else if (value instanceof Short)
   	  {
   	  	 writeByte(PrimitiveTypes._SHORT);
   	  	 writeShort(((Short)value).intValue());
   	  }
   	  else if (value instanceof Integer)
   	  {
   	  	 writeByte(PrimitiveTypes._INT);
   	  	 writeInt(((Integer)value).intValue());
   	  }
   	  else if (value instanceof Long)
   	  {
   	  	 writeByte(PrimitiveTypes._LONG);
   	  	 writeLong(((Long)value).longValue());
   	  }
   	  else if (value instanceof Float)
   	  {
   	  	 writeByte(PrimitiveTypes._FLOAT);
   	  	 writeFloat(((Float)value).floatValue());
   	  }
   	  else if (value instanceof Double)
   	  {
   	  	 writeByte(PrimitiveTypes._DOUBLE);
   	  	 writeDouble(((Double)value).doubleValue());
   	  }
   	  else if (value instanceof Character)
   	  {
   	  	 writeByte(PrimitiveTypes._CHAR);
   	  	 writeChar(((Character)value).charValue());
   	  }
   	  else if (value instanceof String)
   	  {
   	  	 writeByte(PrimitiveTypes._STRING);
   	  	 writeString((String)value);
   	  }
   	  else
   	  	 throw new IllegalArgumentException("BinaryWriter : Illegal primitive " +
   	  	    "value '" + value + "' (class is " + value.getClass().getName() + ")");
   }

   /**
    * Write a class reference. If the class has not been written yet, write the class name
    * and property list.
    * @param target the DataObject reference to write
    * @param classNames list of class names 
    * @throws Exception when a write error occurs
    */
   private void writeClassRef(I_DataObject target, ClassNameList classNames) throws Exception
   {
      int n;
      String className;

      // Markers: 0 is null, 1 is an inline class definition, and 2, 3 or 4 is a back-reference
      // with a 1-, 2- or 3-byte index.
      if (target==null)
      	 writeByte(0);
      else
      {
      	 // Keyed on the runtime class name, so each subclass gets its own definition.
      	 className = target.getClass().getName();

      	 // The first occurrence writes the full definition and then appends the name. That
      	 // position becomes the index used by later references, so the list must only grow in
      	 // write order.
      	 if ((n = classNames.indexOf(className)) < 0)
      	 {
      	 	writeByte(1);
      	 	DataPropertyDefinitionList definitions = target.getPropertyDefinitions();
      	 	// The name carries the version suffix, e.g. "a.B#2". A version of 0 or less writes the
      	 	// plain name.
      	 	writeString(ClassDefinition.qualifyName(className, definitions.getVersion()));
            int nrOfProperties = definitions.getCount();
            for (int i = 0; i < nrOfProperties; i++)
            {
         	   DataPropertyDefinition definition = definitions.get(i);
               writeString(definition.getMnemonic());
               writeByte(PropertyDefinition.computeTypeCode(definition));
            }
      	  	// The null String (one zero byte) ends the {name, typeCode} list.
      	  	writeString(null);
      	    classNames.add(className);
      	 }
      	 else if (n < 256)
      	 {
      	 	writeByte(2);
      	 	writeByte(n);
      	 }
      	 else if (n < 65536)
      	 {
      	 	writeByte(3);
      	 	writeByte(n>>8);
      	 	writeByte(n);
      	 }
      	 else if (n < 16777216)
      	 {
      	 	writeByte(4);
      	 	writeByte(n>>16);
      	 	writeByte(n>>8);
      	 	writeByte(n);
      	 }
      	 else
      	 	throw new RuntimeException("BinaryWriter : Class index larger than 3 bytes : " + n);
      }
   }

   /**
    * Write an array or subarray of primitive values. The number of
    * values is written before the values themselves are written.
    * @param primitiveType one of the primitive type codes in class <code>PrimitiveTypes</code>
    * @param values the primitive-type array (or subarray) to write
    * @param offset zero-based starting index of elements to write
    * @param count number of elements to write
    * @throws Exception when a write error occurs
    */
   private void writePrimitiveArray(int primitiveType, Object values, int offset, int count) throws Exception
   {
   	  int max, i;

   	  // A null array is written as count -1, so an empty array (count 0) stays distinct.
   	  if (values==null)
   	  	  writeInt(-1);
   	  else
   	  {
   	  	writeInt(count);

   	  	// The caller must keep offset + count within the array length.
   	  	max = offset + count;

   	  	if (primitiveType==PrimitiveTypes._BOOLEAN)
   	  	{
   	  		boolean[] v = (boolean[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeBoolean(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._BYTE)
   	  	{
   	  		byte[] v = (byte[]) values;
   	  		// Byte arrays go out in one block, bypassing writeByte, so byteCount is updated here
   	  		// by hand.
   	  		this.output.writeBytes(v,offset,count);
   	  		byteCount+=count;
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._SHORT)
   	  	{
   	  		short[] v = (short[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeShort(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._INT)
   	  	{
   	  		int[] v = (int[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeInt(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._LONG)
   	  	{
   	  		long[] v = (long[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeLong(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._FLOAT)
   	  	{
   	  		float[] v = (float[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeFloat(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._DOUBLE)
   	  	{
   	  		double[] v = (double[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeDouble(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._CHAR)
   	  	{
   	  		char[] v = (char[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeChar(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._STRING)
   	  	{
   	  		String[] v = (String[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writeString(v[i]);
   	  	}
   	  	else if (primitiveType==PrimitiveTypes._VARIANT)
   	  	{
   	  		// Each type 10 element carries its own type tag through writePrimitive.
   	  		Object[] v = (Object[]) values;
   	  		for (i=offset; i<max; i++)
   	  			writePrimitive(v[i]);
   	  	}
        else
        	throw new RuntimeException("BinaryWriter : Multiple-value list class '" +
        	    values.getClass().getName() + "' does not match primitive type " +
        	    PrimitiveTypes.getDescription("" + primitiveType));
   	  }
   }

   /**
    * Write all properties of a DataObject, each preceded by its name.
    * End the list with the null String.
    * @param target the DataObject instance to write
    * @param classNames list of class names 
    * @throws Exception when a write error occurs
    */
   private void writeProperties(I_DataObject target, ClassNameList classNames) throws Exception
   {
      // Each value is preceded by its mnemonic, so a reader can match properties by name rather
      // than position.
      DataPropertyDefinitionList properties = target.getPropertyDefinitions();
      int nrOfProperties = properties.getCount();

      for (int i = 0; i < nrOfProperties; i++)
      {
         Setter handler;
         DataPropertyDefinition definition = properties.get(i);
         writeString(definition.getMnemonic());
         target.getPropertyValue(definition, handler = new Setter(definition));

         if (definition.hasPrimitiveValues())
         {
            if (definition.hasSingleValue())
            {
            	Object value = handler.getValue();
               int primitiveType=Integer.parseInt(definition.getPrimitiveValueType());

               // Only String (9) and Object (10) have a null encoding. The fixed-width types have
               // no null marker, so null throws.
               if (primitiveType==PrimitiveTypes._STRING)
                  this.writeString(value==null ? null : ValueConvertor.getString(value));
               else if (primitiveType==PrimitiveTypes._VARIANT)
                  this.writePrimitive(value);
               else if (value == null)
                  throw new NullPointerException("BinaryWriter : Cannot write a primitive null value");
               else if (primitiveType==PrimitiveTypes._BOOLEAN)
                  this.writeBoolean(ValueConvertor.getBoolean(value));
               else if (primitiveType==PrimitiveTypes._BYTE)
                  this.writeByte(ValueConvertor.getByte(value));
               else if (primitiveType==PrimitiveTypes._SHORT)
                  this.writeShort(ValueConvertor.getShort(value));
               else if (primitiveType==PrimitiveTypes._INT)
                  this.writeInt(ValueConvertor.getInt(value));
               else if (primitiveType==PrimitiveTypes._LONG)
                  this.writeLong(ValueConvertor.getLong(value));
               else if (primitiveType==PrimitiveTypes._FLOAT)
                  this.writeFloat(ValueConvertor.getFloat(value));
               else if (primitiveType==PrimitiveTypes._DOUBLE)
                  this.writeDouble(ValueConvertor.getDouble(value));
               else if (primitiveType==PrimitiveTypes._CHAR)
                  this.writeChar((char) Strings.charCodeAt(ValueConvertor.getChar(value),0));
               else
                  throw new RuntimeException("BinaryWriter : Illegal primitive type " +
                  	 PrimitiveTypes.getDescription("" + primitiveType));
            }
            else
               this.writePrimitiveArray(Integer.parseInt(definition.getPrimitiveValueType()), handler.getValues(), handler.getOffset(), handler.getCount());
         }
         else
         {
            // Nested objects share this stream's classNames, so each class definition is written
            // at most once per stream.
            if (definition.hasSingleValue())
               this.writeNestedObject((I_DataObject) handler.getValue(), classNames);
            else
               this.writeObjectArray((Object[])handler.getValues(), handler.getOffset(), handler.getCount(), classNames);
         }
      }

      // The null String ends this object's property list.
      this.writeString(null);
   }

   /**
    * Write class reference and, if the target object is not null, its properties.
    * Write null value if target object was null.
    * @param target the DataObject instance to write
    * @param classNames list of class names 
    * @throws Exception when a write error occurs
    */
   private void writeNestedObject(I_DataObject target, ClassNameList classNames) throws Exception
   {
      this.writeClassRef(target, classNames);

      if (target != null)
         this.writeProperties(target, classNames);
   }

   /**
    * Write a single-dimension array of DataObject values.
    * @param values DataObject instances to write
    * @param offset zero-based starting index of elements to write
    * @param count number of elements to write
    * @param classNames list of class names 
    * @throws Exception when a write error occurs
    */
   private void writeObjectArray(Object[] values, int offset, int count, ClassNameList classNames) throws Exception
   {
   	  int max, i;

   	  // Marker 5 is a null array, and 6 is followed by the count. Neither collides with the 0 to 4
   	  // markers of writeClassRef.
   	  if (values==null)
   	  	 this.writeRawByte(5);
   	  else
   	  {
   	  	 this.writeRawByte(6);
   	  	 this.writeInt(count);
   	  }

   	  if (values != null)
   	  {
         max = offset + count;
         for (i=offset; i<max; i++)
         	this.writeNestedObject((I_DataObject) values[i], classNames);
   	  }
   }

   /**
    * Write "DOBX" and stream version.
    * @throws Exception when a write error occurs
    */
   private void writeHeader() throws Exception
   {
   	  // The header is 8 bytes: "DOBX", the version, then three zero bytes.
   	  writeRawByte(Strings.charCodeAt("DOBX", 0));
      writeRawByte(Strings.charCodeAt("DOBX", 1));
      writeRawByte(Strings.charCodeAt("DOBX", 2));
      writeRawByte(Strings.charCodeAt("DOBX", 3));
   	  writeRawByte(this.version);
   	  writeRawByte(0);
      writeRawByte(0);
   	  writeRawByte(0);
   }

   /**
    * Write "XBOD".
    * @throws Exception when a write error occurs
    */
   private void writeTrailer() throws Exception
   {
   	  // The trailer is the header magic reversed: "XBOD".
   	  writeRawByte(Strings.charCodeAt("DOBX", 3));
      writeRawByte(Strings.charCodeAt("DOBX", 2));
      writeRawByte(Strings.charCodeAt("DOBX", 1));
   	  writeRawByte(Strings.charCodeAt("DOBX", 0));
   }

   // ----------------------------
   // 'Public' query methods
   // ----------------------------

   /**
    * Write a DataObject instance to the output byte stream.
    * @param target the object to serialize
    * @throws Exception when a write error occurs
    */
   public final void writeObject (I_DataObject target) throws Exception
   {
   	  this.writeHeader();
   	  // A fresh ClassNameList per call makes class indexes start at 0 again, so each stream
   	  // carries all its own definitions.
   	  this.writeNestedObject(target, new ClassNameList());
   	  this.writeTrailer();
   }

   /**
    * Write a DataObject array to the output byte stream.
    * @param targets the object array to serialize
    * @throws Exception when a write error occurs
    */
   public final void writeObjects (I_DataObject[] targets) throws Exception
   {
   	  this.writeHeader();
   	  // A null targets array writes marker 5 and no count.
   	  this.writeObjectArray(targets, 0, targets==null ? 0 : targets.length, new ClassNameList());
   	  this.writeTrailer();
   }

   /**
    * Access the stream version number.
    * @return the version number specified in the constructor.
    */
   public final int getVersion()
   {
   	  return this.version;
   }

   /**
    * Access the number of bytes processed by this BinaryWriter instance.
    * @return the number of bytes processed by this BinaryWriter instance.
    */
   public final int getByteCount()
   {
   	  // Includes header and trailer bytes and keeps growing across repeated writeObject or
   	  // writeObjects calls.
   	  return this.byteCount;
   }
}
