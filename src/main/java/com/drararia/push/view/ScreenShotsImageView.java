/*
 * Image view that asks the ViewPager set through setViewPager not to intercept on every touch
 * event it receives. With no pager set, it behaves as a plain ImageView.
 */
package com.drararia.push.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ScreenShotsImageView extends ImageView {
    private ViewPager viewPager = null;

    public ScreenShotsImageView(Context context) {
        super(context);
    }

    public ScreenShotsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShotsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(viewPager != null)
            viewPager.requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
