/*
 * Single-method contract that takes a ShareInfo and shares it.
 */
package com.dramevel.snslib.factory;

public interface ShareHandler {
    void share(ShareInfo shareInfo);
}
