/*
 * Hides a text message in the lowest bits of an image and reads it back. encodeMessage redraws the
 * image as 3-byte BGR and puts a 32-bit length into the least significant bits of successive color
 * bytes. The message bits follow, and the result is saved as PNG. decodeMessage reads that layout
 * back from a PNG.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;

import javax.imageio.ImageIO;

public final class Steganography {
	public final boolean encodeMessage(String absoluteSourceDir,
			String sourceImageName, String sourceImageExt, String destImgName,
			String secretMessage) {
		String sourceImagePath = buildImagePath(absoluteSourceDir,
				sourceImageName, sourceImageExt);
		BufferedImage srcImg = loadImage(sourceImagePath);
		// Redrawing into TYPE_3BYTE_BGR gives a byte-backed raster, which the cast in
		// getPixelBytes needs. Each pixel has three color bytes.
		srcImg = copyImage(srcImg);
		srcImg = embedMessage(srcImg, secretMessage);
		// The output is always PNG, in the source directory. PNG is lossless, so the changed low
		// bits survive saving.
		return saveImage(srcImg,
				new File(buildImagePath(absoluteSourceDir, destImgName, "png")),
				"png");
	}

	public final String decodeMessage(String absoluteSourceDir,
			String sourceImageName) {
		String sourceImagePath = buildImagePath(absoluteSourceDir,
				sourceImageName, "png");
		BufferedImage srcImg = loadImage(sourceImagePath);
		try {
			srcImg = copyImage(srcImg);
			byte[] pixels = getPixelBytes(srcImg);
			byte[] lengthBytes = new byte[32];
			for (int i = 0; i < 32; i++) {
				lengthBytes[i] = pixels[i];
			}
			int length = 0;
			int index = 32;
			int bits = 1;
			for (int i = 0; i < 32; i++) {
				// Rebuilds the length from the low bit of each of the first 32 bytes, most
				// significant first. For example, low bits ending in ...010 give length 2.
				length = (length << bits) | (lengthBytes[i] & 1);
			}
			// Each message byte takes eight pixel bytes, so any length beyond that capacity is
			// rejected.
			if (length > (pixels.length / 8)) {
				throw new RuntimeException(
						"Invalid State. Out of Memory Exception State");
			}
			byte[] messageBytes = new byte[length];
			for (int i = 0; i < messageBytes.length; i++) {
				for (int j = 0; j < 8; j++, index++) {
					messageBytes[i] = (byte) ((messageBytes[i] << bits) | (pixels[index] & 1));
				}
			}
			// The platform default charset is used here and by getBytes when encoding, so both
			// sides need the same charset.
			return new String(messageBytes);
		} catch (Exception e) {
			// Any failure, including a file that cannot be read, gives null.
			return null;
		}
	}

	private static String buildImagePath(String absoluteSourceDir,
			String sourceImageName, String sourceImageExt) {
		return new File(absoluteSourceDir, sourceImageName + '.'
				+ sourceImageExt).getAbsolutePath();
	}

	private static BufferedImage loadImage(String imagePath) {
		BufferedImage buffImg = null;
		File imgFile = new File(imagePath);
		try {
			buffImg = ImageIO.read(imgFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buffImg;
	}

	private static boolean saveImage(BufferedImage image, File destination,
			String type) {
		try {
			destination.delete();
			ImageIO.write(image, type, destination);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private BufferedImage embedMessage(BufferedImage img, String secretMessage) {
		byte[] pixels = getPixelBytes(img);
		byte[] message = secretMessage.getBytes();
		int length = message.length;
		// Splits the length into four big-endian bytes. A length of 2 gives {0, 0, 0, 2}, which
		// fills the low bits of pixel bytes 0 to 31.
		byte first = (byte) ((length & 0xff000000) >>> 24);
		byte[] lengthBytes = {
				first,
				(byte) ((length & 0x00ff0000) >>> 16),
				(byte) ((length & 0x0000ff00) >>> 8),
				(byte) (length & 0x000000ff) };

		try {
			pixels = writeBits(pixels, lengthBytes, 0);
			// The message starts at byte 32, right after the length bits.
			pixels = writeBits(pixels, message, 32);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The pixel array is the raster's backing buffer, so the writes above change img itself.
		return img;
	}

	private static BufferedImage copyImage(BufferedImage source) {
		BufferedImage b = new BufferedImage(source.getWidth(),
				source.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = b.createGraphics();
		g2.drawRenderedImage(source, null);
		g2.dispose();
		return b;
	}

	private static byte[] getPixelBytes(BufferedImage image) {
		byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer())
				.getData();
		return pixels;
	}

	private static byte[] writeBits(byte[] pixels, byte[] binary, int startIndex) {
		if (binary.length + startIndex > pixels.length) {
			throw new IllegalArgumentException("File not long enough!");
		}
		for (int i = 0, idx = startIndex; i < binary.length; i++) {
			byte curByte = binary[i];
			// Bits are written most significant first. For example, writing bit 0 into pixel byte
			// 0x37 gives 0x36.
			for (int bit = 7; bit >= 0; bit--, idx++) {
				// replace the least significant bit of the pixel byte
				// with the current bit of the message byte
				pixels[idx] = (byte) ((pixels[idx] & 0xFE) | ((curByte >>> bit) & 1));
			}
		}
		return pixels;
	}

}
