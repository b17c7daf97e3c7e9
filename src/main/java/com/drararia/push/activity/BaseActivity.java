/*
 * Base for the push screens. onCreate installs a shared frame with loading, error, progress and
 * centre containers, and subclasses add their own layout to the centre through addContentLayout
 * after calling super.onCreate. Each showErrorView call rebuilds the error view, and subclasses
 * override the empty onRetry hook to reload. getAssets and getResources return customAssets and
 * customResources when set, else the platform ones. Image options are built at creation and
 * analytics are flushed on destroy.
 */
package com.drararia.push.activity;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drararia.analytics.Analytics;
import com.drararia.push.R;

public class BaseActivity extends FragmentActivity {

	private Resources.Theme theme;

	/**
	 * loadingView and progressView are null until onCreate runs, so these toggles must not be
	 * called earlier.
	 */
	protected void showLoading(boolean isLoading) {
		if (isLoading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	protected void showProgress(boolean isLoading) {
		if (isLoading) {
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * When non-null, these replace the activity's own resources and assets in getResources and
	 * getAssets.
	 */
	protected Resources customResources;
	protected AssetManager customAssets;

	@Override
	public AssetManager getAssets() {
		AssetManager assets;
		if (customAssets == null) {
			assets = super.getAssets();
		} else {
			Log.e("getAssets", "getAssets");
			assets = customAssets;
		}
		return assets;
	}

	@Override
	public Resources getResources() {
		Resources resources;
		if (customResources == null) {
			resources = super.getResources();
		} else {
			resources = customResources;
			Log.e("getResources", "getResources");
		}
		return resources;
	}

	protected View errorView = null;
	protected RelativeLayout loadingView = null;
	protected RelativeLayout progressView = null;
	protected RelativeLayout errorLayout = null;
	protected RelativeLayout centerLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base frame is the content view, so subclasses add content with addContentView or
		// addContentLayout. Calling setContentView again would replace the base containers.
		setContentView(R.layout.base_main);
		loadingView = (RelativeLayout) findViewById(R.id.baseLoadingView);
		errorLayout = (RelativeLayout) findViewById(R.id.baseErrorView);
		centerLayout = (RelativeLayout) findViewById(R.id.baseCenterView);
		progressView = (RelativeLayout) findViewById(R.id.baseProgress);
		initDisplay();
	}

	protected void showNetworkError() {
		showErrorView(R.drawable.net_error, "网络不给力，请稍后刷新", true);
	}

	protected void addContentLayout(int layoutId) {
		View view = View.inflate(this, layoutId, null);
		addContentView(view);
	}

	protected void addContentView(View view) {
		addCenterView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void addCenterView(View view, ViewGroup.LayoutParams params) {
		centerLayout.addView(view, params);
	}

	protected void showErrorView(int resId, String text, boolean showRetry) {
		// Old error content is removed first, so repeated calls show one error view rather than a
		// stack.
		errorLayout.removeAllViews();
		errorView = createErrorView(resId, text, showRetry);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected View createErrorView(int resId, String text, boolean showRetry) {

		View errorView = View.inflate(this, R.layout.show_error, null);
		ImageView errorImg = (ImageView) errorView.findViewById(R.id.show_error_img);
		TextView errorText = (TextView) errorView.findViewById(R.id.show_error_text);
		Button errorBtn = (Button) errorView.findViewById(R.id.show_error_retry);
		RelativeLayout retryLayout = (RelativeLayout) errorView.findViewById(R.id.retry_layout);
		// The retry listener is attached even when showRetry is false. The flag is passed along,
		// and only the button is hidden.
		retryLayout.setOnClickListener(new NetworkRetryListener(this, showRetry));
		if (!showRetry) {
			errorBtn.setVisibility(View.GONE);
		}
		errorImg.setBackgroundResource(resId);
		errorText.setText(text);
		return errorView;
	}

	protected void onRetry() {
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Analytics.flush runs each time a screen built on this class is destroyed.
		Analytics.flush(this);
	}

	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;

	public void initDisplay() {
		imageLoader = ImageLoader.getInstance();
		// Placeholder, empty-URI and failure images are all default_icon. Images are cached in
		// memory and on disk, decoded as RGB_565 without scaling, and drawn with corners rounded
		// by 5.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).build();
	}

	/**
	 * Bundle and extra keys shared with subclasses for saved ids, incoming ids and the push id.
	 */
	public static final String KEY_SAVED_IDS = "data2";
	public static final String KEY_APP_IDS = "dataa1";
	public static final String KEY_PUSH_ID = "data3";

}
