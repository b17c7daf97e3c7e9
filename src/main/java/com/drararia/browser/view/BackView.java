/*
 * Places a web view's container between two preview images and turns horizontal drags from the
 * left or right screen edge into back and forward navigation. Two ViewDragHelpers, one per edge
 * with its own EdgeDragCallback, move the middle child while both previews follow by the same
 * offset. When a drag starts, the current page is snapshotted into a map keyed by URL, and the
 * neighbouring history entry's snapshot is shown in the matching preview. Releasing past half the
 * width navigates the WebView and settles the content a page away; once idle, a new layout puts
 * every child back.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drararia.browser.R;

import java.util.HashMap;

public class BackView extends ViewGroup {

    private ViewDragHelper backDragHelper;
    private ViewDragHelper forwardDragHelper;
    private ImageView previousPreview;
    private WebView webView;
    private View contentView;
    private ImageView nextPreview;

    private int pageWidth = 0;

    private static final String TAG= "BackView";

    /**
     * One bitmap per page URL; capturing the same URL again replaces the earlier bitmap.
     */
    private HashMap<String, Bitmap> snapshots;
    public BackView(Context context) {
        super(context);
    }

    public BackView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BackView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // Each helper needs its callback at creation and each callback needs its helper to capture
        // and settle, so the helper is handed to the callback afterwards.
        EdgeDragCallback back = new EdgeDragCallback(ViewDragHelper.EDGE_LEFT);
        EdgeDragCallback forward = new EdgeDragCallback(ViewDragHelper.EDGE_RIGHT);
        backDragHelper = ViewDragHelper.create(this, 1.0F, back);
        backDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        forwardDragHelper = ViewDragHelper.create(this, 1.0F, forward);
        forwardDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);

        forward.setDragHelper(forwardDragHelper);
        back.setDragHelper(backDragHelper);

        snapshots = new HashMap<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the same measure specs as this view, so each preview and the content
        // measure a full page.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children must be in this order: previous preview, content holding the R.id.webview
        // WebView, next preview; otherwise the casts or lookups fail.
        previousPreview = ( ImageView) getChildAt(0);
        webView = findViewById(R.id.webview);
        contentView = getChildAt(1);
        nextPreview = ( ImageView) getChildAt(2);
        webView.setOnTouchListener(new BackViewTouchListener(this));
    }

    public void captureSnapshot(){
        // RGB_565 stores 2 bytes per pixel with no alpha; the whole group, not only the WebView,
        // is drawn into it from its top-left corner.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        destroyDrawingCache();
        snapshots.put(webView.getUrl(), bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        pageWidth = r - l;
        final int cc = getChildCount();
        // the previous preview sits one page to the left, the next preview one page to the right
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            // With pageWidth 1080, child 0 spans -1080..0, child 1 spans 0..1080 and child 2 spans
            // 1080..2160; laying out again also undoes any drag offsets.
            child.layout((i -1) * pageWidth, 0, (i -1) * pageWidth +pageWidth, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The forward helper is asked first, and when it intercepts, the back helper does not see
        // this event.
        return forwardDragHelper.shouldInterceptTouchEvent(ev) || backDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both helpers get every event, and returning true keeps the rest of the gesture coming
        // here.
        backDragHelper.processTouchEvent(event);
        forwardDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a settle is under way, posting another frame until the helper
        // reports it has finished.
        if(backDragHelper.continueSettling(true) || forwardDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }



    class EdgeDragCallback extends ViewDragHelper.Callback {
        // the edge it tracks: EDGE_LEFT or EDGE_RIGHT
        int direction = 0;

        private ViewDragHelper dragHelper;

        public EdgeDragCallback(int direction) {
            this.direction = direction;
        }

        public void setDragHelper(ViewDragHelper helper) {
            this.dragHelper = helper;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Refusing ordinary captures means the content moves only when onEdgeDragStarted
            // captures it explicitly.
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // No horizontal limit, so the content follows the finger in either direction.
            return left;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            Log.e(TAG, "onViewDragStateChanged" + state);

            if (state == ViewDragHelper.STATE_IDLE) {
                requestLayout();
            } else if (state == ViewDragHelper.STATE_DRAGGING) {
                // The page being left is snapshotted first, so its image can later fill a preview
                // when the user swipes back toward it.
                captureSnapshot();
                updateNeighborPreview();
            }

        }

        private void updateNeighborPreview() {
            WebBackForwardList items = webView.copyBackForwardList();
            int currentIndex = items.getCurrentIndex();
            try {
                if (direction == ViewDragHelper.EDGE_LEFT) {
                    // If there is no history entry here, the resulting exception is caught below
                    // and the preview is left unchanged; a URL with no snapshot sets a null
                    // bitmap, which clears the preview.
                    WebHistoryItem item = items.getItemAtIndex(currentIndex - 1);
                    String url = item.getUrl();
                    Bitmap snapshot = snapshots.get(url);
                    previousPreview.setImageBitmap(snapshot);
                } else if (direction == ViewDragHelper.EDGE_RIGHT) {
                    WebHistoryItem item = items.getItemAtIndex(currentIndex + 1);
                    String url = item.getUrl();
                    Bitmap snapshot = snapshots.get(url);
                    nextPreview.setImageBitmap(snapshot);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            // Shifting both previews by the same dx keeps them one page away from the content as
            // it moves.
            ViewCompat.offsetLeftAndRight(previousPreview, dx);
            ViewCompat.offsetLeftAndRight(nextPreview, dx);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            final int contentLeft = contentView.getLeft();
            int finalLeft = 0;
            if (direction == ViewDragHelper.EDGE_LEFT) {
                // Back needs half the width or more: with pageWidth 1080, contentLeft 540 settles
                // at 1080 and calls goBack, while 539 springs back to 0.
                finalLeft =  pageWidth / 2 <= contentLeft ? pageWidth : 0;
                if (finalLeft != 0) {
                    webView.goBack();
                }
            } else if (direction == ViewDragHelper.EDGE_RIGHT) {
                // Forward needs strictly more than half: contentLeft -541 settles at -1080 and
                // calls goForward, while -540 springs back.
                finalLeft = pageWidth / 2 < Math.abs(contentLeft) ?  -pageWidth : 0;
                if (finalLeft != 0) {
                    webView.goForward();
                }
            }
            // settleCapturedViewAt returns true while motion remains, and computeScroll continues
            // it frame by frame.
            if (dragHelper.settleCapturedViewAt(finalLeft, contentView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(BackView.this);
                invalidate();
            }
        }

        @Override
        public boolean onEdgeLock(int edgeFlags) {
            boolean locked = false;
            if (direction == ViewDragHelper.EDGE_LEFT) {
                // Locking the edge when there is no history in that direction stops a drag from
                // starting there for the rest of the gesture.
                locked = !webView.canGoBack();
            } else if (direction == ViewDragHelper.EDGE_RIGHT) {
                locked = !webView.canGoForward();
            }
            return  locked;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
            Log.e(TAG, "onEdgeDragStarted");
            // The content is captured by hand with the edge pointer, because tryCaptureView
            // refuses every capture.
            dragHelper.captureChildView(contentView, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            super.onEdgeTouched(edgeFlags, pointerId);
            Log.e(TAG, "onEdgeTouched");

        }

    }
}
