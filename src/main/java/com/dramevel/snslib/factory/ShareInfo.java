/*
 * Mutable holder for the content of one share, which the platform handlers read when they build
 * their requests. The callback is fixed at construction and has no setter. Every other field has a
 * getter and a setter that stores whatever it is given, without checks. Subclasses add the
 * platform choice: a target for QQ and a channel for Weixin.
 */
package com.dramevel.snslib.factory;

import android.graphics.Bitmap;

import com.dramevel.snslib.listener.ShareCallback;

public class ShareInfo {
    private ShareCallback callback;

    public ShareInfo(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * String fields start as empty strings and the thumbnail starts as null, so a string field
     * reads as null only after a setter stores null.
     */
    private String title = "";
    private String summary = "";
    private String pageUrl = "";
    private Bitmap thumbnail = null;
    private String imageUrl = "";
    private String targetUrl = "";
    private String extra = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ShareCallback getCallback() {
        return callback;
    }
}
