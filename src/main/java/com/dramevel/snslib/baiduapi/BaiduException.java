/*
 * Holds the error code Baidu returned, as text, next to its message; Baidu.request throws it and
 * BaiduDialog passes it to listeners.
 */
package com.dramevel.snslib.baiduapi;

/**
 * An error Baidu answered with: the OAuth "error" or the open API's "error_code", and its text.
 */
public class BaiduException extends Exception {
    private final String errorCode;

    public BaiduException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
