/*
 * Wraps a byte stream and hands out its Base64 encoding one byte at a time. Each refill reads up
 * to three raw bytes and encodes them through FileEncoder.access$100 into a four-byte buffer.
 * Those bytes are then returned until the buffer is used up, and a pos of -1 marks that the next
 * group must be read. I/O errors escape unchecked through rethrow, because the overridden read
 * methods declare no exceptions.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends FilterInputStream
{
    private boolean breakLines;
    private boolean encoding;
    private byte[] buffer;
    private int bufferSize;
    private int bufferLength;
    private int pos;
    private int lineLength;
    /**
     * Passed to the FileEncoder helper on every refill; the constructor keeps this default.
     */
    private int options = 1;
    private byte[] alphabet;
    
    // Always encodes without line breaks; the options argument is not used.
    public Base64InputStream(final InputStream inputStream, final int options) {
        super(inputStream);
        this.breakLines = false;
        this.encoding = true;
        // encoding is true at this point, so four output bytes are buffered per group.
        this.bufferSize = (this.encoding ? 4 : 3);
        this.buffer = new byte[this.bufferSize];
        this.pos = -1;
        this.lineLength = 0;
        this.alphabet = FileEncoder.access$000(1);
    }
    
    @Override
    public int read() {
        try {
            // A negative pos means the buffer is spent and the next group must be read first.
            if (this.pos < 0) {
                if (this.encoding) {
                    final byte[] chunk = new byte[3];
                    int count = 0;
                    // Stops early at end of input, so the last group may hold only one or two
                    // bytes.
                    for (int i = 0; i < 3; ++i) {
                        final int value = this.in.read();
                        if (value < 0) {
                            break;
                        }
                        chunk[i] = (byte)value;
                        ++count;
                    }
                    // End of stream is reported only when not a single byte could be read for a
                    // new group.
                    if (count <= 0) {
                        return -1;
                    }
                    FileEncoder.access$100(chunk, 0, count, this.buffer, 0, this.options);
                    this.pos = 0;
                    // Set to 4 whatever count is, so each group of one to three input bytes yields
                    // four output bytes: five input bytes give 4 + 4 = 8.
                    this.bufferLength = 4;
                }
                else {
                    final byte[] quad = new byte[4];
                    int count;
                    int value;
                    for (count = 0; count < 4; ++count) {
                        do {
                            value = this.in.read();
                        } while (value >= 0 && this.alphabet[value & 0x7F] <= -5);
                        if (value < 0) {
                            break;
                        }
                        quad[count] = (byte)value;
                    }
                    if (count == 4) {
                        this.bufferLength = FileEncoder.access$200(quad, 0, this.buffer, 0, this.options);
                        this.pos = 0;
                    }
                    else {
                        if (count == 0) {
                            return -1;
                        }
                        throw new IOException("Improperly padded Base64 input.");
                    }
                }
            }
            if (this.pos >= 0) {
                if (this.pos >= this.bufferLength) {
                    return -1;
                }
                if (this.encoding && this.breakLines && this.lineLength >= 76) {
                    this.lineLength = 0;
                    return 10;
                }
                ++this.lineLength;
                final byte next = this.buffer[this.pos++];
                // Once all four bytes are handed out, pos goes back to -1 so the next call reads a
                // new group.
                if (this.pos >= this.bufferSize) {
                    this.pos = -1;
                }
                return next & 0xFF;
            }
            throw new IOException("Error in Base64 code reading stream.");
        }
        catch (Throwable t) {
            // A checked IOException from the wrapped stream leaves here unchanged, even though
            // read declares none.
            throw rethrow(t);
        }
    }
    
    @Override
    public int read(final byte[] target, final int offset, final int length) {
        int count = 0;
        // Each byte goes through read(), so grouping and end of input behave exactly as with
        // single-byte reads.
        while (count < length) {
            final int value = this.read();
            if (value < 0) {
                // Returns -1 only if nothing was copied; a partial block returns its count, and
                // the following call returns -1.
                if (count == 0) {
                    return -1;
                }
                break;
            }
            else {
                target[offset + count] = (byte)value;
                ++count;
            }
        }
        return count;
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
