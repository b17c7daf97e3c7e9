/*
 * Shows a short toast on the owner's activity asking the user to install the WeChat client first.
 */
package com.dramevel.snslib.auth;

import android.widget.Toast;

class WeixinInstallToast implements Runnable {
	final AuthCallback owner;

	WeixinInstallToast(AuthCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.getActivity(), "请先安装微信客户端再操作", Toast.LENGTH_SHORT).show();
	}
}
