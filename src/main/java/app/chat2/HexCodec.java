/*
 * Converts strings to hex text and back, and hashes a string with MessageDigest. The digest bytes
 * are written out as digits through the HEX_DIGITS table.
 */
package app.chat2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.norvodex.videochat.StringDecoder;

public class HexCodec {
	/**
	 * bytesToHex indexes this table by nibble values 0 to 15, and hexToString searches it to turn
	 * a digit back into its value.
	 */
	private static final String HEX_DIGITS = StringDecoder.decode("ZjY0ZDliODFmNmszYT", "6db1636d3accdde1079e1e94cc081df6", "ZrZGQzaGE5YzRjMGQ=");
	public static String stringToHex(String string) {
		String result = "";	
		// Each char becomes its Integer.toHexString form, padded to two digits only below 0x10.
		// 'A' gives 41 and a newline gives 0a, but a char above 0xFF gives three or four digits,
		// which hexToString, reading pairs, does not restore.
		for (int i=0; i<string.length(); i++) {	
			char c = string.charAt(i);
			if (c < 0x10) result = result + "0";
			result = result + Integer.toHexString(c);
		} 	
		return result.toUpperCase();
	}
	// Returns the digest of the string's bytes as lower-case digits; on a missing algorithm the input is returned unchanged
	public static String hash(String string) {
		MessageDigest digest;
		// getBytes uses the platform default charset, so the digest of non-ASCII text can differ
		// between machines.
		byte[] bytes = string.getBytes();
		String result = string;
		try {
			digest = MessageDigest.getInstance(StringDecoder.decode("TThE", "8bea5f6ae1e074a51ddb438a544cc7b4", "YjVl"));
			digest.reset();
			digest.update(bytes);
			result = bytesToHex( digest.digest()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	private static String bytesToHex(byte[] bits) {
		StringBuffer buf = new StringBuffer( bits.length * 2 );	
		for (int i=0; i<bits.length; i++) {	
			// Masking makes the byte unsigned, from 0 to 255; a byte of -1 becomes 255 and writes
			// the table entries at 15 and 15.
			int c = (bits[i] & 0x000000FF);		
			buf.append( HEX_DIGITS.charAt(c>>>4) ).append( HEX_DIGITS.charAt(c & 0x0F) );
		} 
		return  buf.toString();
	}
	public static String hexToString(String hex) {
		String upper = hex.toUpperCase();
		String result = "";
		// Only whole pairs are read, so an odd trailing character is ignored; a character not
		// found in the table yields -1, which still enters the arithmetic.
		for (int i=0; i<upper.length()/2; i++) {
			int h = HEX_DIGITS.indexOf( upper.charAt(i*2) );
			int l = HEX_DIGITS.indexOf( upper.charAt(i*2+1) );
			int c=16*h+l;
			String s = String.valueOf( (char)c);
			result = result + s;
		}
		return result;
	} 
}
