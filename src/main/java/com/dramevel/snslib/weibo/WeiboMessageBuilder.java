/*
 * Turns ShareInfo into a WeiboMultiMessage with one text object and, optionally, one image object.
 */
package com.dramevel.snslib.weibo;

import com.dramevel.snslib.factory.ShareInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Builds a Weibo post from share info: title, summary and page URL as the text, the thumbnail as
 * the picture when there is one.
 */
public class WeiboMessageBuilder {

    public static WeiboMultiMessage buildMessage(ShareInfo shareInfo) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        // Fields are joined with single spaces, so title A, summary B and URL u give "A B u". A
        // null field appears as the text null.
        text.text = shareInfo.getTitle() + " " + shareInfo.getSummary() + " " + shareInfo.getPageUrl();
        message.textObject = text;
        // Without a thumbnail the post carries text only.
        if (shareInfo.getThumbnail() != null) {
            ImageObject image = new ImageObject();
            image.setImageObject(shareInfo.getThumbnail());
            message.imageObject = image;
        }
        return message;
    }
}
