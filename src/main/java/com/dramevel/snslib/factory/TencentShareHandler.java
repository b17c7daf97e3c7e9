/*
 * Sends a QqShareInfo through the Tencent SDK, either as a QQ message or as a Qzone post. share
 * creates a fresh Tencent instance and builds the parameter bundle on the calling thread. It then
 * posts a task to the SDK's main-thread handler, where the SDK call runs. The tasks read the
 * tencent field when they run, so calling share again before they run changes the instance they
 * use.
 */
package com.dramevel.snslib.factory;

import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentShareHandler extends PlatformConfig {
    QqShareInfo qqInfo;
    public Tencent tencent;

    public TencentShareHandler() {
    }

    @Override
    public void share(ShareInfo shareInfo) {
        super.share(shareInfo);
        // Precondition: the caller passes a QqShareInfo; any other ShareInfo throws
        // ClassCastException here.
        qqInfo = (QqShareInfo) shareInfo;
        tencent = Tencent.createInstance(getAppKey(), getActivity());
        // Only QQ takes the QQ path; both QQ_ZONE and a null target go to Qzone.
        if (qqInfo.getTarget() == ShareTarget.QQ) {
            sendQqShare();
        } else {
            sendQzoneShare();
        }
    }

    private void sendQqShare() {
        Bundle params = new Bundle();
        params.putString("title", qqInfo.getTitle());
        params.putString("targetUrl", qqInfo.getTargetUrl());
        params.putString("summary", qqInfo.getSummary());
        params.putString("imageUrl", qqInfo.getImageUrl());
        params.putInt("req_type", 1);
        params.putInt("cflag", 0);
        postToQq(params);
    }

    private void sendQzoneShare() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", qqInfo.getTitle());
        params.putString("summary", qqInfo.getSummary());
        params.putString("targetUrl", qqInfo.getTargetUrl());

        // Qzone takes the image under "imageUrl" as a string list, so the single URL is wrapped in
        // a one-element list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(qqInfo.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        postToQzone(params);
    }

    private void postToQq(final Bundle params) {
        ThreadManager.getMainHandler().post(new QqShareTask(this, params));
    }

    private void postToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new QzoneShareTask(this, params));
    }
}
