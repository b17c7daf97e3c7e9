/*
 * Screen listing the apps whose ids arrive by intent or saved state. onCreate restores the ids and
 * pushId, inflates the list layout into the base centre area and registers with the shared
 * AppInfoManager for download-state changes. It then requests app info, and AppListCallback fills
 * appList and calls setupAdapter. onStateChanged relays each change as MSG_UPDATE_APP through a
 * Handler created in onCreate, and refreshItem redraws a row only if it is on screen. The listener
 * is removed in onDestroy.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drararia.push.R;
import com.drararia.push.adapter.AppListAdapter;
import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.download.DownloadStateListener;

import java.util.List;

public class AppListActivity extends BaseActivity implements DownloadStateListener {
	private RecyclerView recyclerView;
	List<AppInfo> appList;
	AppListAdapter adapter;
	private Handler handler;
	private LinearLayoutManager layoutManager;
	static final int MSG_UPDATE_APP = 8;
	AppInfoManager presenter;
	private String[] appIds;
	int pushId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so errorLayout already exists if the missing-ids error
		// view has to be shown here.
		restoreState(savedInstanceState);
		addContentLayout(R.layout.activity_applist);
		presenter = AppInfoManager.getInstance(this);
		handler = new AppListHandler(this);
		// The handler is created first because onStateChanged uses it as soon as the listener is
		// registered.
		presenter.addListener(this);
		initViews();
		loadApps();
	}

	/**
	 * Intent extras win over saved state. An intent id array replaces the saved one, and the
	 * intent push id always overwrites pushId, defaulting to 0. An empty id array counts as
	 * absent.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String[] ids = savedInstanceState.getStringArray(KEY_SAVED_IDS);
			pushId = savedInstanceState.getInt(KEY_PUSH_ID);
			if (ids != null && ids.length > 0) {
				appIds = ids;
			}
		}
		Intent intent = getIntent();
		if (intent != null) {
			String[] ids = intent.getStringArrayExtra(KEY_APP_IDS);
			if (ids != null && ids.length > 0) {
				appIds = ids;
			}
			pushId = intent.getIntExtra(KEY_PUSH_ID, 0);
		}
		// With no ids from either source the empty view is shown, and loadApps and onRetry then do
		// nothing.
		if (appIds == null) {
			showErrorView(R.drawable.empt, "没有数据", false);
		}
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		findViewById(R.id.bt_back).setOnClickListener(new AppListCloseListener(this));
	}

	private void loadApps() {
		if (appIds != null) {
			showLoading(true);
			// The loading view stays up until AppListCallback hides it on either outcome.
			presenter.requestAppInfo(appIds, new AppListCallback(this));
		}
	}

	final void setupAdapter() {
		adapter = new AppListAdapter(appList, this, displayOptions);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onRetry() {
		loadApps();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Ids are saved only when known. pushId is always written and is 0 if never set.
		if (appIds != null) {
			outState.putStringArray(KEY_SAVED_IDS, appIds);
		}
		outState.putInt(KEY_PUSH_ID, pushId);
	}

	@Override
	public void onStateChanged(AppInfo info) {
		handler.sendMessage(handler.obtainMessage(MSG_UPDATE_APP, info));
	}

	void refreshItem(AppInfo info) {
		int pos = appList.indexOf(info);
		try {
			// 可见范围内才刷新
			if (pos >= layoutManager.findFirstVisibleItemPosition() && pos <= layoutManager.findLastVisibleItemPosition()) {
				// getChildAt counts from the first attached child, so the adapter position is
				// shifted by the first visible position. For example, pos 7 with first visible 5
				// maps to child 2.
				int visiablePos = pos - layoutManager.findFirstVisibleItemPosition();
				View view = recyclerView.getChildAt(visiablePos);
				// A new holder is wrapped around the existing row view so updateState can rewrite
				// just that row without rebinding the adapter.
				AppListAdapter.MyViewHolder holder = new AppListAdapter.MyViewHolder(view);
				adapter.updateState(info, holder);
			}
		} catch (Exception ex) {
			// Any failure while locating or updating the row is only logged.
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.removeListener(this);
		}
	}

}
