/*
 * Receives the Tencent SDK's user-info reply for a QqLogin and adds the nickname to the owner's
 * userInfo map. It then reports that map through the owner's callback and clears the owner's state
 * after either outcome.
 */
package com.dramevel.snslib.auth;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class QqUserInfoListener implements IUiListener {

    final QqLogin owner;


    QqUserInfoListener(QqLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            // getString throws JSONException when "nickname" is absent, which sends the flow to
            // onFailure instead of onResult.
            String userName = json.getString("nickname");
            owner.userInfo.put("userName", userName);
            owner.callback.onResult(owner.userInfo, com.dramevel.snslib.common.LoginPlatform.QQ);
            // Cleared after a result or a failure. onError and onCancel leave the state and never
            // call back.
            owner.clearState();
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure map carries only the exception message, under "error_message".
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_message", e.getMessage());
            owner.callback.onFailure(map, com.dramevel.snslib.common.LoginPlatform.QQ);
            owner.clearState();
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

}
