/*
 * Handles the push agent's registration result. On success the device token is logged, reported to
 * Analytics with the stored context, and then push is enabled. On failure only the second message
 * argument is logged.
 */
package com.drararia.push;

import android.content.Context;
import android.util.Log;

import com.drararia.analytics.Analytics;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

final class PushRegisterCallback implements IUmengRegisterCallback {

    /*package*/ final PushAgent agent;
    /*package*/ final Context context;

    PushRegisterCallback(Context context, PushAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    @Override
    public void onSuccess(String s) {
        Log.e("deviceToken", s);

        Analytics.reportPage(this.context, s);

        // Enable is requested only from this success path, so a failed registration never leads to
        // an enable call.
        agent.enable(new PushEnableCallback(this));
    }

    @Override
    public void onFailure(String s, String s1) {
        Log.e("TAG", s1);
    }
}
