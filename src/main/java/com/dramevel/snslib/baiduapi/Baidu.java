/*
 * Runs Baidu sign-in and open-API calls around one AccessTokenManager. authorize either answers
 * from a still-valid stored token or builds the implicit-grant URL and opens BaiduDialog. A
 * successful dialog result is stored before the caller's listener hears of it. request reads that
 * stored token on each call, sends it over HttpURLConnection and screens the JSON answer for error
 * fields. logout only wipes the stored token.
 */
package com.dramevel.snslib.baiduapi;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Baidu sign-in (OAuth implicit grant in a WebView dialog) and open-API requests with the token it
 * keeps.
 */
public class Baidu {
    private static final String AUTHORIZE_URL = "https://openapi.baidu.com/oauth/2.0/authorize";

    private final String clientId;
    private final AccessTokenManager accessTokenManager;

    public Baidu(String clientId, Context context) {
        this.clientId = clientId;
        this.accessTokenManager = new AccessTokenManager(context);
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    /**
     * With autoLogin a stored token that is still valid answers at once; else the authorize page
     * opens and its token is stored. Sign-in through the Baidu app is not offered, so useSso
     * changes nothing.
     */
    public void authorize(Activity activity, String redirectUrl, boolean useSso, boolean autoLogin,
                          final BaiduDialog.BaiduDialogListener listener) {
        // This shortcut bundle carries only access_token, not expires_in, and nothing is stored
        // again.
        if (autoLogin && accessTokenManager.isSessionValid()) {
            Bundle values = new Bundle();
            values.putString("access_token", accessTokenManager.getAccessToken());
            listener.onComplete(values);
            return;
        }
        // response_type=token asks for the token in the redirect's fragment, which BaiduDialog
        // reads along with the query.
        String url = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("scope", "basic")
                .appendQueryParameter("display", "mobile").build().toString();
        new BaiduDialog(activity, url, redirectUrl, new BaiduDialog.BaiduDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // The token is stored before the listener runs, so the listener already sees a
                // valid session through getAccessTokenManager.
                accessTokenManager.storeToken(values);
                listener.onComplete(values);
            }

            @Override
            public void onError(BaiduException e) {
                listener.onError(e);
            }

            @Override
            public void onIoError(BaiduDialogError e) {
                listener.onIoError(e);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        }).show();
    }

    public void logout() {
        accessTokenManager.clearToken();
    }

    /**
     * Sends params (with the stored access_token added when absent) and returns the answer's
     * body; an answer carrying error_code or error throws BaiduException.
     */
    public String request(String url, Bundle params, String httpMethod) throws IOException, BaiduException {
        // Uri.Builder is used only to percent-encode key=value pairs joined by &. The stored token
        // goes first unless the caller supplied one.
        Uri.Builder form = new Uri.Builder();
        if (params == null || !params.containsKey("access_token")) {
            form.appendQueryParameter("access_token", accessTokenManager.getAccessToken());
        }
        if (params != null) {
            for (String key : params.keySet()) {
                // Each value goes through String.valueOf, so a null value is sent as the text
                // null.
                form.appendQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        // Example: a stored token T and params {uid: 7} give the query access_token=T&uid=7.
        String query = form.build().getEncodedQuery();
        // Only the exact string GET puts the query on the URL; any other method sends it as a
        // form-encoded body.
        boolean get = "GET".equals(httpMethod);
        HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
        conn.setRequestMethod(httpMethod);
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        // Statuses of 400 and above are read from the error stream, so Baidu's JSON error text
        // still reaches the checks below.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String response = body.toString("UTF-8");
        try {
            JSONObject json = new JSONObject(response);
            // error_code is the open-API error style and error is the OAuth style. Each becomes a
            // BaiduException with its matching text field, or empty text when that field is
            // absent.
            if (json.has("error_code")) {
                throw new BaiduException(json.getString("error_code"), json.optString("error_msg"));
            }
            if (json.has("error")) {
                throw new BaiduException(json.getString("error"), json.optString("error_description"));
            }
        } catch (JSONException e) {
            // A body that is not a JSON object, including an empty body, is reported as an
            // IOException carrying the body text.
            throw new IOException("not JSON: " + response);
        }
        return response;
    }
}
