package cn.egame.terminal.apay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Base for encoders that convert groups of bytes to their encoded text form.
 */
public abstract class BaseEncoder {
	/**
	 * The stream used to output the encoded characters.
	 */
	private PrintStream printStream;

	/**
	 * encode bytes from the input stream, and write them as text characters to
	 * the output stream, 3 bytes per atom and 57 bytes per line. This method
	 * will run until the input stream is exhausted.
	 */
	private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
		// 57 bytes make 19 three-byte atoms, so each full chunk is encoded as one line.
		int j;
		byte[] tmpBuffer = new byte[57];

		this.printStream = new PrintStream(outStream);

		for (;;) {
			int numBytes = readBytes(inStream, tmpBuffer);
			if (numBytes == 0) {
				break;
			}
			for (j = 0; j < numBytes; j += 3) {
				// Only the last atom of the input can be short, with 1 or 2 bytes.
				if ((j + 3) <= numBytes) {
					encodeLine(outStream, tmpBuffer, j, 3);
				} else {
					encodeLine(outStream, tmpBuffer, j, numBytes - j);
				}
			}
			// A short chunk means the input is exhausted. An input that is an exact multiple of 57
			// bytes ends with a line separator, because the following read returns 0.
			if (numBytes < 57) {
				break;
			}
			this.printStream.println();
		}
	}

	/**
	 * Encode <i>length</i> bytes of <i>inRaw</i> starting at <i>offset</i> and
	 * write the resulting characters to the <i>outStream</i>.
	 * 
	 * @throws IOException
	 */
	protected abstract void encodeLine(OutputStream outStream, byte[] inRaw, int offset, int length) throws IOException;

	/**
	 * Encode the <i>buffer</i> byte array and return String.
	 * 
	 */
	public final String encode(final byte[] buffer) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		ByteArrayInputStream input = new ByteArrayInputStream(buffer);

		try {
			encodeStream(input, output);
			// ISO-8859-1 maps each output byte to exactly one character.
			return output.toString("8859_1");
		} catch (Exception e) {
			// Any failure surfaces as an Error, so callers see no checked exception.
			throw new Error("CharacterEncoder.encode internal error");
		}
	}

	/**
	 * Read bytes from a data stream into an array, until precisely the array
	 * size of bytes is obtained. Returns the actual number of bytes obtained.
	 * 
	 * @param in
	 *            the data source.
	 * @param rawData
	 *            the array of bytes into which the data is read.
	 * @return size of the actual amount of bytes read.
	 */
	private static int readBytes(InputStream in, byte[] rawData) throws IOException {
		int offSet = 0; // offset into buffer
		// Reads one byte at a time until the array is full or the stream ends; on empty input this
		// returns 0.
		for (offSet = 0; offSet < rawData.length; offSet++) {
			int readValue = in.read();
			if (readValue == -1) {
				break;
			}
			rawData[offSet] = (byte) readValue;
		}
		return offSet;
	}
}
