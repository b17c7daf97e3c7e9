/*
 * Handles the push agent's registration result for PushApplication. On success the device token
 * goes to Analytics and push is enabled. On failure only the second message argument is logged.
 * Unlike PushRegisterCallback, it does not log the token itself.
 */
package com.drararia.push.setup;

import android.content.Context;
import android.util.Log;

import com.drararia.analytics.Analytics;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

class SetupRegisterCallback implements IUmengRegisterCallback {

    /*package*/ final PushApplication app;
    /*package*/ final Context context;
    /*package*/ final PushAgent agent;

    SetupRegisterCallback(PushApplication app, Context context, PushAgent agent) {
        this.app = app;
        this.context = context;
        this.agent = agent;
    }

    @Override
    public void onSuccess(String s) {
        Analytics.reportPage(this.context, s);

        // Enable is reached only after a successful registration, never from the failure path.
        agent.enable(new SetupEnableCallback(this));
    }

    @Override
    public void onFailure(String s, String s1) {
        Log.e("TAG", s1);
    }
}
