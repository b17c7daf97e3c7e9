/*
 * Base class for full-screen system-alert overlays, which are added straight to the WindowManager
 * instead of to an Activity. A subclass inflates a layout with setContentView and then calls show.
 * The view's tag (1 attached, 0 removed) lets show detach an earlier attachment first and lets
 * isShown answer. One static WindowManager is shared by all overlays.
 */
package com.drararia.push.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseOverlay {
	protected Context context;
	/**
	 * Static, so it is fetched once from the first overlay's context and reused by every instance.
	 */
	protected static WindowManager windowManager;
	protected WindowManager.LayoutParams layoutParams;
	protected View view;

	private int style = android.R.style.Widget_PopupWindow;

	@SuppressLint("InlinedApi")
	public BaseOverlay(Context context) {
		this.context = context;
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		this.layoutParams = new WindowManager.LayoutParams();
		// A system-alert window needs the app to hold the overlay permission. Without it, addView
		// fails.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;
	}

	public abstract View createView();

	public void show() {
		try {
			// An already attached view (tag 1) is removed first, because adding an attached view
			// again throws.
			int tag = (Integer) view.getTag();
			if (tag == 1) {
				dismiss();
			}
		} catch (Exception e) {
			// no tag set before the first show
		}

		view.setTag(1);
		windowManager.addView(view, layoutParams);
	}

	public void setContentView(int resId) {
		this.view = View.inflate(context, resId, null);
	}

	public View findView(int viewId) {
		return view.findViewById(viewId);
	}

	public boolean isShown() {
		// Comparing through equals makes a null tag, on a view never shown, give false. The view
		// itself must already be inflated.
		return Integer.valueOf(1).equals(view.getTag());
	}

	public void dismiss() {
		if (view != null && windowManager != null) {
			view.setTag(0);
			windowManager.removeView(view);
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}

}
