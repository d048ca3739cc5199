/*
 * Hashes strings with MD5 into 32-character lowercase hex, masks bytes in place with a repeating
 * 35-entry XOR key, runs AES over byte arrays, and reads a stream fully into memory. The AES key
 * and IV strings come from BookSetting once, when the class loads, so later setting changes are
 * not seen.
 */
package com.symetor.maestro.other;

import com.symetor.maestro.bean.BookSetting;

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
	 static IvParameterSpec ivspec;
	 /**
	  * The CBC methods need these bytes to be exactly 16 long, and the key bytes must be 16, 24 or
	  * 32 long.
	  */
	 static String iv = BookSetting.getInstance().getAesIv();
	 static String skeySpec = BookSetting.getInstance().getAesKey();
	 static String skeyFinet = "YOUR_FINET_AES_KEY";
	 
	 public static String md5(String plainText) {
		 try {
			 MessageDigest m = MessageDigest.getInstance("MD5");
			 m.update(plainText.getBytes());
			 byte[] b = m.digest();
			 String loginMayDigest = "";
			 StringBuffer buf = new StringBuffer();
			 for (int offset = 0; offset < b.length; offset++) {
			  // Bytes are signed, so -1 becomes 255 and prints as ff, and 10 gets a leading 0 to
			  // print as 0a.
			  int i = b[offset];
			   if (i < 0)
			    i += 256;
			   if (i < 16)
			    buf.append("0");
			   buf.append(Integer.toHexString(i));
			   }
			   loginMayDigest = buf.toString();
			   return loginMayDigest;
		   } catch (NoSuchAlgorithmException e) {
			   e.printStackTrace();
	       }
		 // Reached only when MD5 is unavailable.
		 return "";
	 }
	 
	 public static String getMD5(String source) {
	        try {
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            byte[] result = digest.digest(source.getBytes());

	            BigInteger bigInt = new BigInteger(1, result);
	            // toString drops leading zeros, so a digest starting with 0x0f gives 31 characters
	            // until the loop pads it to 32.
	            String md5 = bigInt.toString(16);
	            while (md5.length() < 32) {
	                md5 = "0" + md5;
	            }
	            return md5;
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException(e);
	        }
	    }

	 public static String xor(byte[] bytes){
		 int j;
		 // XOR key, cycled every 35 bytes
		 int[] secret = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		 ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
		 String s = null;
		 j=0;
		 for (int i=0; i<bytes.length; i++) {
			   // Overwrites the caller's array; j wraps after 34, so byte 35 reuses key entry 0.
			   bytes[i] = (byte) ((int) bytes[i] ^ secret[j++]);
			   if(j>=35)
			   {
				   j=0;
			   }
			   bos.write(bytes[i]);
		 }
		 try {
			bos.flush();
			// Decodes with the platform default charset.
			s = bos.toString();
			bos.close();
		 }catch(IOException e){
			 e.getStackTrace();
		 }
		 return s;
	 }
	 
	 public static byte[] encrypt_data(byte[] m) throws Exception {
	        
	        SecretKeySpec skeySpecMain = new SecretKeySpec(skeySpec.getBytes(), "AES");
	        Cipher cipher;
	        // Plain "AES" leaves mode and padding to the provider default, which decrypt_data
	        // relies on to reverse it.
	        cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpecMain);
	 
	        return cipher.doFinal(m);
	 }
	 
	 public static byte[] decrypt_data(byte[] m) throws Exception {
		    SecretKeySpec skeySpecMain = new SecretKeySpec(skeySpec.getBytes(), "AES");
		    Cipher cipher = Cipher.getInstance("AES");
		    cipher.init(Cipher.DECRYPT_MODE, skeySpecMain);
		    
		    return cipher.doFinal(m);
	 }

	 public static byte[] decrypt(byte[] m) throws Exception {
	        
	        ivspec = new IvParameterSpec(iv.getBytes());
	        SecretKeySpec skeySpecMain = new SecretKeySpec(skeySpec.getBytes(), "AES");
	        // With NoPadding, input length must be a multiple of 16 or doFinal throws.
	        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpecMain, ivspec);
	 
	        return cipher.doFinal(m);
	 }
        
	 public static byte[] decrypt_finet(byte[] m) throws Exception {
		    ivspec = new IvParameterSpec(iv.getBytes());
		    SecretKeySpec skeySpecMain = new SecretKeySpec(skeySpec.getBytes(), "AES");
		    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		    cipher.init(Cipher.DECRYPT_MODE, skeySpecMain, ivspec);
		    return cipher.doFinal(m);
		 }
	 
	public static byte[] StreamToBytes(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[256*1024];
        int len = -1;  
        // Reads 256 KiB chunks until -1 and leaves the stream open.
        while( (len=inStream.read(buffer, 0, buffer.length)) != -1){  
            outStream.write(buffer, 0, len);  
       }  
        outStream.flush();  
        return outStream.toByteArray();  
    } 
}
