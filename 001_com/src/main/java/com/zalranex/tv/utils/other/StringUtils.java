package com.zalranex.tv.utils.other;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
	@SuppressLint("DefaultLocale")
	public static boolean isEmpty(String str) {
		// A literal "null" in any case, with surrounding whitespace, also counts as empty;
		// whitespace-only text does not.
		return str == null || 
				str.equals("") || 
				str.trim().toLowerCase().equals("null");
	}
	
 	@SuppressLint("DefaultLocale")
	public static String md5(String string) {
	  String result = null;
	  try {
	    MessageDigest md5 = MessageDigest.getInstance("MD5");
	    md5.update(string.getBytes());
	    byte[] bytes = md5.digest();
	    StringBuffer sb = new StringBuffer("");
	    for(int i=0; i<bytes.length; i++){
	    	int temp = bytes[i];
	        // Maps signed bytes to 0..255, e.g. -1 becomes 255.
	        if(temp < 0)
	          temp += 256;
	        // Zero-pads so each byte gives two hex digits, 32 in all.
	        if(temp < 16)
	          sb.append("0");
	        sb.append(Integer.toHexString(temp));
	    }
	    result = sb.toString();
	    // 16-character middle section of the hex digest
	    return result.substring(8, 24).toUpperCase();
	  }catch(NoSuchAlgorithmException e) {
	    e.printStackTrace();
	  }
	  // Reached only when MD5 is unavailable, returning null.
	  return result;
	}
}
