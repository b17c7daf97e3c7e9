// Stand-in for the Sina Weibo SDK's AidTask (with AidInfo and AidResultCallBack): the members
// AidInitTask uses; the aid is cached in preferences. No aid service is reached:
// loadAidFromNet answers with the JSON its caller gave to setAidResponse, or fails.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The SDK reaches its AidTask as one shared object through getInstance(Context); here each
 * constructor call makes a new task, and tasks share only the weibo_aid preferences.
 */
public class AidTask {
    final Lock mTaskLock = new ReentrantLock();
    final CallbackHandler mHandler = new CallbackHandler(Looper.getMainLooper());
    AidInfo mAidInfo;
    private final SharedPreferences prefs;
    private String aidResponse;

    public AidTask(Context context) {
        this.prefs = context.getSharedPreferences("weibo_aid", Context.MODE_PRIVATE);
    }

    public void setAidResponse(String json) {
        this.aidResponse = json;
    }

    AidInfo loadAidInfoFromCache() {
        String json = prefs.getString("aid", null);
        return json == null ? null : AidInfo.parseJson(json);
    }

    String loadAidFromNet() {
        if (aidResponse == null) {
            throw new WeiboException("aid service not reachable");
        }
        return aidResponse;
    }

    void cacheAidInfo(String json) {
        prefs.edit().putString("aid", json).commit();
    }

    public interface AidResultCallBack {
        void onSuccess(AidInfo info);

        void onFailure(WeiboException error);
    }

    public static class AidInfo {
        private String aid;

        public String getAid() {
            return aid;
        }

        static AidInfo parseJson(String json) {
            try {
                AidInfo info = new AidInfo();
                info.aid = new JSONObject(json).getString("aid");
                return info;
            } catch (JSONException e) {
                throw new WeiboException(e);
            }
        }
    }

    static class CallbackHandler extends Handler {
        private AidResultCallBack callback;

        CallbackHandler(Looper looper) {
            super(looper);
        }

        void setCallback(AidResultCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callback == null) {
                return;
            }
            if (msg.what == 1001) {
                callback.onSuccess((AidInfo) msg.obj);
            } else {
                callback.onFailure((WeiboException) msg.obj);
            }
        }
    }
}
