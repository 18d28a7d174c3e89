/*
 * Converts a boxed primitive, a Character or a String into the requested primitive or String by
 * testing its runtime class in a fixed order. Each of the core getters (getBoolean, getInt,
 * getLong, getDouble, getString) throws NullPointerException for null and IllegalArgumentException
 * for any other class. getByte, getShort and getFloat narrow the results of getInt and getDouble,
 * and getChar takes the first character of getString. Numbers are converted with Java casts, while
 * text is parsed, so malformed text surfaces as the parser's NumberFormatException.
 */
package com.torvibex.tool;

/**
 * This class allows some values conversions.
 *
 */
public final class ValueConvertor {


////////////////////////////////////////////////////////////////////////////////
//FUNCTIONS
////////////////////////////////////////////////////////////////////////////////

    /**
     * Private constructor to prevent instantiation.
     */
    private ValueConvertor() {

    }

    /**
     * Gives a boolean value from an object.
     * @param obj Object
     * @return boolean
     * @throws IllegalArgumentException
     */
   public static boolean getBoolean(Object obj) throws IllegalArgumentException {
      // Null is reported as NullPointerException, not as the declared IllegalArgumentException, so
      // a caller catching only the latter will not see it.
      if (obj == null) {
         throw new NullPointerException("ValueConvertor : Value may not be null");

      } else if (obj instanceof Boolean) {
         return ((Boolean) obj).booleanValue();

      } else if (obj instanceof Byte) {
         byte v = ((Byte) obj).byteValue();
         // Any nonzero value counts as true, so (byte) -1 gives true and only 0 gives false.
         return (v != 0) ? true : false;

      } else if (obj instanceof Short) {
         short v = ((Short) obj).shortValue();
         return (v != 0) ? true : false;

      } else if (obj instanceof Integer) {
         int v = ((Integer) obj).intValue();
         return (v != 0) ? true : false;

      } else if (obj instanceof Long) {
         long v = ((Long) obj).longValue();
         // A Long is compared with 0L through Numbers.compareLong, and any nonzero result means
         // true.
         return (Numbers.compareLong(v, 0L) != 0) ? true : false;

      } else if (obj instanceof Float) {
          float v = ((Float) obj).floatValue();
          // NaN compares unequal to 0.0f and so yields true, while -0.0f equals 0.0f and yields
          // false.
          return (v != 0.0f) ? true : false;

      } else if (obj instanceof Double) {
         double v = ((Double) obj).doubleValue();
         return (v != 0.0d) ? true : false;

      } else if (obj instanceof Character) {
         String s = Strings.toString(obj);
         // Only T, t, Y, y and 1 map to true; any other character, such as N or 0, returns false
         // instead of throwing.
         return (Strings.equals(s, "T") || Strings.equals(s, "t")
             || Strings.equals(s, "Y") || Strings.equals(s, "y") || Strings.equals(s, "1")) ?
             true : false;

      } else if (obj instanceof String) {
         // The text is lower-cased before the comparison, so "TRUE" and "Yes" are true; any other
         // text, such as "on", returns false instead of throwing.
         String s = Strings.toLowerCase((String) obj);
         return (Strings.equals(s, "true") || Strings.equals(s, "yes") || Strings.equals(s, "1")) ?
             true : false;

      } else {
         throw new IllegalArgumentException("ValueConvertor : Invalid object class " + Strings.getClassName(obj));
      }
   }


   /**
    * Gives a byte value from an object.
    * @param obj Object
    * @return byte
    * @throws IllegalArgumentException
    */
   public static byte getByte(Object obj) throws IllegalArgumentException {
      // The cast keeps only the low 8 bits of getInt, so 300 becomes 44 and 128 becomes -128.
      return (byte) getInt(obj);
   }

   /**
    * Gives a short value from an object.
    * @param obj Object
    * @return short
    * @throws IllegalArgumentException 
    */
   public static short getShort(Object obj) throws IllegalArgumentException {
      // The cast keeps only the low 16 bits of getInt, so 70000 becomes 4464.
      return (short) getInt(obj);
   }

   /**
    * Gives a integer value from an object.
    * @param obj Object
    * @return int
    * @throws IllegalArgumentException 
    */
   public static int getInt(Object obj) throws IllegalArgumentException {
      if (obj == null) {
         throw new NullPointerException("ValueConvertor : Value may not be null");

      } else if (obj instanceof Boolean) {
         return ((Boolean) obj).booleanValue() ? 1 : 0;

      } else if (obj instanceof Byte) {
         return (int) ((Byte) obj).byteValue();

      } else if (obj instanceof Short) {
         return (int) ((Short) obj).shortValue();

      } else if (obj instanceof Integer) {
         return ((Integer) obj).intValue();

      } else if (obj instanceof Long) {
         // The cast keeps only the low 32 bits, so 4294967297L becomes 1.
         return (int) ((Long) obj).longValue();

      } else if (obj instanceof Float) {
          // Float to int truncates toward zero, so 2.9f gives 2 and -2.9f gives -2. NaN gives 0,
          // and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
          return (int) ((Float) obj).floatValue();

      } else if (obj instanceof Double) {
         return (int) ((Double) obj).doubleValue();

      } else if (obj instanceof Character) {
         String s = Strings.toString(obj);
         // The character is parsed as a decimal number, so only '0' to '9' succeed and 'a' throws
         // NumberFormatException.
         return Integer.parseInt(s);

      } else if (obj instanceof String) {
         // parseInt accepts an optional sign but no spaces or decimal point, so "12.5" throws
         // NumberFormatException, a subclass of IllegalArgumentException.
         return Integer.parseInt((String) obj);

      } else {
         throw new IllegalArgumentException("ValueConvertor : Invalid object class " + Strings.getClassName(obj));
      }
   }


