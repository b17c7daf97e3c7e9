/*
 * Builds a message keyed by app key, optionally encrypted, and frames it as bytes. The two factory
 * methods differ only in whether the message first goes through the cipher; toBytes writes the
 * same frame for both.
 */
package app.placeholder;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A message with the app key it belongs to. Bytes: the app key (writeUTF), whether the message
 * is encrypted (writeBoolean), the message length (writeInt) and the message. An encrypted
 * message is AES with the MD5 of the app key as key.
 */
public class Envelope {
    private final String appkey;
    private final boolean encrypted;
    private final byte[] message;

    private Envelope(String appkey, boolean encrypted, byte[] message) {
        // A null app key becomes empty, so writeUTF in toBytes never receives null.
        this.appkey = appkey == null ? "" : appkey;
        this.encrypted = encrypted;
        this.message = message;
    }

    /**
     * The context is not used; the message is framed as given.
     */
    public static Envelope build(Context context, String appkey, byte[] message) {
        return new Envelope(appkey, false, message);
    }

    public static Envelope buildEncrypted(Context context, String appkey, byte[] message) {
        try {
            // MD5 gives 16 bytes, so the cipher runs as AES-128.
            byte[] key = MessageDigest.getInstance("MD5").digest((appkey == null ? "" : appkey).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding always adds 1 to 16 bytes, so a 20-byte message becomes 32 bytes and a
            // 16-byte one also becomes 32.
            return new Envelope(appkey, true, cipher.doFinal(message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeUTF writes a two-byte length first; for example, key ab and a 3-byte message
            // give 2+2, then 1, 4 and 3, so 12 bytes in all.
            out.writeUTF(appkey);
            out.writeBoolean(encrypted);
            out.writeInt(message.length);
            out.write(message);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Checked failures surface as IllegalStateException, so callers handle no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
