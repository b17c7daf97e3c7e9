/*
 * Background job that resolves the aid info under the task lock, from the cache first and
 * otherwise from the network, then posts the result to the task's handler.
 */
package com.sina.weibo.sdk.utils;

import android.os.Message;

import com.sina.weibo.sdk.exception.WeiboException;

class AidInitTask implements Runnable {
    final AidTask at;
    private final AidTask.AidResultCallBack callback;

    AidInitTask(AidTask at, AidTask.AidResultCallBack callback) {
        super();
        this.at = at;
        this.callback = callback;
    }

    @Override
    public void run() {
        Message msg;
        WeiboException error;
        at.mTaskLock.lock();
        AidTask.AidInfo info = at.loadAidInfoFromCache();
        error = null;
        // On a cache miss, the JSON is cached and stored in mAidInfo only after parseJson has
        // returned.
        if(info == null) {
            try {
                String json = at.loadAidFromNet();
                info = AidTask.AidInfo.parseJson(json);
                at.cacheAidInfo(json);
                at.mAidInfo = info;
            }
            catch(WeiboException e) {
                error = e;
                LogUtil.e("AidTask", "AidTaskInit WeiboException Msg : " + error.getMessage());
            }
        }

        // The lock is released before messaging; what 1001 carries the AidInfo, while 1002 carries
        // the caught exception.
        at.mTaskLock.unlock();
        msg = Message.obtain();
        if(info != null) {
            msg.what = 1001;
            msg.obj = info;
        }
        else {
            msg.what = 1002;
            msg.obj = error;
        }

        at.mHandler.setCallback(this.callback);
        at.mHandler.sendMessage(msg);
    }
}
