/*
 * Reads images out of one resource file made of tagged records. The constructor reads only the
 * first byte into format. readChunk walks records, each a 16-bit little-endian length followed by
 * a 16-bit tag, and returns the payload of the first record whose tag matches. loadImage puts that
 * payload between a fixed PNG header and trailer and decodes it with Image.createImage. preload
 * copies the whole resource into memory so that readChunk scans the array instead of reopening the
 * stream, and release drops that copy again.
 */
package com.privabex.utils.j2me;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImageResource {

    /**
     * Resource path, reopened by every stream-based read.
     */
    private String path;
    // first byte of the resource; 1 means every chunk starts with 2 bytes that are not image data
    private byte format;

    // 16-byte PNG header
    private static final byte[] PNG_HEADER = new byte[] {
        (byte)-119, (byte)80, (byte)78, (byte)71, (byte)13, (byte)10, (byte)26, (byte)10,
        (byte)0, (byte)0, (byte)0, (byte)13, (byte)73, (byte)72, (byte)68, (byte)82
    };

    // empty IEND chunk with its CRC
    private static final byte[] PNG_TRAILER = new byte[] {
        0, 0, 0, 0, (byte)73, (byte)69, (byte)78, (byte)68,
        (byte)-82, (byte)66, (byte)96, (byte)-126
    };

    // whole resource, once preloaded
    private byte[] data = null;

    public ImageResource(String resourcePath) throws Exception {
        this.path = resourcePath;

        // Only the format byte is read here; chunk data is read later, from a fresh stream or from
        // the preloaded copy.
        DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(this.path));
        this.format = in.readByte();
        in.close();
        System.gc();
    }

    /**
     * The length field counts the tag and the payload but not itself. A record with length 10
     * therefore holds a 2-byte tag and 8 payload bytes, and the next record starts 12 bytes later.
     * Both branches follow this rule, and both return null when no record has the tag.
     */
    public final byte[] readChunk(int targetId) throws Exception {
        DataInputStream in = null;
        int offset = 1; // start after format byte
        short currentLen = 0;
        short currentTag = 0;

        if (this.data == null) {
            in = new DataInputStream(this.getClass().getResourceAsStream(this.path));
            in.skip(1L);

            byte[] buf = new byte[2];
            in.readFully(buf);
            // Little-endian: buf[0] is the low byte and buf[1] the high byte, and the result is
            // kept as a signed short.
            currentLen = (short)(((buf[1] << 8) | (buf[0] & 0xFF)));

            in.readFully(buf);
            currentTag = (short)(((buf[1] << 8) | (buf[0] & 0xFF)));

            while (currentTag != targetId) {
                // The 2 tag bytes were already read, so only currentLen - 2 payload bytes are left
                // to skip.
                in.skipBytes(currentLen - 2);
                int bytesRead = in.read(buf, 0, buf.length);
                // Fewer than 2 bytes for the next length means the end was reached without a
                // match.
                if (bytesRead < 2) {
                    in.close();
                    System.gc();
                    return null;
                }
                currentLen = (short)(((buf[1] << 8) | (buf[0] & 0xFF)));
                in.readFully(buf);
                currentTag = (short)(((buf[1] << 8) | (buf[0] & 0xFF)));
            }

            byte[] result = new byte[(short)(currentLen - 2)];
            in.readFully(result);
            in.close();
            System.gc();
            return result;
        } else {
            // Offset 1 skips the format byte. Each record's length sits at offset and its tag at
            // offset + 2.
            offset = 1;
            currentLen = (short)(((this.data[offset + 1] << 8) | (this.data[offset] & 0xFF)));
            currentTag = (short)(((this.data[offset + 3] << 8) | (this.data[offset + 2] & 0xFF)));

            while (currentTag != targetId) {
                offset += 2 + currentLen;
                if (offset >= this.data.length) {
                    System.gc();
                    return null;
                }
                currentLen = (short)(((this.data[offset + 1] << 8) | (this.data[offset] & 0xFF)));
                currentTag = (short)(((this.data[offset + 3] << 8) | (this.data[offset + 2] & 0xFF)));
            }

            byte[] result = new byte[(short)(currentLen - 2)];
            // The payload begins after the 2 length bytes and the 2 tag bytes.
            System.arraycopy(this.data, offset + 4, result, 0, result.length);
            System.gc();
            return result;
        }
    }

    public final Image loadImage(int chunkType) throws Exception {
        int skipLen = 0;
        byte[] chunk = this.readChunk(chunkType);

        if (chunk == null) {
            return null;
        }

        int dataLength;
        byte[] pngData;
        // Only format 1 strips bytes; any other value keeps the whole payload.
        if (this.format == 1) {
            // Need to strip first 2 bytes of chunk data
            pngData = new byte[PNG_HEADER.length + chunk.length + PNG_TRAILER.length - 2];
            skipLen = 2;
            dataLength = chunk.length - 2;
        } else {
            pngData = new byte[PNG_HEADER.length + chunk.length + PNG_TRAILER.length];
            dataLength = chunk.length;
        }

        System.arraycopy(PNG_HEADER, 0, pngData, 0, PNG_HEADER.length);
        // For a 100-byte chunk in format 1 the array is 16 + 100 + 12 - 2 = 126 bytes. The 98
        // payload bytes fill positions 16 to 113, and the trailer fills the last 12.
        System.arraycopy(chunk, skipLen, pngData, PNG_HEADER.length, dataLength);
        System.arraycopy(PNG_TRAILER, 0, pngData, pngData.length - PNG_TRAILER.length, PNG_TRAILER.length);

        Image img = Image.createImage(pngData, 0, pngData.length);
        System.gc();
        return img;
    }

    /**
     * Loads the resource at most once; a call while data is set returns at once.
     */
    public final void preload() throws Exception {
        int totalRead = 0;
        int bytesRead = 0;
        int capacity = 0;

        if (this.data != null) {
            return;
        }

        byte[] buffer = new byte[1024];
        DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(this.path));
        capacity = buffer.length;

        // Each read fills the buffer from totalRead onward, and the buffer grows by 1024 whenever
        // it is full. A 2500-byte resource grows 1024, 2048, 3072 and is then trimmed to 2500
        // below.
        while ((bytesRead = in.read(buffer, totalRead, capacity - totalRead)) != -1) {
            totalRead += bytesRead;
            if (totalRead == capacity) {
                capacity += 1024;
                // data briefly holds the growing buffer and is replaced by the trimmed copy after
                // the loop.
                this.data = new byte[capacity];
                System.arraycopy(buffer, 0, this.data, 0, totalRead);
                buffer = this.data;
            }
            System.gc();
        }

        in.close();
        this.data = new byte[totalRead];
        System.arraycopy(buffer, 0, this.data, 0, totalRead);
        System.gc();
    }

    /**
     * With data null again, readChunk goes back to reading the stream.
     */
    public final void release() {
        this.data = null;
        System.gc();
    }
}
