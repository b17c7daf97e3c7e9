/*
 * Command entity carrying the package name, URI scheme and URL needed to launch another app,
 * filled either through its setters or from a JSON object.
 */
package com.sina.weibo.sdk.cmd;

import org.json.JSONObject;

/**
 * 启动指定App指令对应的实体类。
 */
class AppLaunchCommand extends BaseCmd {
    private String packageName;
    private String scheme;
    private String url;

    public AppLaunchCommand() {
        super();
    }

    public AppLaunchCommand(String type) {
        super(type);
    }

    public AppLaunchCommand(JSONObject json) {
        super(json);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void initFromJsonObj(JSONObject json) {
        // The base class reads its shared fields first, then this subclass adds its own; optString
        // yields an empty string, not null, for each absent key.
        super.initFromJsonObj(json);
        packageName = json.optString("package");
        scheme = json.optString("scheme");
        url = json.optString("url");
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
