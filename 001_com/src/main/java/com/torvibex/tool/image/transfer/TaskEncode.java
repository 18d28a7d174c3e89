/*
 * Holds everything needed to encode one tile of a shared pixel buffer, then encodes it when run.
 * The constructor only stores its arguments; runTask passes them unchanged to Transfer.encodeTile
 * and writes the resulting Tile into the shared tileList at tileIndex, so the caller can collect
 * results by index once all tasks finish.
 */
package com.torvibex.tool.image.transfer;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.BufferOutputStream;
import com.torvibex.tool.task.Task;

/**
 * Task to encode a tile.
 *
 */
final class TaskEncode
        implements Task {

    /**
     * Module tag passed to Message.printError so logged errors name this task.
     */
    private static final String MODULE = "TaskEncode";

    private Codec[] codecs;
    /**
     * Whole source image, shared with other tasks, with bufferWidth and bufferHeight as its
     * dimensions; the tile fields select the region to encode.
     */
    private int[] buffer;
    private int bufferWidth;
    private int bufferHeight;
    private int tileX;
    private int tileY;
    private int tileWidth;
    private int tileHeight;
    private boolean encodeAlpha;
    private float quality;
    /**
     * Per-thread stream arrays, so whichever thread runs the task encodes with its own reusable
     * streams.
     */
    private ThreadLocal<BufferOutputStream[]> streamBuffers;
    /**
     * Shared result array; this task writes to tileList only at tileIndex.
     */
    private Tile[] tileList;
    private int tileIndex;

    TaskEncode(Codec[] codecs, int[] buffer, int bufferWidth, int bufferHeight,
               int tileX, int tileY, int tileWidth, int tileHeight,
               boolean encodeAlpha, float quality,
               ThreadLocal<BufferOutputStream[]> streamBuffers,
               Tile[] tileList, int tileIndex) {
        this.codecs = codecs;
        this.buffer = buffer;
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.encodeAlpha = encodeAlpha;
        this.quality = quality;
        this.streamBuffers = streamBuffers;
        this.tileList = tileList;
        this.tileIndex = tileIndex;
    }

    /**
     * Execute the task.
     */
    @Override
    public void runTask() {
        try {
            // If encodeTile throws, no assignment happens and this slot keeps its previous value.
            this.tileList[this.tileIndex] = Transfer.encodeTile(
                    this.codecs, this.buffer, this.bufferWidth, this.bufferHeight,
                    this.tileX, this.tileY, this.tileWidth, this.tileHeight,
                    this.encodeAlpha, this.quality, this.streamBuffers);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so one failed tile does not stop the other
            // tasks.
            Message.printError(MODULE, e, "Error while encoding tile");
        }
    }

}
