/*
 * Wraps a share's page URL in a WXWebpageObject, then adds the title, summary and a scaled
 * thumbnail to the WXMediaMessage handed to the WeChat SDK.
 */
package com.dramevel.snslib.weixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dramevel.snslib.factory.WeixinShareInfo;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Builds a WeChat web-page message from share info: page URL, title, summary and thumbnail.
 */
public class WeixinMessageBuilder {
    /** WeChat takes thumbnails of up to 32 KB, so they are scaled to this side first. */
    private static final int THUMB_SIZE = 120;

    public static WXMediaMessage buildMessage(Activity activity, WeixinShareInfo shareInfo) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = shareInfo.getPageUrl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getSummary();
        Bitmap thumbnail = shareInfo.getThumbnail();
        if (thumbnail != null) {
            // The thumbnail is scaled to exactly 120 by 120 with filtering, whatever its shape. A
            // 640x320 image becomes 120x120, so a non-square image loses its aspect ratio.
            message.setThumbImage(Bitmap.createScaledBitmap(thumbnail, THUMB_SIZE, THUMB_SIZE, true));
        }
        return message;
    }
}
