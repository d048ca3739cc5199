/*
 * Static helpers for MD5 hashing, AES encryption and decryption, a byte-wise XOR, and reading a
 * stream fully into memory. encrypt_data and decrypt_data form a pair that uses the provider's
 * default transformation for "AES" with no IV. decrypt and decrypt_finet use CBC without padding
 * and the fixed iv, and each call stores that IvParameterSpec in the shared static ivspec. Keys
 * and IV are turned into bytes with the platform default charset.
 */
package com.symetor.ebook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptBook {
	
	static String skeySpec			= "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
	static String skeyFinet			= "YOUR_32_BYTE_FINET_KEY_GOES_HERE";
	static String iv 				= "1234567890123456";
	static IvParameterSpec ivspec	= null;
	
	/**
	 * BigInteger.toString(16) drops leading zeros, so the loop left-pads the result to 32 hex
	 * digits. A digest that starts with byte 0x0a gives 31 digits and gets one "0" added. The
	 * input bytes come from the default charset.
	 */
	public static String getMD5(String input)
	{
		String hash = "";
		try {
			MessageDigest md 	= MessageDigest.getInstance("MD5");
			byte[] md5hash 		= md.digest(input.getBytes());
			BigInteger bi 		= new BigInteger(1, md5hash);
			hash 				= bi.toString(16);
			while(hash.length()<32)
			{
				hash = "0" + hash;
			}
		} catch (NoSuchAlgorithmException e) {
	             throw new RuntimeException(e);
	     }
		return hash;
	}
	
	/**
	 * Changes str in place, XORing each byte with key[count]. count wraps back to 0 after the last
	 * key entry. The returned text is bout's content decoded with the default charset.
	 */
	public static String xor( byte[] str )
    {
		
        int[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        		    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        int count = 0;
        int len = key.length;
        String result=null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream(str.length);
         for ( int i=0; i < str.length; i++ )
        {
        	str[i] = (byte)(str[i] ^ key[count++]);
            if ( count >= len )
                count = 0;
            	bout.write(str[i]);
        }
         
         try {
			bout.flush();
			result=bout.toString();
			bout.close();
		} catch (IOException e) {
			e.getStackTrace();
		}
        
        return result;
    }
	
	public static byte[] encrypt_data(byte[] input)throws Exception
	{
		byte[] crypted 			= null;
		SecretKeySpec skeySpecv = new SecretKeySpec(skeySpec.getBytes(),"AES");
		Cipher cipher 			= Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE,skeySpecv);	
		crypted 				= cipher.doFinal(input);
		return crypted;
	}
	
	public static byte[] decrypt_data(byte[] input) throws Exception
	{
		byte output[]  		 	=  null;
		SecretKeySpec skeySpecv = new SecretKeySpec(skeySpec.getBytes(),"AES");
		Cipher cipher 			= Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpecv);
		output 					= cipher.doFinal(input);
		return output;	
	}
	
 	public static byte[] decrypt(byte[] b1) throws Exception
	{
 		byte output[]  		 = null;
		ivspec 				 = new IvParameterSpec(iv.getBytes());
		SecretKeySpec skeySpecv = new SecretKeySpec(skeySpec.getBytes(),"AES");
		// With NoPadding, b1 must be a multiple of 16 bytes or doFinal throws. Any padding the
		// encrypting side added stays in the output.
		Cipher cipher 		 = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpecv,ivspec);
		output 				 = cipher.doFinal(b1);
		return output;	
	}
 	
 	public static byte[] decrypt_finet(byte[] b1) throws Exception
	{
 		byte output[]  		 = null;
		ivspec 				 = new IvParameterSpec(iv.getBytes());
		SecretKeySpec skeySpecv = new SecretKeySpec(skeySpec.getBytes(),"AES");
		Cipher cipher 		 = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpecv,ivspec);
		output 				 = cipher.doFinal(b1);
		return output;	
	}
 	
 	/**
 	 * Reads in 256 KB chunks until read returns -1 and keeps the whole stream in memory. input is
 	 * left open for the caller to close.
 	 */
 	public static byte[] StreamToBytes(InputStream input)throws Exception
 	{
 		ByteArrayOutputStream output = new ByteArrayOutputStream();
 	 	
 		//setting size as 256K
 	 	byte[] buffer = new byte[256*1024];
 	 	int DataSize = 0;
 	 	while(true)
 	 	{
 	 		DataSize = input.read(buffer, 0, 256*1024);
 	 		if(DataSize == -1)
 	 		{
 	 			break;
 	 		}
 	 		else
 	 		{
 	 			output.write(buffer, 0, DataSize);
 	 		}
 	 	}
 	 	
 	 
 	 output.flush();
 	 return output.toByteArray();
 	}
}
