/*
 * Dismisses the owning BasePopup when Back is pressed on its content view. It always returns
 * false, so the key event is never consumed.
 */
package com.drararia.push.popup;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final BasePopup basePopup;

    BackKeyListener(BasePopup basePopup) {
        this.basePopup = basePopup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && basePopup.popupWindow != null) {
            basePopup.dismiss();
            return false;
        }
        return false;
    }
}
