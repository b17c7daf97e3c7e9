/*
 * Plain field holder whose equality and hash code use appId alone. Copies of the same app with
 * different download progress or state therefore compare equal in lists and hash sets.
 */
package com.drararia.push.bean;

import java.util.List;

/**
 * 应用信息：appDetail 接口返回的应用（fastjson 按字段名填充），本地扫描到的已安装应用，
 * 以及 AppInfoDb 中保存的下载记录。两个对象 appId 相同即视为同一个应用。
 */
public class AppInfo {

	public String appId;
	public String title;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String description;
	public String appIcon;
	public String backgroundIcon;
	public String downloadUrl;
	/** 安装包大小（字节） */
	public long size;
	/** 下载次数 */
	public int downloadVl;
	public float score;
	public List<String> screenshots;
	/** 推荐应用的 id */
	public String[] recommends;
	public List<AppInfo> recommendList;

	/** 123 下载中, 124 可更新, 126 已取消, 127 下载完成, 128 下载失败, 130 已安装, 133 等待下载 */
	public int state = 126;
	/** 已下载的字节数 */
	public int downSize;
	/** 下载完成后的安装包路径 */
	public String filePath;
	public int pushId;
	public long taskId;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AppInfo)) {
			return false;
		}
		String otherId = ((AppInfo) o).appId;
		// Two records with a null appId are equal, which matches hashCode returning 0 for null.
		return appId == null ? otherId == null : appId.equals(otherId);
	}

	@Override
	public int hashCode() {
		return appId == null ? 0 : appId.hashCode();
	}
}
