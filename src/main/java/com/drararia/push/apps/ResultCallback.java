/*
 * The argument's static type picks the data or message overload.
 */
package com.drararia.push.apps;

public interface ResultCallback {
    void onResult(int statusCode, Object data);

    void onResult(int statusCode, String errorMsg);

}
