/*
 * Names the four platforms; each login or share result is tagged with one.
 */
package com.dramevel.snslib.common;

/**
 * The social platforms, for login (LoginPlatformFactory, PlatformCallback) and share
 * (PlatformFactory).
 */
public enum LoginPlatform {
    QQ,
    SINA_WEIBO,
    BAIDU,
    WEIXIN
}
