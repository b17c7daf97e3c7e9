/*
 * Holder for the two strings that loadAd parses; both default to empty.
 */
package com.drararia.browser.ad;

public class SplashAdData {
    /**
     * 跳转到广告页面
     */
    public String webUrl="";

    /**
     * 广告图片地址
     */
    public String imageUrl="";

}
