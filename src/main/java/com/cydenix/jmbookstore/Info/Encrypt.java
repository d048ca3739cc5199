/*
 * Static helpers whose only state is two fixed strings. getMD5 hashes UTF-8 text, xor hands off to
 * the reader's routine, and encrypt and decrypt are built on the same cipher helper so that each
 * undoes the other. encrypt turns UTF-8 text into AES/CBC/PKCS5 ciphertext and then into
 * single-line Base64, and decrypt reverses those steps in the opposite order. Failures in hashing
 * and encrypting surface as RuntimeException, while decrypt lets its checked exceptions through.
 */
package com.cydenix.jmbookstore.Info;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The shell's hashing and encoding: MD5 hex, the in-place XOR of encoded http bodies (the same as
 * the readers' encrypt.xor), and the text form of the saved joy-code list (AES, then Base64).
 */
public class Encrypt {
    private static final String iv = "1234567890123456";
    private static final String skeySpec = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";

    /**
     * Lower-case hex MD5, 32 characters.
     */
    public static String getMD5(String s) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as a positive number; toString(16) drops
            // leading zeros, and the loop puts them back until there are 32 digits.
            String sum = new BigInteger(1, m.digest()).toString(16);
            while (sum.length() < 32)
                sum = "0" + sum;
            return sum;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * XORs the bytes in place and returns them as text.
     */
    public static String xor(byte[] bytes) {
        return com.cydenix.joyreader.other.encrypt.xor(bytes);
    }

    public static String encrypt(String text) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the bytes of a text that encrypt() made, gives back the original text's bytes.
     */
    public static byte[] decrypt(byte[] text) throws Exception {
        // The decoded text is trimmed, so a trailing newline in a saved file does not break Base64
        // decoding; a damaged input makes decoding or doFinal throw.
        byte[] data = Base64.decode(new String(text, StandardCharsets.UTF_8).trim(), Base64.NO_WRAP);
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws Exception {
        // Builds a new Cipher on every call, so callers share no cipher state; both modes use the
        // same key and IV, which is what lets decrypt undo encrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(skeySpec.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
