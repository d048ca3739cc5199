/*
 * Static helpers for MD5 hashing, byte scrambling and AES handling. The two MD5 methods hash a
 * string's platform-default bytes and return 32 lowercase hex digits. xor rewrites a byte array in
 * place against a repeating table and decodes the result as a string. The AES methods build a key
 * from the static key string on each call, and the CBC variants also overwrite the shared static
 * ivspec before decrypting. StreamToBytes drains an input stream into one array, which can then be
 * passed to the decrypt methods.
 */
package com.cydenix.joyreader.other;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class encrypt {
	
    
	public static String md5(String str)
    {
        byte[] digest = null;
        byte[] input = str.getBytes();
        String output = "";
        String result = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            digest = md.digest();
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            // Returns an empty string rather than throwing when MD5 is unavailable.
            return output;
        }

        // Each byte is masked with 255 so negative values become 0..255 before hex conversion, and
        // single digits get a leading zero; for example, byte -1 gives "ff" and byte 10 gives "a",
        // which is padded to "0a".
        for(int i = 0; i < digest.length; i++)
        {
            output = Integer.toHexString(digest[i] & 255);
            if (output.length() < 2)
                output = "0" + output;
            result = result + output;
        }

        return result;
    }
	public static String getMD5(String s) {
        MessageDigest m;
        try
        {
            m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            // Signum 1 makes the digest a positive number, but leading zero bytes vanish in
            // toString, so the loop below pads the result back to 32 hex digits.
            String sum = new BigInteger(1, m.digest()).toString(16);

            while( sum.length() < 32 )
              sum = "0" + sum;
            
            return sum;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }
	
	 /**
	  * Modifies the caller's array in place as well as returning the result decoded with the
	  * platform default charset.
	  */
	 public static String xor(byte[] byteSecret){

	    	int[] secret = new int[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
	    			                ,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
	    			                ,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00 };

	    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( byteSecret.length );  

	    	int j=0;		

	    	int aSize = byteSecret.length;

	    	for( int i=0;i<aSize;i++ ){
	    			// j cycles through the table and wraps to 0 after its last entry, so inputs
	    			// longer than the table reuse it from the start.
	    			byteSecret[i] = (byte)(byteSecret[ i ]^secret[ j ]);
	    			j++;

	    			if( j>=secret.length ){
	    				j=0;
	    			}

	    			byteArrayOutputStream.write(byteSecret[i]);
	    	}
	    	// Stays null if the stream operations throw.
	    	String secret_string=null;

	    	try {
	    		byteArrayOutputStream.flush();
	    		secret_string=byteArrayOutputStream.toString();
	    		byteArrayOutputStream.close();
	    	} catch (IOException e) {
	    		e.getStackTrace();
	    	}

	    	return secret_string;
	 }
	
	 static IvParameterSpec ivspec;
	 	static String iv = "1234567890123456";
	     
	 	static String skeySpec = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";
	     
	    public static byte[] encrypt_data(byte[] byteText) throws Exception { 
	 	        //make key
	 	    Key secretKey = new SecretKeySpec(skeySpec.getBytes(), "AES"); 
	 	    // Plain "AES" leaves mode and padding to the provider's default, so encrypt_data and
	 	    // decrypt_data must run on the same provider for their output to match.
	 	    Cipher cipher = Cipher.getInstance("AES");		
	 	    cipher.init(Cipher.ENCRYPT_MODE, secretKey); 
	 	    
	 	    return cipher.doFinal(byteText);
	 	}
	    
	    public static byte[] decrypt_data(byte[] byteText) throws Exception {
	     	    	
		    	    Key secretKey = new SecretKeySpec(skeySpec.getBytes(), "AES"); 
		    	    Cipher cipher = Cipher.getInstance("AES");		
			        cipher.init(Cipher.DECRYPT_MODE, secretKey);

			        return cipher.doFinal(byteText);
	    } 
	    
	    public static byte[] decrypt(byte[] byteText) throws Exception {
	     	    	
		    	    // Replaces the shared static ivspec on every call.
		    	    ivspec = new IvParameterSpec(iv.getBytes());
		    	    Key secretKey = new SecretKeySpec(skeySpec.getBytes(), "AES"); 
		    	    // NoPadding requires an input length that is a multiple of 16 bytes, and any
		    	    // padding bytes in the plaintext are returned unchanged.
		    	    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			        cipher.init(Cipher.DECRYPT_MODE, secretKey,ivspec);

			        return cipher.doFinal(byteText);
	    } 
	    
	    
	    static String skeyFinet = "PLACEHOLDER_FINET_KEY_32_BYTES_X";
	    public static byte[] decrypt_finet(byte[] byteText) throws Exception {
	     	    	
		    	    ivspec = new IvParameterSpec(iv.getBytes());
		    	    Key secretKey = new SecretKeySpec(skeySpec.getBytes(), "AES"); 
		    	    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			        cipher.init(Cipher.DECRYPT_MODE, secretKey,ivspec);

			        return cipher.doFinal(byteText);
	    } 
	    
	    // Reads the whole stream into a byte array
	    public static byte[] StreamToBytes(InputStream inStream)throws Exception {
	    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    	// Reads in 256 KiB chunks until read returns -1, so the whole stream is held in memory
	    	// at once.
	    	byte[] buffer =new byte[256*1024];
	    	int len = 0;
		    while ((len = inStream.read(buffer,0,256*1024)) != -1) {
		        outStream.write(buffer, 0, len);
		    }
		    outStream.flush();
		    byte[] data = outStream.toByteArray();
		    return data;
		}
}
