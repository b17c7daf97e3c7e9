/*
 * Click listener that hides the clicked view itself with INVISIBLE, so the view keeps its space in
 * the layout.
 */
package com.drararia.browser;

import android.view.View;

class HideViewOnClickListener implements View.OnClickListener {
    final BrowerseActivity activity;

    HideViewOnClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.INVISIBLE);
    }
}
