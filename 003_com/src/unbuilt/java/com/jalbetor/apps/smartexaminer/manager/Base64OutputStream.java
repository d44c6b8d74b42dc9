/*
 * Passes bytes written to it through Base64 encoding or decoding, chosen by bit 0x1 of options,
 * and writes the result to the wrapped stream. Input collects in buffer, three bytes per group
 * when encoding or four accepted characters when decoding. Each full group is converted by a
 * FileEncoder helper. close flushes a partial encoding group before closing the wrapped stream.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream
{
    private boolean breakLines;
    private boolean encoding;
    private byte[] buffer;
    private int bufferSize;
    private int bufferPos;
    private int lineLength;
    private boolean padded;
    private byte[] outBuffer;
    private int options;
    private byte[] alphabet;
    
    public Base64OutputStream(final OutputStream outputStream, final int options) {
        super(outputStream);
        // Bit 0x8 adds a newline after every 76 output characters, and only while encoding.
        this.breakLines = (options & 0x8) != 0x0;
        this.encoding = (options & 0x1) != 0x0;
        // Encoding gathers three raw bytes per group; decoding gathers four characters.
        this.bufferSize = (this.encoding ? 3 : 4);
        this.buffer = new byte[this.bufferSize];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.padded = false;
        this.outBuffer = new byte[4];
        this.options = options;
        this.alphabet = FileEncoder.access$000(options);
    }
    
    @Override
    public void write(final int value) throws IOException {
        if (this.encoding) {
            this.buffer[this.bufferPos++] = (byte)value;
            if (this.bufferPos >= this.bufferSize) {
                this.out.write(FileEncoder.access$300(this.outBuffer, this.buffer, this.bufferSize, this.options));
                // Each encoded group counts as four characters, so with line breaks a newline
                // follows every 19th group, since 19 × 4 = 76.
                this.lineLength += 4;
                if (this.breakLines && this.lineLength >= 76) {
                    this.out.write(10);
                    this.lineLength = 0;
                }
                this.bufferPos = 0;
            }
        }
        else if (this.alphabet[value & 0x7F] > -5) {
            this.buffer[this.bufferPos++] = (byte)value;
            if (this.bufferPos >= this.bufferSize) {
                // access$200 returns how many decoded bytes it produced, and only that many are
                // written.
                final int decodedLength = FileEncoder.access$200(this.buffer, 0, this.outBuffer, 0, this.options);
                this.out.write(this.outBuffer, 0, decodedLength);
                this.bufferPos = 0;
            }
        }
        else if (this.alphabet[value & 0x7F] != -5) {
            throw new IOException("Invalid character in Base64 data.");
        }
    }
    
    @Override
    public void write(final byte[] source, final int offset, final int length) throws IOException {
        for (int i = 0; i < length; ++i) {
            // Each byte is forwarded to write(int), so a group may span several calls.
            this.write(source[offset + i]);
        }
    }
    
    @Override
    public void close() {
        try {
            final Base64OutputStream base64OutputStream = this;
            // For leftover bytes, a partial encoding group is encoded and written, while a partial
            // decoding group is an error.
            if (base64OutputStream.bufferPos > 0) {
                if (!base64OutputStream.encoding) {
                    // The wrapped stream is closed before the padding error is thrown.
                    super.close();
                    throw new IOException("Base64 input not properly padded.");
                }
                base64OutputStream.out.write(FileEncoder.access$300(base64OutputStream.outBuffer, base64OutputStream.buffer, base64OutputStream.bufferPos, base64OutputStream.options));
                base64OutputStream.bufferPos = 0;
            }
            super.close();
            this.buffer = null;
            // With buffer and out cleared, the stream must not be written to after close.
            this.out = null;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
