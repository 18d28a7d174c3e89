package com.torvibex.tool.image.transfer;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.BufferOutputStream;
import com.torvibex.tool.task.TaskManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Class performing tiled encoding and decoding of images.
 *
 */
public final class Transfer {

        /** Available codecs used for image encoding : first code it faster, the ones after can be more efficient depending on the image */
        private static Codec[] getEncodeCodecs() {
                // Codecs are tried in this order and identified by getCodecIdentifier when
                // decoding, so identifiers must stay distinct. Because encodeTile stops at the
                // first successful CodecUniform, it should stay ahead of the others.
                return new Codec[]{new CodecUniform(), new CodecLZW(), new CodecJPEG()};
        }

        /** Available codecs used for float raster encoding : first code it faster, the ones after can be more efficient depending on the image */
        private static Codec[] getRasterCodecs() {
                // Decoding looks codecs up in this same list, so a raster can only be read back if
                // its encoder is listed here.
                return new Codec[]{new CodecUniform(), new CodecRaw()};
        }

        /**
         * Encode a tile. This method will attempt to encode the tile with every codec and keep the one
         * providing the most compression.
         * @param codecs   The codecs used to encode the tile.
         * @param buffer   The buffer containing the tile to encode.
         * @param bufw     The buffer's width.
         * @param bufh     The buffer's height.
         * @param x        The tile's abscisse in the buffer.
         * @param y        The tile's ordinate in the buffer.
         * @param tw       The tile's width.
         * @param th       The tile's height.
         * @param alpha    Boolean indicating if the image having this tile has non-uniform alpha.
         * @param quality  Encoding quality, from 0 to 1, 1 for lossless encoding.
         * @param buffers  Buffers used to store temporary encoding output.
         * @throws Exception On encoding errors.
         */
        static Tile encodeTile(Codec[] codecs, int[] buffer, int bufw, int bufh, int x, int y, int tw, int th, boolean alpha, float quality, ThreadLocal<BufferOutputStream[]> buffers) throws Exception {
                // Get the buffer streams
                BufferOutputStream[] bs;
                // Each thread keeps one stream per codec and reuses it for every tile it encodes,
                // so every call sharing this ThreadLocal must pass a codec list of the same
                // length.
                if ((bs = buffers.get()) == null) {
                        bs = new BufferOutputStream[codecs.length];
                        for (int i=0; i<bs.length; i++)
                                bs[i] = new BufferOutputStream();
                        buffers.set(bs);
                }
                // Try all the codecs and keep the most efficient
                int besti = -1;
                int bestsize = 0;
                for (int i=0; i<codecs.length; i++) {
                        BufferOutputStream os;
                        (os = bs[i]).clear();
                        boolean b = codecs[i].code(buffer, bufw, bufh, x, y, tw, th, os, alpha, quality);
                        // A false return means the codec declined the tile, and its output is
                        // ignored. The strict comparison below keeps the earlier codec when sizes
                        // are equal.
                        if (b)
                                if (besti < 0 || os.getSize() < bestsize) {
                                        besti = i;
                                        bestsize = os.getSize();
                                        // If the uniform codec succeeded then we won't do better
                                        if (codecs[i] instanceof CodecUniform)
                                                break;
                                }
                }
                // This is reached only when every codec returned false for this tile.
                if (besti < 0)
                        throw new RuntimeException("Transfer : Unable to code a tile");
                byte id = codecs[besti].getCodecIdentifier();
                // The copy is required because this thread's stream is cleared and overwritten
                // when it encodes its next tile.
                byte[] cp = bs[besti].cloneBuffer();
                return new Tile(id, cp, cp.length);
        }

