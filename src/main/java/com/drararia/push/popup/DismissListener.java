/*
 * Forwards any PopupWindow dismissal to BasePopup.onDismiss so that subclasses can react to it.
 */
package com.drararia.push.popup;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final BasePopup basePopup;

    DismissListener(BasePopup basePopup) {
        this.basePopup = basePopup;
    }

    @Override
    public void onDismiss() {
        basePopup.onDismiss();
    }
}
