/*
 * Receives the outcome of the enable call that PushRegisterCallback makes after registration
 * succeeds. Neither outcome triggers any action here.
 */
package com.drararia.push;

import com.umeng.message.IUmengCallback;

class PushEnableCallback implements IUmengCallback {

    /*package*/ final PushRegisterCallback registerCallback;

    PushEnableCallback(PushRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(String s, String s1) {

    }
}