        /**
         * Create a new Tiled image, storing an encoded version of the buffer.
         *
         * @param buffer  Buffer of argb values.
         * @param bufw    Buffer width.
         * @param bufh    Buffer height.
         * @param quality Encoding quality, from 0 to 1, 1 for lossless encoding.
         */
        public static TiledImage code(int[] buffer, int bufw, int bufh, float quality) throws Exception {
                if (buffer == null)
                        throw new IllegalArgumentException("Transfer : Buffer is null");
                if (bufw <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer width : "+bufw);
                if (bufh <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer height : "+bufh);
                if (buffer.length < bufw*bufh)
                        throw new IllegalArgumentException("Transfer : Buffer too small "+buffer.length+" for size "+(bufw*bufh)+" ("+bufw+","+bufh+")");
                if (quality < 0 || quality > 1)
                        throw new IllegalArgumentException("Transfer : Wrong quality : "+quality);
                // The elapsed time is used only in the statistics message.
                long ctime = System.currentTimeMillis();
                // Init the codecs and the buffer stream allocator
                Codec[] codecs = getEncodeCodecs();
                ThreadLocal<BufferOutputStream[]> buffers = new ThreadLocal<BufferOutputStream[]>();
                // Test the presence of an uniform alpha in the image
                int alpha = AlphaBand.getUniformAlpha(buffer, bufw, bufh);
                // A negative value means alpha varies, so the codecs carry alpha per tile.
                // Otherwise the single value is stored in the TiledImage and written back after
                // decoding.
                boolean halpha = alpha < 0;
                // Create the tiles
                int dim = 1<<7;
                // The count is rounded up and the last column keeps the remainder. For example,
                // bufw=300 gives numx=(299)/128+1=3, lastx=2 and ltw=300-256=44.
                int numx = (bufw-1)/dim+1;
                int numy = (bufh-1)/dim+1;
                int lastx = numx-1;
                int lasty = numy-1;
                int ltw = bufw-(lastx<<7);
                int lth = bufh-(lasty<<7);
                Tile[] tiles = new Tile[numx*numy];
                int ctask = 0;
                ArrayList tasks = new ArrayList<>(tiles.length);
                for (int y=0; y<numy; y++)
                        for (int x=0; x<numx; x++) {
                                int tx = x<<7, ty = y<<7, tw = x==lastx ? ltw : dim, th = y==lasty ? lth : dim;
                                // Tiles are stored row-major at index y*numx+x, and the decoders
                                // consume them in the same order.
                                tasks.add(new TaskEncode(codecs, buffer, bufw, bufh, tx, ty, tw, th, halpha, quality, buffers, tiles, ctask++));
                        }
                // The statistics below read every slot of tiles, so this call must return only
                // once every task has filled its slot.
                TaskManager.run("Image transfer encoding", tasks);
                ctime = System.currentTimeMillis()-ctime;
                // Print some statistics
                int initsize = 4*bufw*bufh;
                // The uncompressed size counts 4 bytes per argb pixel.
                int finalsize = 0;
                for (int i=0; i<tiles.length; i++)
                        finalsize += tiles[i].getBufferSize();
                Message.print("Transfer", "Compressed "+(halpha ? "alpha-" : "")+"image "+initsize/1024+"K into "+finalsize/1024+"K ("+(finalsize*100/initsize)+"%,"+(initsize/finalsize)+":1"+(quality < 1 ? ",lossy" : "")+") in "+ctime+"ms");
                // Return the tiled image
                return new TiledImage(bufw, bufh, 128, 128, alpha, tiles);
        }

        /**
         * Create a new Tiled image, storing an encoded version of the float buffer.
         *
         * @param buffer  Buffer of floats.
         * @param bufw    Buffer width.
         * @param bufh    Buffer height.
         */
        public static TiledImage codeRaster(float[] buffer, int bufw, int bufh) throws Exception {
                if (buffer == null)
                        throw new IllegalArgumentException("Transfer : Buffer is null");
                if (bufw <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer width : "+bufw);
                if (bufh <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer height : "+bufh);
                if (buffer.length < bufw*bufh)
                        throw new IllegalArgumentException("Transfer : Buffer too small "+buffer.length+" for size "+(bufw*bufh)+" ("+bufw+","+bufh+")");
                long ctime = System.currentTimeMillis();
                // Create an int buffer to encode
                int[] ibuffer = new int[bufw*bufh];
                // The float bits are reinterpreted as ints so the int codecs can carry them.
                // floatToIntBits maps every NaN to the single canonical NaN, so NaN payloads are
                // not preserved.
                for (int i=0; i<ibuffer.length; i++)
                        ibuffer[i] = Float.floatToIntBits(buffer[i]);
                // Init the codecs and the buffer stream allocator
                Codec[] codecs = getRasterCodecs();
                ThreadLocal<BufferOutputStream[]> buffers = new ThreadLocal<BufferOutputStream[]>();
                // Create the tiles
                int dim = 1<<7;
                int numx = (bufw-1)/dim+1;
                int numy = (bufh-1)/dim+1;
                int lastx = numx-1;
                int lasty = numy-1;
                int ltw = bufw-(lastx<<7);
                int lth = bufh-(lasty<<7);
                Tile[] tiles = new Tile[numx*numy];
                int ctask = 0;
                ArrayList tasks = new ArrayList<>(tiles.length);
                for (int y=0; y<numy; y++)
                        for (int x=0; x<numx; x++) {
                                int tx = x<<7, ty = y<<7, tw = x==lastx ? ltw : dim, th = y==lasty ? lth : dim;
                                // Quality is fixed at 1 and alpha at false because the float bit
                                // patterns must come back exactly and a raster has no alpha band.
                                tasks.add(new TaskEncode(codecs, ibuffer, bufw, bufh, tx, ty, tw, th, false, 1, buffers, tiles, ctask++));
                        }
                TaskManager.run("Raster transfer encoding", tasks);
                ctime = System.currentTimeMillis()-ctime;
                // Print some statistics
                int initsize = 4*bufw*bufh;
                int finalsize = 0;
                for (int i=0; i<tiles.length; i++)
                        finalsize += tiles[i].getBufferSize();
                Message.print("Transfer", "Compressed float raster "+initsize/1024+"K into "+finalsize/1024+"K ("+(finalsize*100/initsize)+"%,"+(initsize/finalsize)+":1) in "+ctime+"ms");
                // Return the tiled image
                return new TiledImage(bufw, bufh, 128, 128, 0, tiles);
        }

        /**
         * Decode a tile at a given position in the buffer.
         * @param tile     The tile to decode.
         * @param codecs   The codecs used to decode the tile.
         * @param buffer   The buffer where the tile will be decoded.
         * @param bufw     The buffer's width.
         * @param bufh     The buffer's height.
         * @param x        The tile's abscisse in the buffer.
         * @param y        The tile's ordinate in the buffer.
         * @param tw       The tile's width.
         * @param th       The tile's height.
         * @param alpha    Boolean indicating if the image having this tile has non-uniform alpha.
         * @throws Exception On decoding errors.
         */
        private static void decodeTile(Tile tile, Codec[] codecs, int[] buffer, int bufw, int bufh, int x, int y, int tw, int th, boolean alpha) throws Exception {
                // Identify the codec
                Codec codec = null;
                // The first codec with a matching identifier is used. An identifier missing from
                // the list aborts only this tile.
                for (int i=0; i<codecs.length; i++)
                        if (codecs[i].getCodecIdentifier() == tile.getCodecIdentifier()) {
                                codec = codecs[i];
                                break;
                        }
                if (codec == null)
                        throw new RuntimeException("Transfer : Unable to find codec "+tile.getCodecIdentifier());
                // Start reading
                ByteArrayInputStream is = new ByteArrayInputStream(tile.getBuffer(), 0, tile.getBufferSize());
                // The stream covers only the first getBufferSize bytes of the tile's array.
                codec.decode(buffer, bufw, bufh, x, y, tw, th, is, alpha);
                is.close();
        }

        /**
         * Decode a tiled image and store it into a buffer.
         *
         * @param image   The tiled image.
         * @param buffer  Buffer to put the image's upper left corner into.
         * @param bufw    Buffer width.
         * @param bufh    Buffer height.
         */
        public static void decode(TiledImage image, int[] buffer, int bufw, int bufh, int x, int y) throws Exception {
                if (buffer == null)
                        throw new IllegalArgumentException("Transfer : Buffer is null");
                if (bufw <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer width : "+bufw);
                if (bufh <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer height : "+bufh);
                if (buffer.length < bufw*bufh)
                        throw new IllegalArgumentException("Transfer : Buffer too small "+buffer.length+" for size "+(bufw*bufh)+" ("+bufw+","+bufh+")");
                if (x < 0)
                        throw new IllegalArgumentException("Transfer : Wrong x : "+x);
                if (y < 0)
                        throw new IllegalArgumentException("Transfer : Wrong y : "+y);
                if (x >= bufw)
                        throw new IllegalArgumentException("Transfer : Wrong x : "+x+" for buffer width "+bufw);
                if (y >= bufh)
                        throw new IllegalArgumentException("Transfer : Wrong y : "+y+" for buffer height "+bufh);
                int w = image.getImageWidth();
                int h = image.getImageHeight();
                // The image plus its offset must fit inside the buffer. The checks above only
                // guarantee that the offset itself lies inside.
                if (x+w > bufw)
                        throw new RuntimeException("Transfer : Buffer too small (width) "+bufw+" for "+x+"+"+w);
                if (y+h > bufh)
                        throw new RuntimeException("Transfer : Buffer too small (height) "+bufh+" for "+y+"+"+h);
                // Get the properties of the tiles
                int tw = image.getTileWidth();
                int th = image.getTileHeight();
                // Tile counts are rebuilt from the stored tile size, mirroring the encoder. For
                // example, w=300 and tw=128 give numx=3 and ltw=44.
                int numx = (w-1)/tw+1;
                int numy = (h-1)/th+1;
                int lastx = numx-1;
                int lasty = numy-1;
                int ltw = w-lastx*tw;
                int lth = h-lasty*th;
                // Get the uniform alpha value, negative if the alpha is not uniform
                int alpha = image.getUniformAlpha();
                // When alpha is uniform, tiles are decoded without alpha, and the value is then
                // written back over the image's area of the buffer only.
                boolean halpha = alpha < 0;
                // Process every tile
                int ctile = 0;
                Tile[] tiles = image.getTiles();
                Codec[] codecs = getEncodeCodecs();
                for (int cy=0; cy<numy; cy++)
                        for (int cx=0; cx<numx; cx++)
                                try {
                                        // ctile++ is evaluated before the call, so a tile that
                                        // fails still advances the index. The failure is logged,
                                        // decoding continues, and that area keeps its previous
                                        // content.
                                        decodeTile(tiles[ctile++], codecs, buffer, bufw, bufh, x+cx*tw, y+cy*th, cx==lastx ? ltw : tw, cy==lasty ? lth : th, halpha);
                                } catch (Exception e) {
                                        Message.printError("Transfer", e, "Error while decoding tile");
                                }
                // Put the alpha values back where they should be
                if (!halpha)
                        AlphaBand.setUniformAlpha(alpha, buffer, y*bufw+x, bufw, w, h);
        }

        /**
         * Decode a float tiled image and store it into a buffer.
         *
         * @param image   The tiled image.
         * @param buffer  Buffer to put the image's upper left corner into.
         * @param bufw    Buffer width.
         * @param bufh    Buffer height.
         */
        public static void decodeRaster(TiledImage image, float[] buffer, int bufw, int bufh, int x, int y) throws Exception {
                if (buffer == null)
                        throw new IllegalArgumentException("Transfer : Buffer is null");
                if (bufw <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer width : "+bufw);
                if (bufh <= 0)
                        throw new IllegalArgumentException("Transfer : Wrong buffer height : "+bufh);
                if (buffer.length < bufw*bufh)
                        throw new IllegalArgumentException("Transfer : Buffer too small "+buffer.length+" for size "+(bufw*bufh)+" ("+bufw+","+bufh+")");
                if (x < 0)
                        throw new IllegalArgumentException("Transfer : Wrong x : "+x);
                if (y < 0)
                        throw new IllegalArgumentException("Transfer : Wrong y : "+y);
                if (x >= bufw)
                        throw new IllegalArgumentException("Transfer : Wrong x : "+x+" for buffer width "+bufw);
                if (y >= bufh)
                        throw new IllegalArgumentException("Transfer : Wrong y : "+y+" for buffer height "+bufh);
                // Get the properties of the image
                int w = image.getImageWidth();
                int h = image.getImageHeight();
                if (x+w > bufw)
                        throw new RuntimeException("Transfer : Buffer too small (width) "+bufw+" for "+x+"+"+w);
                if (y+h > bufh)
                        throw new RuntimeException("Transfer : Buffer too small (height) "+bufh+" for "+y+"+"+h);
                int tw = image.getTileWidth();
                int th = image.getTileHeight();
                // One scratch tile of full tile size is reused for every tile, with a row stride
                // of tw.
                int[] tilebuf = new int[tw*th];
                int numx = (w-1)/tw+1;
                int numy = (h-1)/th+1;
                int lastx = numx-1;
                int lasty = numy-1;
                int ltw = w-lastx*tw;
                int lth = h-lasty*th;
                // Process every tile
                int ctile = 0;
                Tile[] tiles = image.getTiles();
                Codec[] codecs = getRasterCodecs();
                for (int cy=0; cy<numy; cy++)
                        for (int cx=0; cx<numx; cx++)
                                try {
                                        Tile tile = tiles[ctile++];
                                        int tilew = cx==lastx ? ltw : tw;
                                        int tileh = cy==lasty ? lth : th;
                                        // Each tile is decoded at (0,0) in the scratch buffer, and
                                        // an edge tile fills only its top-left tilew x tileh part.
                                        decodeTile(tile, codecs, tilebuf, tw, th, 0, 0, tilew, tileh, false);
                                        int bufi = x+cx*tw;
                                        int bufj = y+cy*th;
                                        for (int i=0; i<tileh; i++) {
                                                // Scratch rows advance by tw and target rows by
                                                // bufw. For example, i=2 with tw=128 starts at
                                                // tilei=256, and the target starts at
                                                // (bufj+2)*bufw+bufi.
                                                int tilei = i*tw, pixi = (bufj+i)*bufw+bufi;
                                                for (int j=0; j<tilew; j++)
                                                        buffer[pixi++] = Float.intBitsToFloat(tilebuf[tilei++]);
                                        }
                                } catch (Exception e) {
                                        // As with images, a failed tile is logged and its area of
                                        // the float buffer is left unchanged.
                                        Message.printError("Transfer", e, "Error while decoding raster tile");
                                }
        }

        /**
         * The class has only static methods, so instances are never created.
         */
        private Transfer() {

        }

}
