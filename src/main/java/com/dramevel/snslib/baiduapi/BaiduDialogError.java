/*
 * Carries a WebView load failure as a Throwable, with the description as its message plus the
 * WebView error code; BaiduDialog passes it to onIoError.
 */
package com.dramevel.snslib.baiduapi;

/**
 * The authorize page could not be loaded: the WebView's error code and description.
 */
public class BaiduDialogError extends Throwable {
    private final int errorCode;

    public BaiduDialogError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
