/*
 * Encodes a byte array as standard Base64 text with '=' padding. The bytes are split into 3-byte
 * groups, each group becomes four 6-bit values, the values are mapped to the A-Z, a-z, 0-9, '+',
 * '/' alphabet, and the surplus trailing characters are then overwritten with '='.
 */
package il.co.drarozo.bezeq;

public class Base64 {

	public final static String encode(byte[] plain) {
		if (plain == null)
			return null;

		// Two extra zero bytes let the last group read i+1 and i+2 even when the input length is
		// not a multiple of three.
		byte[] plain3 = new byte[plain.length + 2];
		System.arraycopy(plain, 0, plain3, 0, plain.length);

		// Output length rounds up to whole 4-character blocks, so empty input gives an empty
		// string.
		byte[] encoded = new byte[plain3.length / 3 * 4];

		int j = 0;
		for (int i = 0; i < plain.length; i += 3, j += 4) {
			encoded[j] = (byte) ((plain3[i] >>> 2) & 0x3F); // top
															// 6
															// bits
															// of
															// 1st
															// byte
			encoded[j + 1] = (byte) (((plain3[i] << 4) & 0x3F) // low
																// 2
																// bits
																// of
																// 1st
																// byte
					| ((plain3[i + 1] >>> 4) & 0x0F)); // high
														// 4
														// bits
														// of
														// 2nd
														// byte
			encoded[j + 2] = (byte) (((plain3[i + 1] << 2) & 0x3F) // low
																	// 4
																	// bits
																	// of
																	// 2nd
																	// byte
					| ((plain3[i + 2] >>> 6) & 0x03)); // high
														// 2
														// bits
														// of
														// 3rd
														// byte
			encoded[j + 3] = (byte) (plain3[i + 2] & 0x3F);
		}

		for (int i = 0; i < encoded.length; i++) {
			if (encoded[i] < 26)
				encoded[i] += 'A';
			else if (encoded[i] < 52)
				encoded[i] += 'a' - 26;
			else if (encoded[i] < 62)
				encoded[i] += '0' - 52;
			else if (encoded[i] < 63)
				encoded[i] = '+';
			else
				encoded[i] = '/';
		}

		// Everything after index n*4/3 becomes '='. For 1 byte, 4/3=1, so indices 3 and 2 are
		// padded; 2 bytes get one '=' and 3 bytes none.
		for (int i = encoded.length - 1; i > plain.length * 4 / 3; i--)
			encoded[i] = '=';

		return new String(encoded);

	}


}
