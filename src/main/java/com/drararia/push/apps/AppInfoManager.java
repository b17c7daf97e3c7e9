/*
 * Keeps one shared registry of app records: installed packages split into third-party and system
 * lists, downloaded records loaded from the database, pending downloads, an id cache and
 * download-state listeners. Server detail lookups go through the event bus: requestAppInfo posts a
 * request event, its handler does the POST and parses the list, then posts a success or error
 * event whose handler calls the caller's callback. applyPushStates merges these sources to set
 * each offered app's state.
 */
package com.drararia.push.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.velmetia.EventBus;
import com.velmetia.Subscribe;
import com.drararia.analytics.db.AppInfoDb;
import com.drararia.analytics.http.HttpUtil;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.download.DownloadStateListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoManager {

	private static AppInfoManager instance;
	private Context context;

	public ArrayList<AppInfo> thirdPartyApps = new ArrayList<AppInfo>();
	public List<AppInfo> systemApps = new ArrayList<AppInfo>();

	private List<DownloadStateListener> listeners = new ArrayList<DownloadStateListener>();
	private HashMap<String, AppInfo> appsById = new HashMap<String, AppInfo>();

	private List<AppInfo> pendingApps = new ArrayList<AppInfo>();

	private List<AppInfo> downloadedApps = new ArrayList<AppInfo>();


	private AppInfoManager(Context context) {
		this.context = context;
		EventBus.getInstance().register(this);

		//读取本地的已下载列表
		loadDownloadedApps();

	}

	/**
	 * Synchronized lazy creation; only the first call's context is kept, and later arguments are
	 * ignored.
	 */
	public synchronized static AppInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfoManager(context);
		}
		return instance;
	}

	private void loadDownloadedApps() {
		// Installed packages are scanned first, then only database records in states 0, 127, 123
		// or 132 whose file still exists on disk are kept as downloaded.
		scanInstalledApps();
		//读取本地的已下载的产品
		List<AppInfo> dbApps = AppInfoDb.getInstance(context).findAppInfo(
				"state IN (?,?,?,?) ",
				new String[]{"0", "127", "123", "132"},
				AppInfo.class);

		if (dbApps != null && dbApps.size() > 0) {
			for (AppInfo app : dbApps) {
				if(new File(app.filePath).exists())
					downloadedApps.add(app);
			}

		}
	}


	/**
	 * 获取系统应用列表, 列表为空时重新扫描
	 */

	public List<AppInfo> getSystemApps() {

		// Rescans lazily, only when the earlier scan found no system app.
		if (systemApps.size() <= 0) {
			scanInstalledApps();
		}
		return systemApps;
	}

	private void scanInstalledApps() {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo appInfo = new AppInfo();
			// If one package fails, for example when loading its label throws, the error is
			// printed and only that package is skipped; it is added to neither list.
			try {
				//获取标签的名
				appInfo.title = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
				appInfo.packageName = packageInfo.packageName;
				appInfo.versionName = packageInfo.versionName;
				appInfo.versionCode = packageInfo.versionCode;
				//非系统应用
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					thirdPartyApps.add(appInfo);
				} else {
					systemApps.add(appInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void requestAppInfo(String[] appIds, ResultCallback callback) {
		// A null or empty id array is rejected before any request; the string literal selects the
		// String overload of onResult.
		if (appIds == null || appIds.length <= 0) {
			if (callback != null) {
				callback.onResult(500, "参数错误");
			}
			return;
		}

		//组合一下参数
		JSONArray appIdList = new JSONArray();
		for (String appId : appIds) {
			appIdList.put(appId);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appIdList);

		// The handler reads url, params and callback by position, so the arguments after the flag
		// must stay in this order to match its casts.
		EventBus.getInstance().post(	"requestAppInfo", false,
				"http://push.example:8089/imSdk/restfulApi/appDetail",
				params,
				callback
		);


	}

	@Subscribe(eventName = "requestAppInfo")
	private void handleRequestAppInfo(Object... args) {
		String url = (String) args[0];
		Map<String, Object> params = (Map<String, Object>) args[1];
		ResultCallback callback = (ResultCallback) args[2];
		HttpUtil.HttpResponse hr = HttpUtil.sendPost(url, params);
		// Any status other than 200 is reported as a network error carrying that status code.
		if (hr.statusCode == HttpURLConnection.HTTP_OK) {
			//返回数据
			try {
				JSONObject obj = new JSONObject(hr.body);

				// The parsed list is passed as an Object, so the success handler calls the Object
				// overload of onResult.
				Object data = JSON.parseArray(obj.optString("appDetailList"), AppInfo.class);
				EventBus.getInstance().post(
						"sendSuccessResult", true, hr.statusCode, data, callback
				);
			} catch (JSONException e) {
				e.printStackTrace();
				EventBus.getInstance().post(
						"sendErrorResult", true, hr.statusCode, "解析错误", callback
				);
			}
		} else {
			EventBus.getInstance().post(
					"sendErrorResult", true, hr.statusCode, "网络错误", callback
			);
		}
	}


	@Subscribe(eventName = "sendSuccessResult")
	private void handleSendSuccessResult(Object... args) {
		// Both result handlers skip silently when no callback was given.
		int statusCode = (int) args[0];
		Object data = args[1];
		ResultCallback callback = (ResultCallback) args[2];
		if (callback != null) {
			callback.onResult(statusCode, data);
		}
	}

	@Subscribe(eventName = "sendErrorResult")
	private void handleSendErrorResult(Object... args) {
		int statusCode = (int) args[0];
		// data is typed String here, so the String overload of onResult is chosen, unlike on the
		// success path.
		String data = (String) args[1];
		ResultCallback callback = (ResultCallback) args[2];
		if (callback != null) {
			callback.onResult(statusCode, data);
		}

	}

	/**
	 * 根据app列表, 设置出相对应的是哪个状态
	 *
	 * @param apps
	 */
	public void applyPushStates(List<AppInfo> apps, int pushId) {
		//复制一下列表
		List<AppInfo> newApps = new ArrayList<AppInfo>();
		// The copy separates only the list; the AppInfo objects are shared, so state and filePath
		// are written into the caller's elements.
		newApps.addAll(apps);
		for (AppInfo app : newApps) {
			// Membership uses AppInfo's equality; the stored record is then found by appId so its
			// state and file path can be copied.
			if (downloadedApps.contains(app) || pendingApps.contains(app)) {
				AppInfo dbApp = findAppById(app.appId);
				if (dbApp != null) {
					app.state = dbApp.state;
					app.filePath = dbApp.filePath;

				}
			}
		}

		// Installed packages override any stored state and are matched by package name: installed
		// versionCode 5 against offered 7 gives 124, and an equal or newer installed version gives
		// 130.
		for (AppInfo installed : thirdPartyApps) {
			for (AppInfo app : apps) {
				app.pushId = pushId;
				if (installed.packageName.equals(app.packageName)) {

					if (installed.versionCode < app.versionCode) {
						//有更新
						app.state = 124;
					} else {
						//已安装
						app.state = 130;
					}

				}

			}
		}

	}

	/**
	 * Downloaded records are searched before pending ones, so the first match wins; appId must not
	 * be null.
	 */
	private AppInfo findAppById(String appId) {
		for (AppInfo downloaded : downloadedApps) {
			if (appId.equals(downloaded.appId)) {
				return downloaded;
			}
		}

		for (AppInfo pending : pendingApps) {
			if (appId.equals(pending.appId)) {
				return pending;
			}
		}

		return null;
	}

	/**
	 * Searches in the same order as findAppById but matches by package name, which must not be
	 * null.
	 */
	public AppInfo findAppByPackageName(String packageName) {
		for (AppInfo downloaded : downloadedApps) {
			if (packageName.equals(downloaded.packageName)) {
				return downloaded;
			}
		}

		for (AppInfo pending : pendingApps) {
			if (packageName.equals(pending.packageName)) {
				return pending;
			}
		}

		return null;
	}


	/**
	 * Calls every registered listener, in registration order, with the changed app.
	 */
	public void notifyAppChanged(AppInfo app) {
		if (listeners.size() > 0) {
			for (DownloadStateListener listener : listeners) {
				listener.onStateChanged(app);
			}
		}
	}


	public void addListener(DownloadStateListener onDownloadStateListener) {
		// A listener equal to one already registered is not added twice.
		if (!listeners.contains(onDownloadStateListener)) {
			listeners.add(onDownloadStateListener);
		}
	}

	public void removeListener(DownloadStateListener onDownloadStateListener) {
		if (listeners.contains(onDownloadStateListener)) {
			listeners.remove(onDownloadStateListener);
		}
	}

	/**
	 * Returns the live list, so changes made by callers affect later notifications.
	 */
	public List<DownloadStateListener> getListeners() {
		return listeners;
	}

	public void removePendingApp(AppInfo appInfo) {
		// Removing through the iterator drops every equal entry without a
		// ConcurrentModificationException.
		for (Iterator<AppInfo> it = getPendingApps().iterator(); it.hasNext(); ) {
			AppInfo a = it.next();
			if (a.equals(appInfo)) {
				it.remove();
			}
		}

	}

	public boolean addPendingApp(AppInfo appInfo) {

		// Returns false and leaves the list unchanged when an equal record is already pending.
		if (!getPendingApps().contains(appInfo)) {
			getPendingApps().add(appInfo);
			return true;
		}
		return false;
	}

	/**
	 * Searches only the list passed in, not the manager's own lists; returns null when no taskId
	 * matches.
	 */
	public AppInfo findAppByTaskId(List<AppInfo> sysApps, long id) {
		for (AppInfo app : sysApps) {
			if (app.taskId == id) {
				return app;
			}
		}
		return null;
	}


	public List<AppInfo> getPendingApps() {
		return pendingApps;
	}

	public List<AppInfo> getDownloadedApps() {
		return downloadedApps;
	}

	public void addDownloadedApp(AppInfo downloadApp) {
		// Adds without a duplicate check, unlike addPendingApp.
		downloadedApps.add(downloadApp);
	}

	public void cacheApp(AppInfo app) {
		// A later app with the same appId replaces the one cached earlier.
		appsById.put(app.appId, app);
	}

	public void cacheApps(List<AppInfo> apps) {
		for (AppInfo app : apps) {
			cacheApp(app);
		}
	}

	public AppInfo getCachedApp(String appId) {
		// Scans the entries for an equal key, which gives the same result as a map lookup; returns
		// null when absent.
		for (Map.Entry<String, AppInfo> entry : appsById.entrySet()) {
			if (entry.getKey().equals(appId)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * 单个应用的加载结果（AppDetailActivity 的内部回调实现它；requestAppInfo 用 ResultCallback）
	 */
	public interface AppInfoLoadListener {
		void onLoaded(int code, AppInfo info);
	}
}
