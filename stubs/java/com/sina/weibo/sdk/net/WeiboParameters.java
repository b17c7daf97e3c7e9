// Stand-in for the Sina Weibo SDK's WeiboParameters: the form fields of an open-API request.
package com.sina.weibo.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's WeiboParameters also takes int, long and Bitmap values through put; this stub takes
 * only strings.
 */
public class WeiboParameters {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public WeiboParameters(String appKey) {
        values.put("source", appKey);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    String encode() {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
