package com.torvibex.tool.setting;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;

/**
 * String encoding and decoding utilities.
 * This class allows to encode or decode any string in a very
 * simple way.
 */
public final class StringEncoder {
	private static String plainAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;+-*%$=_!?/<>(){}[] ";
	private static String scrambledAlphabet = "6:?Z)Cl=_GR;UFA%*Yy mo4<8z!0[SvJe}H/nkMTKD13bBLwxa>]2g(d+cpI57s$Q,W.iOr-X9{qENPhjtuVf";

	/**
	 * No instances. Static access only.
	 */
	private StringEncoder() {}

	/**
	 * Scramble a string using custom alphabets.
	 * 
	 * @param s
	 *            String to scramble.
	 * @param fromAlphabet
	 *            Input character set.
	 * @param toAlphabet
	 *            Output character set.
	 * @return Scrambled string.
	 */
	public static String scrambleString(String s, String fromAlphabet, String toAlphabet) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int plainIndex = fromAlphabet.indexOf(ch);
			if (plainIndex < 0)
				sb.append(ch);
			else
				sb.append(toAlphabet.charAt(plainIndex));
		}
		return sb.toString();
	}

	/**
	 * Unscramble a string using custom alphabets.
	 * 
	 * @param s
	 *            String to unscramble.
	 * @param fromAlphabet
	 *            Input character set.
	 * @param toAlphabet
	 *            Output character set.
	 * @return Unscrambled string.
	 */
	public static String unscrambleString(String s, String fromAlphabet, String toAlphabet) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int scrambledIndex = toAlphabet.indexOf(ch);
			if (scrambledIndex < 0)
				sb.append(ch);
			else
				sb.append(fromAlphabet.charAt(scrambledIndex));
		}
		return sb.toString();
	}

	/**
	 * Encode a string using XOR bytes and Base64.
	 * 
	 * @param s
	 *            String to encode.
	 * @return Encoded string.
	 */
	private static String encodeXorBase64(String s) {
		byte[] b = s.getBytes(Strings.CHARSET_UTF8);
		for (int i = 0; i < b.length; i++)
			b[i] ^= (89 + 3 * i);
		return Numbers.encodeBase64(b);
	}

	/**
	 * Decode a string containing XOR bytes and Base64.
	 * 
	 * @param s
	 *            String to decode.
	 * @return Decoded string.
	 */
	private static String decodeXorBase64(String s) {
		byte[] b = Numbers.decodeBase64(s);
		for (int i = 0; i < b.length; i++)
			b[i] ^= (89 + 3 * i);
		return new String(b, Strings.CHARSET_UTF8);
	}

	/**
	 * Encode a string using XOR bytes and adding random prefix characters with Base64.
	 * 
	 * @param s
	 *            String to encode.
	 * @return Encoded string.
	 */
	private static String encodeRandomPrefixed(String s) {
		int count = 4 + Numbers.nextRandomInt(7);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append(Strings.charCodeToString(65 + Numbers.nextRandomInt(26)));
		}
		sb.append(":");
		sb.append(s);
		return encodeXorBase64(sb.toString());
	}

	/**
	 * Decode a string containing XOR bytes and removing prefix characters with Base64.
	 * 
	 * @param s
	 *            String to decode.
	 * @return Decoded string.
	 */
	private static String decodeRandomPrefixed(String s) {
		s = decodeXorBase64(s);
		return s.substring(s.indexOf(":") + 1);
	}

	/**
	 * Encode a string using scramble and XOR bytes with Base64.
	 * 
	 * @param s
	 *            String to encode.
	 * @return Encoded string.
	 */
	private static String encodeScrambled(String s) {
		s = scrambleString(s, plainAlphabet, scrambledAlphabet);
		return encodeRandomPrefixed(s);
	}

	/**
	 * Decode a string containing scramble and XOR bytes with Base64.
	 * 
	 * @param s
	 *            String to decode.
	 * @return Decoded string.
	 */
	private static String decodeScrambled(String s) {
		s = decodeRandomPrefixed(s);
		return unscrambleString(s, plainAlphabet, scrambledAlphabet);
	}

	/**
	 * Encode a string using scramble, random prefix, XOR bytes and Base64.
	 * 
	 * @param s
	 *            String to encode.
	 * @return Encoded string with the header <code>[sc3:</code> and the trailer <code>]</code>.
	 */
	public static String encode(String s) {
		if (s == null)
			return null;
		return "[sc3:" + encodeScrambled(s) + "]";
	}

	/**
	 * Decode a string.
	 * 
	 * @param s
	 *            String to decode. The string must contain a header like <code>[sc1:</code> and the trailer <code>]</code>.
	 * @return Decoded string or the same string if not the expected format (like empty, only '[', etc).
	 */
	public static String decode(String s) {
		if (s == null)
			return null;

		// Decode "[sc0:<STRING>]" if needed.
		if (s.startsWith("[sc0:") && s.endsWith("]")) {
			// Remove "[sc0:" and "]" and put it in the unbase64 filter.
			s = s.substring("[sc0:".length(), s.length() - "]".length());
			return new String(Numbers.decodeBase64(s), Strings.CHARSET_UTF8);
		}
		// Decode "[sc1:<STRING>]" if needed.
		else if (s.startsWith("[sc1:") && s.endsWith("]")) {
			// Remove "[sc1:" and "]" and put it in the decoder.
			s = s.substring("[sc1:".length(), s.length() - "]".length());
			return decodeXorBase64(s);
		}
		// Decode "[sc2:<STRING>]" if needed.
		else if (s.startsWith("[sc2:") && s.endsWith("]")) {
			// Remove "[sc2:" and "]" and put it in the decoder.
			s = s.substring("[sc2:".length(), s.length() - "]".length());
			return decodeRandomPrefixed(s);
		}
		// Decode "[sc3:<STRING>]" if needed.
		else if (s.startsWith("[sc3:") && s.endsWith("]")) {
			// Remove "[sc3:" and "]" and put it in the decoder.
			s = s.substring("[sc3:".length(), s.length() - "]".length());
			return decodeScrambled(s);
		}
		return s;
	}

	/**
	 * Test application.
	 * 
	 * @param args
	 *            Last argument is the string to test. If the string starts with "[sc", the string is only displayed. Otherwise the string is encoded, decoded and displayed.
	 */
	public static void main(String[] args) {
		String str = args[args.length - 1];
		if (str.startsWith("[sc")) {
			System.out.println("Encoded: '" + str + "'");
			return;
		}

		String clear = str;
		System.out.println("Plain: '" + clear + "'");
		String encoded = "[sc1:" + encodeXorBase64(clear) + "]";
		System.out.println("Encoded1: '" + encoded + "'");
		String decoded = StringEncoder.decode(encoded);
		System.out.println("Decoded1: '" + decoded + "'");

		encoded = "[sc2:" + encodeRandomPrefixed(clear) + "]";
		System.out.println("Encoded2: '" + encoded + "'");
		decoded = StringEncoder.decode(encoded);
		System.out.println("Decoded2: '" + decoded + "'");

		encoded = "[sc3:" + encodeScrambled(clear) + "]";
		System.out.println("Encoded3: '" + encoded + "'");
		decoded = StringEncoder.decode(encoded);
		System.out.println("Decoded3: '" + decoded + "'");
	}

}
