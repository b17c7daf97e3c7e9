/*
 * Receives the outcome of the enable call that SetupRegisterCallback makes after registration.
 * Neither success nor failure does anything here.
 */
package com.drararia.push.setup;

import com.umeng.message.IUmengCallback;

class SetupEnableCallback implements IUmengCallback {

    /*package*/ final SetupRegisterCallback registerCallback;

    SetupEnableCallback(SetupRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(String s, String s1) {

    }
}
