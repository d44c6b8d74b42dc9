/*
 * A stream filter that Base64-encodes or decodes bytes on their way to the wrapped stream, as
 * chosen by option bit 0x1. Bytes collect in a 3-byte group when encoding, or a 4-byte group when
 * decoding. Each full group is converted through Base64Codec and written at once, and close
 * flushes or rejects the last partial group.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream {
	private boolean encoding;
	private int position;
	private byte[] buffer;
	private int bufferLength;
	private int lineLength;
	private boolean breakLines;
	private byte[] b4;
	private boolean suspendEncoding;
	private int options;
	private byte[] alphabet;
	
	public Base64OutputStream(OutputStream out, int options) {
		super(out);
		// Bit 0x8 turns on line breaks, which only the encoding path uses.
		breakLines = (options & 0x8) != 0;
		encoding = (options & 0x1) != 0;
		bufferLength = encoding ? 3 : 4;
		buffer = new byte[bufferLength];
		position = 0;
		lineLength = 0;
		suspendEncoding = false;
		b4 = new byte[4];
		this.options = options;
		alphabet = Base64Codec.getDecodingTable(options);
	}
	
	@Override
	public final void write(int theByte) throws IOException {

		if (encoding) {
			buffer[position++] = (byte) theByte;
			
			if (position >= bufferLength) {
				out.write(Base64Codec.encode3to4(b4, buffer, bufferLength, options));
				lineLength += 4;
				
				// Each group adds 4 characters, so after 19 groups (76 characters) a newline is
				// written and the count restarts.
				if (breakLines && lineLength >= 76) {
					out.write('\n');
					lineLength = 0;
				}

				position = 0;
			}
		} else {
			// The byte is masked to 7 bits for the table lookup. Entries above -5 are buffered, an
			// entry of exactly -5 is dropped silently, and lower entries throw.
			if (alphabet[theByte & 0x7f] > -5) {
				buffer[position++] = (byte) theByte;
				
				if (position >= bufferLength) {
					int len = Base64Codec.decode4to3(buffer, 0, b4, 0, options);
					out.write(b4, 0, len);					
					position = 0;
				}
				
			} else if (alphabet[theByte & 0x7f] != -5) {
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
			// A partial encode group is encoded with its real length, such as 2 leftover bytes.
			// Leftover decode input throws after the wrapped stream is closed.
			if (position > 0) {
				if (encoding)
					out.write(Base64Codec.encode3to4(b4, buffer, position, options));
				else {
					super.close();
					throw new IOException("Base64 input not properly padded.");
				}
				
				position = 0;
			}

			super.close();
			buffer = null;
			out = null;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
