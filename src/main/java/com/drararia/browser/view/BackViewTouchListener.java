/*
 * Snapshots the page each time a touch on the web view ends, and returns false so the web view
 * still handles every touch itself.
 */
package com.drararia.browser.view;

import android.view.MotionEvent;
import android.view.View;

class BackViewTouchListener implements View.OnTouchListener {

    final BackView backView;
    BackViewTouchListener(BackView backView){
        this.backView = backView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            backView. captureSnapshot();
        }
        return false;
    }
}
