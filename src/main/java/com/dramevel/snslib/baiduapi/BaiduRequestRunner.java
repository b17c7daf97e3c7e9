/*
 * Moves Baidu.request off the caller's thread by starting a new Thread for each call, then routes
 * the outcome to one RequestListener method.
 */
package com.dramevel.snslib.baiduapi;

import android.os.Bundle;

import java.io.IOException;

/**
 * Runs one Baidu open-API request on its own thread; the listener is called on that thread.
 */
public class BaiduRequestRunner {
    private final Baidu baidu;

    public BaiduRequestRunner(Baidu baidu) {
        this.baidu = baidu;
    }

    public void request(final String url, final Bundle params, final String httpMethod, final RequestListener listener) {
        // Every call starts a fresh thread; nothing here keeps hold of it, so a started request
        // cannot be cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // Exactly one of onIoError, onError or onComplete runs. Runtime exceptions are
                    // not caught here and end the thread without any listener call.
                    response = baidu.request(url, params, httpMethod);
                } catch (IOException e) {
                    listener.onIoError(e);
                    return;
                } catch (BaiduException e) {
                    listener.onError(e);
                    return;
                }
                listener.onComplete(response);
            }
        }).start();
    }

    public interface RequestListener {
        void onComplete(String response);

        void onIoError(IOException e);

        void onError(BaiduException e);
    }
}
