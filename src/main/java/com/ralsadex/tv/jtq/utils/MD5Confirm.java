/*
 * Computes MD5 digests and renders them as 32-character lowercase hex strings, either from a
 * file's contents or from a string's UTF-8 bytes. The file variant reports failure with an empty
 * string, and the string variant with null.
 */
package com.ralsadex.tv.jtq.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Confirm
{
    static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Feeds the stream into the digest in 2048-byte chunks, so the whole file never sits in
     * memory. Any failure, such as a missing file, returns an empty string, and the finally block
     * closes the stream either way.
     */
    public static String getFileMD5(File file) 
	{
    	FileInputStream fis = null;
    	try 
    	{
        	MessageDigest md = MessageDigest.getInstance("MD5");
        	fis = new FileInputStream(file);
        	byte[] buffer = new byte[2048];
        	int length = -1;
    		while ((length = fis.read(buffer)) != -1) 
    		{
    			md.update(buffer, 0, length);
    		}
    		byte[] b = md.digest();
    		return byteToHexString(b);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		return "";
    	}
    	finally 
    	{
    		try 
    		{
    			if (fis != null)
    				fis.close();
    		} 
    		catch (IOException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
    private static String byteToHexString(byte[] tmp) 
    {    
    	String s;

    	// Sized for exactly 16 bytes, the fixed length of an MD5 digest.
    	char str[] = new char[16 * 2];

    	int k = 0;
    	for (int i = 0; i < 16; i++) 
    	{  
			// The unsigned shift and mask take the high nibble correctly even for negative bytes,
			// so byte 0xA3 yields 'a' then '3'.
			str[k++] = hexDigits[tmp[i]>>>4 & 0xf];  
			str[k++] = hexDigits[tmp[i] & 0xf];
    	}
    	s = new String(str);
    	return s;
    }
    
    
  	public static String stringToMD5(String str)
 	{
  		byte[] digest = null;
  		try 
  		{
  			MessageDigest md = MessageDigest.getInstance("MD5");
  			digest = md.digest(str.getBytes("UTF-8")); 
  		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
			return null;
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			return null;
		}
  		StringBuilder hexString = new StringBuilder(digest.length * 2);
  		for (byte aDigest : digest)
  			if ((aDigest & 0xff) < 0x10)
  				hexString.append("0").append(Integer.toHexString(aDigest & 0xff));
  			else
  				hexString.append(Integer.toHexString(aDigest & 0xff));

  		return hexString.toString();
  	} 
}
