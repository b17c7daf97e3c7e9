/*
 * Full-screen splash view that fetches, shows and times out an advertisement. When it is attached,
 * it registers with EventBus and posts "getAdImage", which reaches loadAd. loadAd posts to the
 * server, parses the reply into adData and, if an image URL came back, posts "showAd". That
 * handler passes the URL to ImageLoader with an AdImageListener, which makes the view visible and
 * fills adImage. Meanwhile a DismissTask is queued for 4000 ms later. Tapping the skip button or
 * the image cancels it, and so does detaching, which also unregisters from EventBus.
 */
package com.drararia.browser.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drararia.analytics.http.HttpUtil;
import com.drararia.browser.event.EventBus;
import com.drararia.browser.event.Subscribe;
import com.drararia.browser.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAd extends ViewGroup implements View.OnClickListener, AdMarker {
    /**
     * Created with the current thread's Looper, so dismissTask runs on the thread that built the
     * view; it is also used to cancel that task.
     */
    private Handler handler;
    /**
     * Null until loadAd gets a 200 reply, so callbacks fired earlier by timeout, skip or click
     * receive null.
     */
    SplashAdData adData;
    /**
     * Set through setAdListenner and may stay null; every callback site checks it first.
     */
    SplashAdListener adListener;

    /**
     * Filled by AdImageListener once the image loads; clicks on it go to clickAd.
     */
    ImageView adImage;
    /**
     * A single DismissTask per view, kept so that the same instance can later be removed from the
     * handler.
     */
    Runnable dismissTask;
    public SplashAd(Context context) {
        this(context, null);


    }

    public SplashAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    /**
     * All constructors funnel here, so initView runs once per instance.
     */
    public SplashAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);


    }

    /**
     * Runs when "getAdImage" is posted, as onAttachedToWindow does. It sends a POST with an empty
     * map and acts only on status 200; any other status leaves adData unchanged.
     */
    @Subscribe(eventName = "getAdImage")
    private void loadAd(Object... objs) {
        Map<String, Object> map = Collections.emptyMap();
        String urlString = "http://ads.example:8089/sdk/adRestfulApi/newWebAd";
        HttpUtil.HttpResponse resp = HttpUtil.sendPost(urlString, map);
        if (resp.statusCode == 200) {
            // adData is replaced before parsing, so a reply that fails to parse leaves an empty
            // SplashAdData in place of the previous one.
            adData = new SplashAdData();
            try {
                Log.e("responseObj.result", resp.body);
                JSONObject jsonObject = new JSONObject(resp.body);
                // optString returns an empty string for a missing key, so absent fields match
                // SplashAdData's empty defaults.
                adData.imageUrl = jsonObject.optString("imageUrl");
                adData.webUrl = jsonObject.optString("webUrl");
                // Only a non-empty image URL leads to "showAd". An empty one shows nothing, and
                // the timeout still fires.
                if (!TextUtils.isEmpty(adData.imageUrl)) {
                    EventBus.getInstance().post("showAd", true, adData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the adData field set by loadAd rather than its arguments, so it depends on loadAd
     * having run first.
     */
    @Subscribe(eventName = "showAd")
    private void showAd(Object... args) {
        // Caches in memory and on disk, keeps the original image size, applies EXIF orientation,
        // and decodes as RGB_565 (2 bytes per pixel instead of 4).
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // loadImage only fetches the bitmap; AdImageListener puts it into adImage.
        ImageLoader.getInstance().loadImage(this.adData.imageUrl, options, new AdImageListener(this));
    }

    public void setAdListenner(SplashAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Inflates the ad layout into this view, then routes both clickable children to onClick.
     */
    private void initView(Context context) {
        inflate(context, R.layout.ad_splash, this);
        findViewById(R.id.bt_ad_jump).setOnClickListener(this);
        this.adImage = findViewById(R.id.fl_ad_splash_bg);
        this.adImage.setOnClickListener(this);
        this.handler = new Handler();
        this.dismissTask = new DismissTask(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs before super sets this view's size, so
        // onLayout can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration comes before the post so that this view's handlers are subscribed when
        // "getAdImage" is delivered.
        EventBus.getInstance().register(this);
        EventBus.getInstance().post("getAdImage", false);

        // The timeout counts from attach, not from when the image appears. For example, an image
        // that arrives after 3000 ms is on screen for only about 1000 ms before onAdTimeout.
        this.handler.postDelayed(dismissTask, 4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops events from reaching a detached view, and removing the callback
        // keeps a timeout from firing after detach.
        EventBus.getInstance().unregister(this);
        this.handler.removeCallbacks(dismissTask);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is pinned at the top-left at its measured size, so the children overlap
            // in their child order.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }


    }

    @Override
    public void onClick(View v) {
        // The image goes to clickAd and the skip button to dismiss; any other id is ignored.
        switch (v.getId()) {
            case R.id.fl_ad_splash_bg:
                clickAd();
                break;
            case R.id.bt_ad_jump:
                dismiss();
                break;
            default:
                break;
        }

    }

    public void dismiss() {
        // Cancelling first means a pending timeout does not also fire after the skip is reported.
        this.handler.removeCallbacks(this.dismissTask);
        setVisibility(View.GONE);
        if (this.adListener != null) {
            this.adListener.onAdSkipped(this.adData);
        }
    }


    /**
     * Cancels the timer and reports the click, but leaves the view visible.
     */
    public void clickAd() {
        this.handler.removeCallbacks(this.dismissTask);
        if (this.adListener != null) {
            this.adListener.onAdClicked(this.adData);
        }
    }

}
