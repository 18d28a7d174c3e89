package com.torvibex.tool.image.util;

import com.torvibex.tool.Streams;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.EndianReader;

import java.awt.Dimension;
import java.io.BufferedInputStream;

/**
This class checks the size of a JPEG image file.  This is done by parsing
the appropriate file format information from the image header.
*/
public final class CheckJPEGSize
{
private CheckJPEGSize () {}

/**
Read the image size from an input stream assuming the stream is at the beginning of
a JPEG file.
*/
private static Dimension readJpegSize ( BufferedInputStream fin )
throws Exception {
  // The file must start with the SOI marker; any other first value yields null.
  int id = EndianReader.BIG.readStreamShort(fin);
  if ( id != 0xffD8 ) {
    // Not a legal file
    return ( null );
  }

  // Now we are in the blocks with information...
  id = EndianReader.BIG.readStreamShort(fin);
  // Scanning stops at EOI. Markers without a length field (TEM, RST0-7) are passed over without
  // reading any further bytes.
  while ( id != 0xFFD9 ) {
    if ( id == 0xFFD8 ) {
      // Unexpected second SOI marker
      return ( null );
    }
    else if ( id == 0xFF01 ) {
      // TEM marker, no data in block
    }
    else if ( id >= 0xFFD0 && id <= 0xffd7) {
      // RST marker, no data in block
    }
    else if ( id == 0xFFDA	) {
      // SOS, entropy coded data follows
      return ( null);
    }
    else {
      // Read the size of the block
      int size = EndianReader.BIG.readStreamShort(fin);
      // Only baseline SOF0 is recognised. Other frame markers are skipped as ordinary segments, so
      // such files reach SOS and yield null. After the length come one precision byte, then
      // height, then width.
      if ( id == 0xFFC0 ) {
        // SOF0
        @SuppressWarnings("unused")
        int skip = EndianReader.BIG.readStreamByte(fin);
        int height = EndianReader.BIG.readStreamShort(fin);
        int width = EndianReader.BIG.readStreamShort(fin);
        // We have what we need!
        return ( new Dimension(width, height ) );
      }
      else {
        // Other data
        if ( (size - 2) > 0) {
          // The segment length includes its own two bytes. A length of 16 leaves 14 bytes to skip.
          Streams.skipFully(fin, size - 2);
        }
      }
    }
 
    // Read the next marker
    id = EndianReader.BIG.readStreamShort(fin);
  }

  // Reached only when EOI appears before any SOF0.
  return ( null );
}

/**
Check the size of a JPEG file on disk.
@param jpeg_file_path Full path to JPEG file to read.
@return A dimension if the size of the JPEG file can be read, null if not.
*/
public static Dimension getSize ( String jpeg_file_path ) 
throws Exception {
  // Make sure that the file exists

  if ( !FileSystem.fileExists(jpeg_file_path) ) {
    return null;
  }

  BufferedInputStream fin = new BufferedInputStream(
  	FileSystem.openInputStream(jpeg_file_path));
  Dimension size;
  try {
    size = readJpegSize(fin);
  }
  finally {
    fin.close();
  }

  if ( size == null ) {
    Message.printWarning ( "CheckJPEGSize",
    "Failed to find size of JPEG file '" + jpeg_file_path + "'" );
  }

  return size;
}
}
