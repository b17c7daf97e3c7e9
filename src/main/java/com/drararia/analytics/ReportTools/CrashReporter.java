/*
 * Builds a plain-text crash report from the app version, OS release and model, package info as
 * JSON, every Build field as JSON, the exception message and a per-frame stack listing.
 * getInstance creates one shared reporter, and its constructor may install ExceptionHandler as the
 * process default handler, which reads appContext back from the reporter. buildCrashReport also
 * hands the finished text to Logger, which writes it to the log only in debug mode.
 */
package com.drararia.analytics.ReportTools;

import com.drararia.analytics.AnalyticsConfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {

    /**
     * Created lazily by the synchronized getInstance; the Context passed on the first call is the
     * one kept, and later contexts are ignored.
     */
    private static CrashReporter instance;
    Context appContext;

    /**
     * Runs once per process because of the singleton, so the default uncaught-exception handler is
     * replaced at most once and only when AnalyticsConfig.isCatchException() is true.
     */
    private CrashReporter(Context context) {
        this.appContext = context;
        if (AnalyticsConfig.isCatchException()) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
    }

    public synchronized static CrashReporter getInstance(Context appContext) {
        if (instance == null) {
            instance = new CrashReporter(appContext);
        }
        return instance;
    }

    public String buildCrashReport(Context context, Throwable ex) {
        StringBuffer crashReport = new StringBuffer();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Skipped when the package lookup fails, so the report then starts at the Android
            // line; otherwise it reads e.g. "Version: 1.2(12)".
            crashReport.append("Version: " + pi.versionName + "("
                    + pi.versionCode + ")" + "\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        crashReport.append("Android: " + Build.VERSION.RELEASE
                + "(" + Build.MODEL + ")" + "\n");


        crashReport.append("System package Info:" + describePackage(context) + "\n");
        crashReport.append("System os Info:" + getBuildInfo() + "\n");
        // getMessage may be null, in which case the text "null" is appended.
        crashReport.append("Exception: " + ex.getMessage() + "\n");

        crashReport.append("Exception stack：" + getStackTrace(context, ex) + "\n");
        Logger.logError("ERROR_HANDLER", crashReport.toString());
        return crashReport.toString();
    }

    /**
     * Returns "[active Package]" followed by JSON such as
     * {"versionName":"1.2","versionCode":"12"}. A lookup or JSON failure is logged and leaves {}.
     * A null versionName is stored as the string "null", and versionCode is stored as a string.
     */
    public String describePackage(Context context) {
        StringBuilder result = new StringBuilder();

        JSONObject json = new JSONObject();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                json.put("versionName", versionName);
                json.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppException", "an error occured when collect package info", e);
        } catch (JSONException e) {
            Log.e("AppException", "jsonException", e);
        }
        result.append("[active Package]");
        result.append(json.toString());
        return result.toString();
    }

    /**
     * Lists the frames of the direct cause when there is one, otherwise those of ex itself; deeper
     * causes are not followed. Each frame becomes one line ending with the throwable's toString,
     * e.g. "class: A; method: run; line: 42;  Exception: java.lang.IllegalStateException: x".
     */
    public static StringBuffer getStackTrace(Context context, Throwable ex) {
        StringBuffer stackTrace = new StringBuffer();
        Throwable throwable = ex;
        if (ex.getCause() != null)
            throwable = ex.getCause();

        StackTraceElement[] stackInfos = throwable.getStackTrace();
        for (int i = 0; i < stackInfos.length; i++) {

            stackTrace.append("class: ").append(stackInfos[i].getClassName()).
                    append("; method: ").append(stackInfos[i].getMethodName())
                    .append("; line: ").append(stackInfos[i].getLineNumber())
                    .append(";  Exception: ").append(throwable.toString() + ("\n"));
        }

        return stackTrace;
    }

    /**
     * Reads each field declared on Build by reflection with a null receiver, so only static values
     * succeed. A field that is non-static or holds null throws, is logged, and is left out of the
     * JSON. Each value that is read is also written to the debug log.
     */
    public String getBuildInfo() {
        Field[] sysFields = Build.class.getDeclaredFields();
        JSONObject json = new JSONObject();
        for (Field field : sysFields) {
            try {
                field.setAccessible(true);
                json.put(field.getName(), field.get(null).toString());
                Log.d("AppException", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("AppException", "an error occured when collect crash info", e);
            }
        }
        return json.toString();
    }
}
