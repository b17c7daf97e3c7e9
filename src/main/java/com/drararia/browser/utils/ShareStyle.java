/*
 * Declaration order matters: BrowerseActivity indexes values() by the row chosen in its share
 * dialog.
 */
package com.drararia.browser.utils;

/**
 * Where ShareToTencent sends the page: a QQ chat, Qzone, a WeChat chat or the WeChat timeline.
 */
public enum ShareStyle {
    QQ,
    QQ_ZONE,
    WEIXIN,
    WEIXIN_FRIENDS
}
