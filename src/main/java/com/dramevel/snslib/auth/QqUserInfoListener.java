package com.dramevel.snslib.auth;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {

    final QqLogin owner;


    QqUserInfoListener(QqLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object response) {
        // Assumes the SDK passes a JSONObject. Any other type throws ClassCastException.
        JSONObject json = (JSONObject) response;
        try {
            String userName = json.getString("nickname");
            owner.userInfo.put("userName", userName);
            owner.callback.onResult(owner.userInfo, com.dramevel.snslib.common.LoginPlatform.QQ);
            // Cleared only on success. onError and onCancel leave the state and never call back.
            owner.clearState();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

}
