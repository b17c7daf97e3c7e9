/*
 * Stream helpers used by HttpUtil. copyStream drains an input into an output through 100 KB
 * buffers, writeBytes writes a whole array, and the two closeQuietly overloads close a stream and
 * swallow any close error. copyStream and writeBytes both close the streams they are given, so
 * callers must not reuse those streams afterwards.
 */
package com.drararia.analytics.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @fun 操作数据流的帮助类
 */
public class StreamUtils {

    /**
     * Closing the buffered wrappers in finally also closes the wrapped streams. Read and write
     * errors still reach the caller, unlike in writeBytes.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(is);
            bufferedOutputStream = new BufferedOutputStream(os);
            int len;
            byte[] buffer = new byte[1024 * 100];
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            bufferedOutputStream.flush();

        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(bufferedOutputStream);
        }
    }

    /**
     * Write errors are printed and swallowed, and out is closed in every case, so the caller
     * cannot tell that a write failed.
     */
    public static void writeBytes(byte[] content, OutputStream out) {
        try {
            out.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }


    /**
     * 关闭输入流
     */
    public static void closeQuietly(InputStream in) {
        // Accepts null, so callers can close streams that were never opened.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭输出流
     */
    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
