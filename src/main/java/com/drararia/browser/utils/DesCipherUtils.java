/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding. Ciphertext is
 * written as text either through BytesTextCodec or through Android Base64. Each operation has an
 * overload that uses the class's default key and IV. Every failure is printed and returned as
 * null.
 */
package com.drararia.browser.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipherUtils {

    private static final String CHARSET= "UTF-8";
    private static final String DEFAULT_KEY= "REPLACE_WITH_YOUR_24_BYTE_KEY";
    /**
     * The IV must be exactly 8 bytes, the DESede block size, or cipher init throws and the method
     * returns null.
     */
    private static final String DEFAULT_IV= "692r4a67";
    //密钥算法为"DESede"，执行加解密的Cipher对象所需密钥可以通过SecretKeyFactory密钥工厂来生成
    public static String encryptDesHex(String content, String key, String iv) {
        try {
            // DESedeKeySpec takes the first 24 bytes of the key in the platform default charset; a
            // shorter key throws InvalidKeyException, which is caught below so the call returns
            // null.
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            // 用SecretKey对象生成Cipher步骤如下：
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

            //设置工作模式为加密模式，实例化Cipher对象，创建完成
            IvParameterSpec p = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, securekey, p);
            // PKCS5 padding rounds up to the next multiple of 8 bytes: 5 UTF-8 bytes give 8 bytes
            // of ciphertext, and 8 bytes give 16.
            byte[] result = cipher.doFinal(content.getBytes(CHARSET));
            return BytesTextCodec.encode(result);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptDesHex(String content) {
        return encryptDesHex(content, DEFAULT_KEY, DEFAULT_IV);
    }

    public static String encryptDesBase64(String content, String key, String iv) {
        try {
            // The key is padded with zeros or truncated to exactly 24 bytes: key "abc" fills bytes
            // 0 to 2 and leaves the other 21 as zero, while a 30-byte key keeps only its first 24.
            byte[] keyBuffer = new byte[24];
            byte[] keyBytes = key.getBytes();
            System.arraycopy(keyBytes, 0, keyBuffer, 0, Math.min(keyBytes.length, keyBuffer.length));
            SecretKeySpec key1 = new SecretKeySpec(keyBuffer, "desede");
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec p = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key1, p);
            byte[] result = cipher.doFinal(content.getBytes(CHARSET));
            // Base64.DEFAULT inserts a line break every 76 output characters and ends with a
            // newline.
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptDesBase64(String content) {
        return encryptDesBase64(content, DEFAULT_KEY, DEFAULT_IV);
    }

    public static String decryptDesHex(String content, String key, String iv) {
        try {
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey= keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec p = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, p);
            // The input must decode to a whole number of 8-byte blocks, and the key and IV must
            // match encryption; otherwise doFinal throws and null comes back.
            byte[] ci = BytesTextCodec.decode(content);
            byte[] result = cipher.doFinal(ci);
            return new String(result, CHARSET);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptDesHex(String content) {
        return decryptDesHex(content, DEFAULT_KEY, DEFAULT_IV);
    }

    public static String decryptDesBase64(String content, String key, String iv) {
        try {
            byte[] keyBuffer = new byte[24];
            byte[] keyBytes = key.getBytes();
            System.arraycopy(keyBytes, 0, keyBuffer, 0, Math.min(keyBytes.length,keyBuffer.length));
            SecretKeySpec key1 = new SecretKeySpec(keyBuffer, "desede");
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec p = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key1, p);
            byte[] ci = Base64.decode(content, Base64.DEFAULT);
            byte[] result = cipher.doFinal(ci);
            // The plaintext bytes become a String using the platform default charset, not CHARSET.
            return new String(result, 0, result.length);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptDesBase64(String content) {
        return decryptDesBase64(content, DEFAULT_KEY, DEFAULT_IV);
    }
}
