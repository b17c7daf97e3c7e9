/*
 * Popup whose content is a black full-screen Gallery over the screenshot URLs, opened at the
 * tapped index.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Gallery;

import com.drararia.push.adapter.DetailImageAdapter;

import java.util.List;

/**
 * 应用截图预览：全屏的 Gallery，从点击的那张截图开始显示
 */
public class ScreenShotPreview extends BasePopup {

	private int position;
	private List<String> urls;

	public ScreenShotPreview(Activity activity, int position, List<String> urls) {
		super(activity);
		this.position = position;
		this.urls = urls;
		// position and urls must be assigned before this call, because createView reads both.
		contentView = createView();
	}

	@Override
	public View createView() {
		Gallery gallery = new Gallery(activity);
		gallery.setBackgroundColor(Color.BLACK);
		gallery.setAdapter(new DetailImageAdapter(activity, gallery, urls));
		gallery.setSelection(position);
		return gallery;
	}
}
