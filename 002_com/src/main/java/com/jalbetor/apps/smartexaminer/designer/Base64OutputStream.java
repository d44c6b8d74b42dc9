/*
 * Streams Base64 through to a wrapped output stream, either encoding or decoding depending on the
 * options. Encoding gathers input bytes three at a time and writes each full group as four
 * characters from Base64Codec.encodeBlock. Decoding gathers characters four at a time and writes
 * the bytes Base64Codec.decodeBlock produces. A partial group left at the end is handled only in
 * close, so close must be called to finish the output.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream {
	private boolean encoding;
	private int bufferPos;
	private byte[] buffer;
	private int bufferSize;
	private int lineLength;
	private boolean breakLines;
	private byte[] scratch;
	private boolean finished;
	private int options;
	private byte[] alphabet;

	public Base64OutputStream(OutputStream out, int options) {
		super(out);
		// Option bit 8 breaks lines, bit 1 selects encoding.
		breakLines = ((options & 8) != 0);
		encoding = ((options & 1) != 0);
		// Three raw bytes correspond to four Base64 characters, so the group is 3 when encoding
		// and 4 when decoding.
		bufferSize = encoding ? 3 : 4;
		buffer = new byte[bufferSize];
		bufferPos = 0;
		lineLength = 0;
		finished = false;
		scratch = new byte[4];
		this.options = options; 
		alphabet = Base64Codec.decodeTable(options);
	}

	@Override
	public final void write(int theByte) throws IOException {
		if (encoding) {
			buffer[bufferPos++] = (byte) theByte;
			if(bufferPos >= bufferSize) {
				out.write(Base64Codec.encodeBlock(scratch, buffer, bufferSize, options));
				// Each full group adds four characters. With line breaks on, a newline follows
				// once 76 characters are reached, which is after 19 groups.
				lineLength += 4;
				if (breakLines && lineLength >= 76) {
					out.write('\n');
					lineLength = 0;
				}
				bufferPos = 0;
			}
		} else {
			// Table value -5 marks whitespace, which is skipped.
			if (alphabet[ (theByte & 0177) ] > -5) {
				buffer[bufferPos++] = (byte) theByte;
				if (bufferPos >= bufferSize) {
					// The len bytes that decodeBlock reports are the ones written from scratch.
					int len = Base64Codec.decodeBlock(buffer, 0, scratch, 0, options);
					out.write(scratch, 0, len);
					bufferPos = 0;
				}
			} else if (alphabet[ (theByte & 0177) ] != -5) {
				throw new IOException("Invalid character in Base64 data.");
			}
		}
	}

	@Override
	public final void write(byte[] theBytes, int off, int len) throws IOException {
		for (int i = 0; i < len; i++)
			write(theBytes[off + i]);
	}

	@Override
	public final void close() {
		try {
			// In decoding mode any leftover characters are an error, raised after the wrapped
			// stream is closed. In encoding mode the short group is encoded; for example, after 5
			// bytes one group was written and the last 2 are encoded here.
			if (bufferPos > 0) {
				if (!encoding) {
					super.close();
					throw new IOException("Base64 input not properly padded.");
				} else {
					out.write(Base64Codec.encodeBlock(scratch, buffer, bufferPos, options));
					bufferPos = 0;
				}
			}
			super.close();
			buffer = null;
			out = null;
		} catch (Throwable e) {
			// The IOException raised above also ends up here. It leaves close unchecked through
			// rethrow, since close declares no checked exceptions.
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
