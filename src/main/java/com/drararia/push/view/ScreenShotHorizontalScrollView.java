/*
 * Horizontal scroller that asks the ViewPager and vertical ScrollView given to setParents not to
 * take its touches early in a gesture. Within 200 ms of the down event, a move of more than 30 px
 * from the down point lets the ScrollView take the gesture while still blocking the pager. A
 * smaller move blocks both.
 */
package com.drararia.push.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class ScreenShotHorizontalScrollView extends HorizontalScrollView {

    private ViewPager viewPager;
    private ScrollView scrollView;
    private long lastTouchTime = 0;
    private float lastTouchY = 0;

    public ScreenShotHorizontalScrollView(Context context) {
        super(context);
    }

    public ScreenShotHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShotHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                // The down point is not updated on moves, so the 30 px test is always measured
                // from where the finger landed.
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // After the 200 ms window no further requests are made, and earlier ones last
                // until the framework clears them at the next down event.
                if (System.currentTimeMillis() - lastTouchTime <= 200) {
                    if (Math.abs(ev.getY() - lastTouchY) > 30) {
                        if(viewPager != null)
                            viewPager.requestDisallowInterceptTouchEvent(true);
                        if(scrollView != null)
                            scrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        if(viewPager != null)
                            viewPager.requestDisallowInterceptTouchEvent(true);
                        if(scrollView != null)
                            scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Either parent may be null, in which case the touch handling skips it; with neither set, the
     * view scrolls as a plain HorizontalScrollView.
     */
    public void setParents(ViewPager viewPager, ScrollView scrollView) {
        this.viewPager = viewPager;
        this.scrollView = scrollView;
    }
}
