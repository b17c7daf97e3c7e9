/*
 * Lays out a backdrop, an app bar and a NestedScrollView, found by id and each pinned to the
 * top-left, and responds to scrolling. On each scroll change it moves the backdrop to half the
 * scroll distance. It also slides the app bar up during a downward scroll and back down during an
 * upward one, switching the bar's colour and title visibility by position. The moves use
 * offsetTopAndBottom, so they last only until a layout pass places the child again.
 */
package com.drararia.push.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.push.R;

public class ParalaxView extends ViewGroup implements NestedScrollView.OnScrollChangeListener {

    private View appBar;
    private View backdropLayout;
    private TextView titleView;
    private NestedScrollView scrollView;

    public ParalaxView(Context context) {
        super(context);
    }

    public ParalaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParalaxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        appBar = findViewById(R.id.appbar);
        backdropLayout = findViewById(R.id.backdrop_layout);
        titleView = (TextView) findViewById(R.id.tv_barname);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // Precondition: the inflated children include all four ids; a missing scroll_view fails
        // here with a NullPointerException.
        scrollView.setOnScrollChangeListener(this);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // the backdrop follows the content at half the scroll speed
        int y = -((int) (scrollY * 0.5f) - Math.abs(backdropLayout.getTop()));
        // The scroll position where the bar starts sliding up; for example, a 600 px backdrop and
        // a 150 px bar give 450.
        int slideStart = backdropLayout.getHeight() - appBar.getHeight();
        // When the vertical position does not change, neither branch runs and only the backdrop is
        // moved.
        if (scrollY - oldScrollY > 0) {
            // The bar moves up by the scroll delta only while it is not fully hidden and scrollY
            // has reached slideStart.
            if (Math.abs(appBar.getTop()) < appBar.getHeight() && slideStart <= scrollY) {
                int offset = -(scrollY - oldScrollY);
                appBar.offsetTopAndBottom(offset);
            } else if (Math.abs(appBar.getTop()) > appBar.getHeight()) {
                int offset = appBar.getTop() + appBar.getHeight();
                appBar.offsetTopAndBottom(offset);
                appBar.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (scrollY - oldScrollY < 0) {
            // Scrolling up brings the bar down from any scroll position, provided its top is at
            // most its own height above 0.
            if (Math.abs(appBar.getTop()) <= appBar.getHeight() && appBar.getTop() <= 0) {
                int offset = Math.abs(scrollY - oldScrollY);
                int hiddenHeight = Math.abs(appBar.getTop());
                // The step is capped at the hidden height so the top never goes past 0; for
                // example, a delta of -40 with top -25 moves the bar 25.
                offset = offset - hiddenHeight <= 0 ? offset : hiddenHeight;
                // Near the top the bar stays transparent and the title is hidden. Past the bar
                // height plus slideStart the bar takes the bar colour and the title shows.
                if (appBar.getHeight() + slideStart >= scrollY) {
                    // The bar height plus slideStart equals the backdrop height, so the switch
                    // point is the backdrop height itself, for example 150 + 450 = 600.
                    appBar.setBackgroundColor(Color.TRANSPARENT);
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    appBar.setBackgroundColor(getResources().getColor(R.color.drararia_barColor));
                    titleView.setVisibility(View.VISIBLE);
                }
                appBar.offsetTopAndBottom(offset);
            } else if (Math.abs(appBar.getTop()) > appBar.getHeight()) {
                // For example, top -180, height 150 and delta -20 give an offset of -50, so the
                // bar moves down 50 to top -130.
                int offset = appBar.getTop() + appBar.getHeight() + (scrollY - oldScrollY);
                appBar.offsetTopAndBottom(-offset);
            }
        }
        // y is a shift, not a position: with scrollY 200 and the backdrop top at -80, y = -(100 -
        // 80) = -20, which leaves the top at -100.
        backdropLayout.offsetTopAndBottom(y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // The backdrop is laid out again only when the bounds change, so it keeps its scroll
            // offset across other passes; the bar and scroll view go back to top 0 on every pass.
            backdropLayout.layout(0, 0, r - l, backdropLayout.getMeasuredHeight());
        }
        appBar.layout(0, 0, r - l, appBar.getMeasuredHeight());
        scrollView.layout(0, 0, r - l, b - t);
    }
}
