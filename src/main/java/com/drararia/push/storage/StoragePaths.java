/*
 * Holds storage names, timing values and endpoint strings for the push module, and resolves two
 * folders under the app directory name. If external storage is mounted, the folders sit under its
 * root. Otherwise they sit under an app-private directory from getDir, and each folder is created
 * when absent. The APK folder is resolved once and cached under the class lock, while the icon
 * folder is rebuilt on every call. String settings are read and written in one private
 * SharedPreferences file.
 */
package com.drararia.push.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

	public static final String BASE_URL = "http://push.example:8089/imSdk/restfulApi/"; // 基址
    public static final int MAX_RETRIES = 5;

	public static final String TOKEN_KEY = "deviceToken";
	public static final String CONFIG_PREFS = "drararia_config";      // 存储在local的xml文件名
	public static final String PRE_PACKAGES_KEY = "pre_packages";

	public static final String APP_DIR = "drararia"; // 资源根目录
	public static final String APK_DIR_NAME = "downApk"; // 下载apk的文件夹名称
	public static final String ICON_DIR_NAME = "icon";   // 放置icon的文件夹

    /**
     * Joined at class load, so the endpoint always shares BASE_URL's host and path prefix.
     */
    public static final String APP_DETAIL_URL = BASE_URL + "appDetail";

    /**
     * Set on the first getApkDir call and reused afterwards, so a later change in storage state
     * does not move the folder.
     */
    private static File apkDir = null;

    /**
     * 安装包文件夹
     *
     * @return 安装包文件夹
     */
    public static synchronized File getApkDir(Context context) {
        // The method is synchronized, so two first calls racing each other still build and create
        // only one path.
        if (apkDir == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // For example, <external storage>/drararia/downApk.
                apkDir = new File(Environment.getExternalStorageDirectory(), APP_DIR.concat(File.separator).concat(APK_DIR_NAME));
            } else {
                // Fallback when external storage is not mounted, giving a downApk folder inside
                // the app-private directory.
                apkDir = new File(context.getDir(APP_DIR, Context.MODE_PRIVATE), APK_DIR_NAME);
            }
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
        }
        return apkDir;
    }

	/**
	 * 缓存图标的本地地址
	 * @return 图标文件夹
	 */
	public static File getIconDir(Context context) {
		File iconDir;
		// Unlike getApkDir, nothing is cached here, so each call re-checks storage state and may
		// return a different folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			iconDir = new File(Environment.getExternalStorageDirectory(), APP_DIR.concat(File.separator).concat(ICON_DIR_NAME));
		} else {
			iconDir = new File(context.getDir(APP_DIR, Context.MODE_PRIVATE), ICON_DIR_NAME);
		}
		if (!iconDir.exists()) {
			iconDir.mkdirs();
		}
		return iconDir;
	}

    // 60分钟
    public static long CACHE_EXPIRE_MS = 60 * 60 * 1000L;
    /**
     * Three seconds, from 3 * 1000 ms.
     */
    public static long TIMEOUT_MS = 3 * 1000L;

    /**
	 * 获取配置信息
	 */
	public static String getConfig(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences(StoragePaths.CONFIG_PREFS, Context.MODE_PRIVATE);
        // A key that was never stored comes back as an empty string rather than null.
        return settings.getString(key, "");
	}

	/**
	 * 设置配置信息
	 */
	public static boolean setConfig(Context context,String key, String info) {
        SharedPreferences settings = context.getSharedPreferences(StoragePaths.CONFIG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(key, info);
        // commit writes synchronously and returns whether the write succeeded, which is the value
        // passed back to the caller.
        return prefsEditor.commit();
	}

}
