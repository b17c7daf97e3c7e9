/*
 * A confirm/cancel dialog built on BasePopup from dialog_base_layout. The constructor inflates the
 * layout, binds the views, fills in a non-empty title and message, and hides Cancel when asked.
 * Either button dismisses the popup first and then tells the optional ButtonListener which button
 * was pressed.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drararia.push.R;

public class CommonDialog extends BasePopup implements View.OnClickListener {

	private Button confirmButton;// 确定按钮
	private Button cancelButton;// 取消按钮

	private TextView titleView;
	private TextView messageView;

	public CommonDialog(Activity activity, String title, String content,
			boolean showCancel) {
		super(activity);
		setAnimStyle(R.style.dialog_anim_style);
		// Must come before createView, which looks up the views inside contentView.
		setContentView(R.layout.dialog_base_layout);
		createView();
		// A null or empty title or message leaves the layout's own text in place.
		if (title != null && !title.equals("")) {
			titleView.setText(title);
		}
		if (content != null && !content.equals("")) {
			messageView.setText(content);
		}
		if (!showCancel) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public View createView() {
		titleView = (TextView) findView(R.id.tv_title);
		messageView = (TextView) findView(R.id.tv_content);
		confirmButton = (Button) findView(R.id.btn_sure);
		cancelButton = (Button) findView(R.id.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		return contentView;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	private ButtonListener listener;

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getMessageView() {
		return messageView;
	}

	/**
	 * Clicks on any other view id are ignored. With no listener set, a button only dismisses the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
		} else if (id == R.id.btn_sure) {
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
		}
	}

	public interface ButtonListener {
		void onConfirm();

		void onCancel();
	}

}
