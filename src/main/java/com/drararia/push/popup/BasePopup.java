/*
 * Base class for popups shown over an Activity through a PopupWindow that is built on the first
 * show and reused afterwards. A subclass must set contentView through setContentView before show.
 * The window spans the full width and the current height of the content frame and sits at the
 * bottom of the decor view. BackKeyListener and DismissListener are wired in so that Back closes
 * the popup and subclasses receive onDismiss.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.drararia.push.R;

import java.lang.reflect.Field;

public abstract class BasePopup {
	protected Activity activity;
	protected PopupWindow popupWindow;
	protected View contentView;
	private boolean showing = false;
	private int animStyle = R.style.popwin_anim_style;

	public BasePopup(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		// The content frame's height is read on every show, so a reused window follows size
		// changes such as toggling full screen.
		FrameLayout rootView = (FrameLayout) ((ViewGroup) this.activity
				.getWindow().getDecorView())
				.findViewById(android.R.id.content);
		if (popupWindow == null) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				int statusBarHeight = activity.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, rootView.getHeight());
			popupWindow.setOutsideTouchable(true);
			// The window and content view are made focusable so that key events reach
			// BackKeyListener.
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(this.animStyle);
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new BackKeyListener(this));
			popupWindow.setOnDismissListener(new DismissListener(this));
		} else {
			// Reuse keeps all earlier settings. Only the height is refreshed, so a later
			// setAnimStyle call has no effect once the window exists.
			popupWindow.setHeight(rootView.getHeight());
		}
		popupWindow.showAtLocation(this.activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		showing = true;

	}

	/**
	 * Hook called through DismissListener on every close, including touches outside the window.
	 */
	public void onDismiss() {

	}

	public abstract View createView();

	public void setContentView(int resId) {
		this.contentView = View.inflate(activity, resId, null);
	}

	public View findView(int viewId) {
		return contentView.findViewById(viewId);
	}

	/**
	 * Toggles FLAG_FULLSCREEN on the activity's window, not on the popup.
	 */
	public void setFullScreen(boolean isFullscreen) {
		WindowManager.LayoutParams params;
		if (isFullscreen) {
			params = activity.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(params);
		} else {
			params = activity.getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(params);
		}
	}

	public boolean isPopupShowing() {
		if (this.popupWindow != null) {
			return this.popupWindow.isShowing();
		} else {
			return false;
		}
	}

	public void dismiss() {
		// showing is cleared only here. After an outside-touch dismissal it stays true, but
		// isShown still returns false because it also checks isPopupShowing.
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			showing = false;
		}
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public boolean isShown() {
		return showing && isPopupShowing();
	}

}
