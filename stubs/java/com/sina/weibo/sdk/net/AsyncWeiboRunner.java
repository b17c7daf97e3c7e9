// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner: sends one open-API request on its own
// thread and hands the body (HTTP 200) or a WeiboException to the listener on that thread.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(httpMethod);
                    // This stub writes the params as a form body for every method, GET included,
                    // whereas the SDK puts a GET request's params into the URL.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.encode().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                    if (code != 200) {
                        listener.onWeiboException(new WeiboException(body));
                        return;
                    }
                } catch (IOException e) {
                    listener.onWeiboException(new WeiboException(e));
                    return;
                }
                listener.onComplete(body);
            }
        }).start();
    }
}