   /**
    * Gives a long value from an object.
    * @param obj Object
    * @return long
    * @throws IllegalArgumentException 
    */
   public static long getLong(Object obj) throws IllegalArgumentException {
      if (obj == null) {
         throw new NullPointerException("ValueConvertor : Value may not be null");

      } else if (obj instanceof Boolean) {
         return ((Boolean) obj).booleanValue() ? 1L : 0L;

      } else if (obj instanceof Byte) {
         return (long) ((Byte) obj).byteValue();

      } else if (obj instanceof Short) {
         return (long) ((Short) obj).shortValue();

      } else if (obj instanceof Integer) {
         return (long) ((Integer) obj).intValue();

      } else if (obj instanceof Long) {
         return ((Long) obj).longValue();

      } else if (obj instanceof Float) {
          // Truncates toward zero and clamps to the long range; NaN gives 0.
          return (long) ((Float) obj).floatValue();

      } else if (obj instanceof Double) {
         return (long) ((Double) obj).doubleValue();

      } else if (obj instanceof Character) {
         String s = Strings.toString(obj);
         return Long.parseLong(s);

      } else if (obj instanceof String) {
         return Long.parseLong((String) obj);

      } else {
         throw new IllegalArgumentException("ValueConvertor : Invalid object class " + Strings.getClassName(obj));
      }
   }


   /**
    * Gives a float value from an object.
    * @param obj Object
    * @return float
    * @throws IllegalArgumentException 
    */
   public static float getFloat(Object obj) throws IllegalArgumentException {
       // Values beyond the float range become infinity, and precision drops to about seven
       // significant digits.
       return (float) getDouble(obj);
   }


   /**
    * Gives a double value from an object.
    * @param obj Object
    * @return double
    * @throws IllegalArgumentException 
    */
   public static double getDouble(Object obj) throws IllegalArgumentException {
      if (obj == null) {
         throw new NullPointerException("ValueConvertor : Value may not be null");

      } else if (obj instanceof Boolean) {
         return ((Boolean) obj).booleanValue() ? 1.0d : 0.0d;

      } else if (obj instanceof Byte) {
         return (double) ((Byte) obj).byteValue();

      } else if (obj instanceof Short) {
         return (double) ((Short) obj).shortValue();

      } else if (obj instanceof Integer) {
         return (double) ((Integer) obj).intValue();

      } else if (obj instanceof Long) {
         return (double) ((Long) obj).longValue();

      } else if (obj instanceof Float) {
          return (double) ((Float) obj).floatValue();

      } else if (obj instanceof Double) {
         return ((Double) obj).doubleValue();

      } else if (obj instanceof Character) {
         String s = Strings.toString(obj);
         // Only a digit character parses; any other character throws NumberFormatException.
         return Double.parseDouble(s);

      } else if (obj instanceof String) {
         return Double.parseDouble((String) obj);

      } else {
         throw new IllegalArgumentException("ValueConvertor : Invalid object class " + Strings.getClassName(obj));
      }
   }


   /**
    * Gives a char value from an object.
    * @param obj Object
    * @return String
    * @throws IllegalArgumentException 
    */
   public static String getChar(Object obj) throws IllegalArgumentException {
      String s = getString(obj);

      if (Strings.getLength(s) == 0) {
         // An empty string raises NullPointerException even though the input was not null.
         throw new NullPointerException("ValueConvertor : Cannot get character from an empty string");
      } else {
         // The result is a one-character String, not a char, taken from the start of the text that
         // getString produced.
         return Strings.substring(s, 0, 1);
      }
   }


   /**
    * Gives a string value from an object.
    * @param obj Object
    * @return String
    * @throws IllegalArgumentException 
    */
   public static String getString(Object obj) throws IllegalArgumentException {
      if (obj == null) {
         throw new NullPointerException("ValueConvertor : Value may not be null");

      } else if (obj instanceof Boolean) {
         return Strings.toString(obj);

      } else if (obj instanceof Byte) {
         return Strings.toString(obj);

      } else if (obj instanceof Short) {
         return Strings.toString(obj);

      } else if (obj instanceof Integer) {
         return Strings.toString(obj);

      } else if (obj instanceof Long) {
         return Strings.toString(obj);

      } else if (obj instanceof Float) {
          return Strings.toString(obj);

      } else if (obj instanceof Double) {
         return Strings.toString(obj);

      } else if (obj instanceof Character) {
         return Strings.toString(obj);

      } else if (obj instanceof String) {
         // A String is returned unchanged, without any trimming or case change.
         return (String) obj;

      } else {
         throw new IllegalArgumentException("ValueConvertor : Invalid object class " + Strings.getClassName(obj));
      }
   }

}
