package com.jalbetor.apps.smartexaminer.manager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link Base64InputStream} will read data from another
 * <tt>InputStream</tt>, given in the constructor, and
 * encode it to Base64 notation on the fly.
 */
public final class Base64InputStream extends FilterInputStream {

    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int numSigBytes;
    private int lineLength;
    private boolean breakLines;
    private int options = 1;
    private byte[] decodabet;

    /**
     * Constructs a {@link Base64InputStream} in ENCODE mode. The given
     * options are not used.
     *
     * @param in
     *            the <tt>InputStream</tt> from which to read data.
     * @param options
     *            ignored
     */
    public Base64InputStream(InputStream in, int options) {
	// Always encodes and never inserts line breaks; the options argument is not read.
	super(in);
	this.breakLines = false;
	this.encode = true;
	this.decodabet = Base64Codec.getDecodabet(1);
	// Each group of up to three input bytes becomes four encoded characters held here.
	this.bufferLength = encode ? 4 : 3;
	this.buffer = new byte[bufferLength];
	// -1 marks the buffer as empty, so the next read refills it.
	this.position = -1;
	this.lineLength = 0;

    }

    @Override
    public int read() throws IOException {
	// Do we need to get data?
	if (position < 0) {
	    if (encode) {
		byte[] b3 = new byte[3];
		int numBinaryBytes = 0;
		// Gathers up to three bytes and stops early at end of stream; the real count goes to the
		// codec.
		for (int i = 0; i < 3; i++) {
		    int b = in.read();

		    // If end of stream, b is -1.
		    if (b >= 0) {
			b3[i] = (byte) b;
			numBinaryBytes++;
		    } else {
			break; // out of for loop
		    } // end else: end of stream
		} // end for: each needed input byte

		if (numBinaryBytes > 0) {
		    Base64Codec.encode3to4(b3, 0, numBinaryBytes, buffer, 0, options);
		    position = 0;
		    // All four characters are emitted even for a short final group, so 2 input bytes still
		    // yield 4 output characters.
		    numSigBytes = 4;
		} // end if: got data
		else {
		    return -1; // Must be end of stream
		} // end else
	    } // end if: encoding

	    // Else decoding
	    else {
		byte[] b4 = new byte[4];
		int i = 0;
		for (i = 0; i < 4; i++) {
		    // Read four "meaningful" bytes:
		    int b = 0;
		    do {
			b = in.read();
		    } while (b >= 0 && decodabet[b & 0x7f] <= -5);

		    if (b < 0)
			break; // Reads a -1 if end of stream

		    b4[i] = (byte) b;
		} // end for: each needed input byte

		// Four characters form one group. Zero means a clean end. One to three means truncated
		// input and throws.
		if (i == 4) {
		    numSigBytes = Base64Codec.decode4to3(b4, 0, buffer, 0, options);
		    position = 0;
		} // end if: got four characters
		else if (i == 0) {
		    return -1;
		} // end else if: also padded correctly
		else {
		    // Must have broken out from above.
		    throw new IOException("Improperly padded Base64 input.");
		} // end
	    } // end else: decode
	} // end else: get data

	// Got data?
	if (position >= 0) {
	    // End of relevant data?
	    if (position >= numSigBytes)
		return -1;

	    // With line breaks on, a newline is returned after every 76 characters without consuming a
	    // buffered byte.
	    if (encode && breakLines && lineLength >= 76) {
		lineLength = 0;
		return '\n';
	    } // end if
	    else {
		lineLength++; // This isn't important when decoding

		int b = buffer[position++];

		// After the last buffered byte, position goes back to -1 to force a refill.
		if (position >= bufferLength)
		    position = -1;

		// Masking to 0-255 keeps a byte such as 0xFF from coming back as -1, which callers take as
		// end of stream.
		return b & 0xFF; // This is how you "cast" a byte that's
				 // intended to be unsigned.
	    } // end else
	} // end if: position >= 0

	// Else error
	else {
	    throw new IOException("Error in Base64 code reading stream.");
	} // end else
    } // end read

    /**
     * Calls {@link #read()} repeatedly until the end of stream is reached or
     * <var>len</var> bytes are read. Returns number of bytes read into array or
     * -1 if end of stream is encountered.
     *
     * @param dest
     *            array to hold values
     * @param off
     *            offset for array
     * @param len
     *            max number of bytes to read into array
     * @return bytes read into array or -1 if end of stream is encountered.
     */
    @Override
    public int read(byte[] dest, int off, int len) throws IOException {
	int i;
	int b;
	// Stops at the first -1. Returns -1 only if nothing was read, otherwise the count so far; a
	// len of 0 returns 0.
	for (i = 0; i < len; i++) {
	    if ((b = read()) >= 0)
		dest[off + i] = (byte) b;
	    else if (i == 0)
		return -1;
	    else
		break; // Out of 'for' loop
	} // end for: each byte read
	return i;
    } // end read

} // end class Base64InputStream
