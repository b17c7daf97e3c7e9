// Stand-in for the Sina Weibo SDK's WeiboException (the SDK is not served in the form the code
// calls); only the members its callers use.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Throwable cause) {
        super(cause);
    }
}
