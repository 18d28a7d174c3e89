package com.torvibex.tool.image;

/**
 * This class is responsible for storing the state of the writing of an image.
 */

public final class WriteStatus
{
   // Constants

   /** Aborted writing. */
   public final static int ABORTED = 1;

   /** Invalid color model . */
   public final static int INVALID_TYPE = 2;

   /** Invalid pixel size. */
   public final static int INVALID_PIXEL_SIZE = 3;

   /** Image is too large. */
   public final static int IMAGE_TOO_LARGE = 4;

   /** Image is too small. */
   public final static int IMAGE_TOO_SMALL = 5;

   /** Other reasons. */
   public final static int OTHER = 6;

   // Attributes

   /** Error code. */
   private int errorCode;

   /** Internal error code. */
   private int internalErrorCode;

   /** Error message. */
   private String errorMessage;

   /**
    * Constructor taking error code as parameter.
    *
    * <BLOCKQUOTE><DL>
    * <DT><b>Parameters:</b>
    * <DD><UL>
    *     <LI><code>errorCode</code>Error code.</UL>  
    * </DL>
    * </BLOCKQUOTE>
    */
   public WriteStatus( int errorCode)
   { this( errorCode, 0, ""); }


   /**
    * Constructor taking error code, internal error code and error message
    * as parameters.
    *
    * <BLOCKQUOTE><DL>
    * <DT><b>Parameters:</b>
    * <DD><UL>
    *     <LI><code>errorCode</code>Error code.
    *     <LI><code>internalErrorCode</code>Special internal error code.
    *     <LI><code>errorMessage</code>Error message.</UL>  
    * </DL>
    * </BLOCKQUOTE>
    */
   public WriteStatus( int errorCode, int internalErrorCode, String errorMessage)
   {
      // The value is not checked against the constants 1 to 6.
      this.errorCode = errorCode;
      // The single-argument constructor sets this to 0 and the message to "".
      this.internalErrorCode = internalErrorCode;
      // Stored as given. A null message appears as 'null' in toString.
      this.errorMessage = errorMessage;
   } // end of constructor


   /**
    * Get error code.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE> error code.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final int getErrorCode()
   { return errorCode; }


   /**
    * Get internal error code.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE> internal error code.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final int getInternalErrorCode()
   { return internalErrorCode; }


   /**
    * Get error message.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>String</CODE> error message.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final String getErrorMessage()
   { return errorMessage; }


   /** Display status object. */
   public final String toString()
   {
      // For example, new WriteStatus(4) prints "[WriteStatus:code=4,internal-code=0,message='']".
      return "[WriteStatus:code="+errorCode+
         ",internal-code="+internalErrorCode+",message='"+errorMessage+"']";
   } // end of toString

} // end of class WriteStatus
