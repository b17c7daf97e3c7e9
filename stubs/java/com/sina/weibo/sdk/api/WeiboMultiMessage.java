// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: the parts of one Weibo post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
