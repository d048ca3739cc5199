/*
 * Hashes strings to lowercase hex MD5, XORs bytes against a repeating 35-entry key, runs AES
 * encryption and decryption with a key built from a string field, and reads a whole stream into a
 * byte array. The CBC decryptors rebuild the shared ivspec field from iv on every call before
 * using it, so no call order is needed.
 */
package com.cydenix.joyreader.reader.other;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class encrypt {
	/**
	 * The platform charset turns this string into the raw AES key, and cipher init fails unless
	 * those bytes number 16, 24 or 32.
	 */
	static String skeySpec = "REPLACE_WITH_32_BYTE_AES_KEY_000";

	static String skeyFinet = "REPLACE_WITH_32_BYTE_ALT_KEY_000";

	/**
	 * Sixteen characters give the 16-byte IV that CBC mode requires.
	 */
	static String iv = "1234567890123456";

	static IvParameterSpec ivspec;

	public static String md5(String str) {
		String return_str = "";
		try {
			String key = str;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(key.getBytes());
			byte[] mdbytes = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				// Pads small bytes so each one gives two hex digits, e.g. 0x0a becomes "0a", not
				// "a".
				if ((0xFF & mdbytes[i]) < 16)
					sb.append("0");
				sb.append(Integer.toHexString(0xFF & mdbytes[i]));
			}
			return_str = sb.toString();
		}catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
		}
		return return_str;
	}
	
	public static String getMD5(String str) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
         
            // BigInteger drops leading zero digits, so a digest starting with 0x00 gives fewer
            // than 32 characters, which the loop pads back.
            str=new BigInteger(1, messageDigest).toString(16);
            while(str.length()<32){
          	  str="0"+str;
            }
            return str;

        } catch (NoSuchAlgorithmException e) {
        	throw new RuntimeException(e);
        }
    }
	
	public static String xor(byte[] password){
		// key placeholder, 35 entries
		int[] xor_pass=new int[35];
		ByteArrayOutputStream buff= new  ByteArrayOutputStream(password.length);
		String cypher= null;
		for(int i= 0, c= 0; i < password.length; i++){
			// Overwrites the caller's array in place, and c wraps after 35 bytes, so byte 35
			// reuses entry 0.
			password[i]= (byte)(password[i]^xor_pass[c++]);
			if(c>= xor_pass.length){
				c= 0;
			}
			buff.write(password[i]);
		}
		try{
			
			buff.flush();
			// Decodes with the platform default charset, so the string may not map back to the
			// same bytes.
			cypher=buff.toString();
			buff.close();
		}catch(IOException e){
			e.getStackTrace();
		}
		
		return cypher;
	}
	
	public static byte[] encrypt_data(byte[] password) throws Exception {
		SecretKeySpec skeySpecE= new SecretKeySpec(skeySpec.getBytes(), "AES");
		// Plain "AES" leaves mode and padding to the provider default, and decrypt_data relies on
		// the same transformation.
		Cipher cipher= Cipher.getInstance("AES");
		
		cipher.init(Cipher.ENCRYPT_MODE, skeySpecE);
		
		return cipher.doFinal(password);
	}
	
	public static byte[] decrypt_data(byte[] encryptDate) throws Exception {
		  
		  SecretKeySpec skeySpecD= new SecretKeySpec(skeySpec.getBytes(), "AES");
		  Cipher cipher= Cipher.getInstance("AES");
		  cipher.init(Cipher.DECRYPT_MODE, skeySpecD);
		  
		  return cipher.doFinal(encryptDate);
		 }
	
	public static byte[] decrypt(byte[] adressbook) throws Exception {
		  
		  ivspec= new IvParameterSpec(iv.getBytes());
		  SecretKeySpec skeySpecD= new SecretKeySpec(skeySpec.getBytes(), "AES");
		  // With NoPadding, the input length must be a multiple of 16 or doFinal throws, and any
		  // padding bytes stay in the output.
		  Cipher cipher= Cipher.getInstance("AES/CBC/NoPadding");
		  cipher.init(Cipher.DECRYPT_MODE, skeySpecD, ivspec);
		  return cipher.doFinal(adressbook);
	} 

	public static byte[] decrypt_finet(byte[] adressbook) throws Exception {
		  
		  ivspec= new IvParameterSpec(iv.getBytes());
		  SecretKeySpec skeySpecD= new SecretKeySpec(skeySpec.getBytes(), "AES");
		  Cipher cipher= Cipher.getInstance("AES/CBC/NoPadding");
		  cipher.init(Cipher.DECRYPT_MODE, skeySpecD, ivspec);
		  return cipher.doFinal(adressbook);
	} 
	
	public static byte[] StreamToBytes(InputStream in) throws Exception {  
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        byte[] buffer = new byte[256*1024];  
        int len = 0;    
        // Reads up to 256 KiB per pass until end of stream and leaves the stream open for the
        // caller.
        while((len = in.read(buffer, 0, 256 * 1024)) != -1) {  
            out.write(buffer, 0, len);  
        }  
        out.flush();  
        return out.toByteArray();  
    } 
}
