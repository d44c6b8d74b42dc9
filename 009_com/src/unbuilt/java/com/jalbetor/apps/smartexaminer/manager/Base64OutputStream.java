package com.jalbetor.apps.smartexaminer.manager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link Base64OutputStream} will write data to another
 * <tt>OutputStream</tt>, given in the constructor, and
 * encode/decode to/from Base64 notation on the fly.
 */
public final class Base64OutputStream extends FilterOutputStream {

    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int lineLength;
    private boolean breakLines;
    private byte[] base64; // Four-byte scratch buffer for encoded or decoded output
    private byte[] decodabet;
    private int options;

    /**
     * Constructs a {@link Base64OutputStream} in ENCODE or DECODE mode.
     * <p>
     * Option bit 1 selects encoding, option bit 8 inserts a line break
     * every 76 encoded characters.
     *
     * @param out
     *            the <tt>OutputStream</tt> to which data will be written.
     * @param options
     *            Specified options.
     */
    public Base64OutputStream(OutputStream out, int options) {
	super(out);
	this.breakLines = (options & 8) != 0;
	this.encode = (options & 1) != 0;
	// Encoding gathers three raw bytes per block, decoding gathers four characters.
	this.bufferLength = encode ? 3 : 4;
	this.buffer = new byte[bufferLength];
	this.position = 0;
	this.lineLength = 0;
	this.lineSeparator = false;
	// Scratch output for one block; when decoding, decode4to3 reports how many of its bytes are
	// valid.
	this.base64 = new byte[4];
	this.options = options;
	this.decodabet = Base64Codec.getDecodabet(options);
    } // end constructor

    /**
     * Writes the byte to the output stream after converting to/from Base64
     * notation. When encoding, bytes are buffered three at a time before the
     * output stream actually gets a write() call. When decoding, bytes are
     * buffered four at a time.
     *
     * @param theByte
     *            the byte to write
     */
    @Override
    public void write(int theByte) throws IOException {
	// Encode?
	if (encode) {
	    buffer[position++] = (byte) theByte;
	    if (position >= bufferLength) { // Enough to encode.

		// lineLength grows by four per block, so with breaks on a newline follows every 19 blocks
		// (76 characters).
		out.write(Base64Codec.encodeBlock(base64, buffer, bufferLength, options));

		lineLength += 4;
		if (breakLines && lineLength >= 76) {
		    out.write('\n');
		    lineLength = 0;
		} // end if: end of line

		position = 0;
	    } // end if: enough to output
	} // end if: encoding

	// Else, Decoding
	else {
	    // Meaningful Base64 character?
	    if (decodabet[theByte & 0x7f] > -5) {
		buffer[position++] = (byte) theByte;
		if (position >= bufferLength) { // Enough to output.
		    int len = Base64Codec.decode4to3(buffer, 0, base64, 0, options);
		    out.write(base64, 0, len);
		    position = 0;
		} // end if: enough to output
	    } // end if: meaningful base64 character
	    else if (decodabet[theByte & 0x7f] != -5) {
		throw new IOException("Invalid character in Base64 data.");
	    }

	} // end else: decoding
    } // end write

    /**
     * Calls {@link #write(int)} operations again and again, until end of array
     * or length reached.
     *
     * @param theBytes
     *            array from which to read bytes
     * @param off
     *            offset for array
     * @param len
     *            max number of bytes to read into array
     */
    @Override
    public void write(byte[] theBytes, int off, int len) throws IOException {
	for (int i = 0; i < len; i++) {
	    // Every byte goes through write(int), so buffering and line breaks behave the same as
	    // single-byte writes.
	    write(theBytes[off + i]);
	} // end for: each byte written

    } // end write

    /**
     * Writes any pending encoded bytes and closes the stream.
     *
     * @throws IOException
     *             if decoding input was not properly padded or the
     *             underlying stream fails.
     */
    @Override
    public void close() throws IOException {
	// 1. Ensure that pending characters are written
	if (position > 0) {
	    if (encode) {
		out.write(Base64Codec.encodeBlock(base64, buffer, position, options));
		position = 0;
	    } // end if: encoding
	    else {
		super.close();
		throw new IOException("Base64 input not properly padded.");
	    } // end else: decoding
	} // end if: buffer partially full

	// 2. Actually close the stream
	// Base class both flushes and closes.
	super.close();

	// With the buffer and stream nulled, any write after close fails with a NullPointerException.
	buffer = null;
	out = null;
    }

    private boolean lineSeparator;

} // end class Base64OutputStream
