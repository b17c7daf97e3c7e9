/*
 * Full-area splash ad view that inflates its layout into itself, wires the skip button and the ad
 * background to one click handler, and reports skips and clicks to an optional SplashAdListener.
 */
package com.velmerix.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.drararia.push.R;
import com.velmerix.model.AdData;

public class SplashAd extends ViewGroup implements View.OnClickListener, AdMarker {

	private SplashAdListener listener;
	private AdData adData;

	public SplashAd(Context context) {
		super(context);
		initView(context);
	}

	public SplashAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SplashAd(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setAdListenner(SplashAdListener listener) {
		this.listener = listener;
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout's views as children of this group.
		inflate(context, R.layout.ad_splash, this);
		//跳过按钮监听
		findViewById(R.id.bt_ad_jump).setOnClickListener(this);
		//广告区域点击监听
		findViewById(R.id.fl_ad_splash_bg).setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//丈量子View
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Children are measured first so onLayout can use their measured sizes; the group's own
		// size comes from the default measurement of the specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Every child is placed at the top-left corner at its measured size, so children
			// overlap rather than stack.
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_ad_jump) {
			//跳过
			skip();
		} else if (id == R.id.fl_ad_splash_bg) {
			//点击广告内容
			onBackgroundClick();
		}
	}

	/**
	 * 跳过广告
	 */
	public void skip() {
		// The view hides itself before notifying, so a skip hides it even without a listener.
		setVisibility(GONE);
		if (listener != null) {
			listener.onAdSkipped(adData);//回调开屏广告跳过按钮点击事件
		}
	}

	/**
	 * 广告内容点击的时候调用
	 */
	public void onBackgroundClick() {
		if (listener != null) {
			listener.onAdClicked(adData);//回调开屏广告内容点击事件
		}
	}
}
