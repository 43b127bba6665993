package app.chat4;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.norvodex.videochat.StringDecoder;

public class HashUtil {

    private final static String HEX_DIGITS = StringDecoder.decode("MGIxZDJiMzM0YjUyNmI3OT", "bdb3b2b9fa4074b61be329125c522372", "hmOWFBNEIwQzdENEViRjY=");

	public static String digestHex(String s){
	    String ret = s;
	    byte[] uniqueKey = s.getBytes();
	    byte[] hash = null;

	    try {
	        MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("TThE", "8b98ad0adc730ba8a5859a944481595f", "YjU5"));
	        md.reset();
	        md.update(uniqueKey);
	        hash = md.digest();
	        
			String hex = toHex(hash).toLowerCase();
			
			return ret = hex.toString();

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
		
		return ret;
	}

	public static String toHexCodes(String s) {
		String result = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			result += Integer.toHexString(c);
		}
		return result.toUpperCase();
	}

	private static String toHex(byte[] buf) {
		StringBuffer strBuf = new StringBuffer(buf.length * 2);
		int i;
		for (i = 0; i < buf.length; i++) {
			int currentInt = buf[i] & 255;
			strBuf.append(HEX_DIGITS.charAt(currentInt >>> 4)).append(HEX_DIGITS.charAt(currentInt & 15));
		}
		return strBuf.toString();
	}

	public static String fromHex(String s) {
		s = s.toUpperCase();
		String result = "";
		for (int i = 0; i < s.length() / 2; i++) {
			int int3 = HEX_DIGITS.indexOf(s.charAt(i * 2)) * 16 + HEX_DIGITS.indexOf(s.charAt(i * 2 + 1));
			result += String.valueOf((char) int3);
		}
		return result;
	}

}
