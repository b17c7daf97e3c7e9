/*
 * Writes two lowercase hex digits per byte and reads them back: encode of {0x1f, (byte) 0xa0}
 * gives "1fa0", and decode of "1fa0" returns both bytes.
 */
package com.drararia.browser.utils;

/**
 * Hex text of bytes and back; the storage form of CacheConfig's DES-hashed keys.
 */
public class BytesTextCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf after the shift drops the sign bits a negative byte brings: (byte) 0xa0 >>
            // 4 is −6, and & 0xf gives 10, the digit 'a'.
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return sb.toString();
    }

    public static byte[] decode(String text) {
        // An odd length ignores the last character; a pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
