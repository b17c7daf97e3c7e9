/*
 * Sends blocking HTTP GET and POST requests and downloads files over HttpURLConnection, and
 * returns every outcome as an HttpResponse instead of throwing. Every public method first calls
 * openConnection, which sets the method, the content type and the shared 15-second connect and
 * read timeouts. A null connection becomes an error response through setError. The request methods
 * read the status code and copy the body through StreamUtils, while downloadFile streams the bytes
 * to a file and reports progress to an optional listener. Caught I/O failures are printed and
 * mapped to status 300, with a message in errorMsg.
 */
package com.drararia.analytics.http;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>发送Http，https的请求，如果请求超过15秒超时
 * 将返回一个状态对象 {@link HttpResponse}
 */
public class HttpUtil {

    /**
     * Filled in by every request method. statusCode holds either the HTTP status or the code given
     * to setError, and body holds the response text or, for downloads, the absolute path of the
     * target file.
     */
    public static class HttpResponse {
        public int statusCode;
        public String body;
        public String errorMsg;

        @Override
        public String toString() {
            return "ResponseObj{" +
                    "code=" + statusCode +
                    ", result='" + body + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }


    /**
     * Used as both the connect timeout and the read timeout in openConnection, so each phase can
     * stall for up to 15000 ms on its own.
     */
    private static int timeoutMillis = 15 * 1000;

    /**
     * Both content types are the same form encoding: GET requests use the first and sendPost uses
     * the second.
     */
    private static String defaultContentType = "application/x-www-form-urlencoded";
    private static String formContentType = "application/x-www-form-urlencoded";

    /**
     * These overloads pass an empty file name, which makes the full version derive the name from
     * the URL, and a null listener, which turns off both progress reports and cancellation.
     */
    public static HttpResponse downloadFile(String url, String path, DownloadListener listener) {

        return downloadFile(url, path, "", listener);
    }


    public static HttpResponse downloadFile(String url, String path) {
        return downloadFile(url, path, "", null);
    }

    public static HttpResponse downloadFile(String urlStr, String path, String fileName) {
        return downloadFile(urlStr, path, fileName, null);
    }


    /**
     * 下载文件
     */

    public static HttpResponse downloadFile(String urlStr, String path, String fileName, DownloadListener listener) {
        HttpResponse result = new HttpResponse();
        File tempFile = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        //打开一个URL连接，并运行它
        URLConnection connection = openConnection(urlStr, "GET", defaultContentType);
        HttpURLConnection conn = (HttpURLConnection) connection;
        // A null connection means the URL could not be parsed or opened, so the method returns
        // status 300 and a network error message without touching the file system.
        if (connection == null) {
            return setError(result, 300, "网络错误");
        } else {
            try {
                //设置文件名
                result.statusCode = conn.getResponseCode();
                // getContentLength returns -1 when the server sends no length, and the completion
                // flag below checks for that.
                int fileSize = connection.getContentLength();
                // With no file name given, the URL's last segment is used with punctuation
                // stripped, so a URL ending in /app(v2).apk saves as appv2.apk.
                fileName = TextUtils.isEmpty(fileName) ? sanitizeFileName(urlStr) : fileName;
                tempFile = new File(path, fileName);
                // body is set to the target path before any bytes are read, so after an I/O
                // failure the result still names the file next to the error.
                result.body = tempFile.getAbsolutePath();
                try {
                    bis = new BufferedInputStream(conn.getInputStream());
                    bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                    // The read buffer is 100 KB. Each chunk is written before the cancel check, so
                    // a cancelled download keeps the bytes read so far on disk.
                    byte[] buffer = new byte[1024 * 100];
                    int len = 0;
                    int total = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        if (listener != null) {
                            // Cancellation is checked only between chunks and only when a listener
                            // exists. The break still flushes and closes both streams, and the
                            // returned result looks like a normal one.
                            if (listener.isCancelled()) {
                                //取消下载，直接返回
                                break;
                            }
                            total = total + len;
                            // With fileSize 250000 and reads of 102400, 102400 and 45200 bytes,
                            // the totals are 102400, 204800 and 250000, and only the last call
                            // reports done. When the size is -1, done stays false.
                            listener.onProgress(total, fileSize, fileSize >= 0 && total >= fileSize);
                        }
                    }
                    bos.flush();

                } finally {
                    // Runs whether the copy succeeds or throws. closeQuietly skips nulls, which
                    // covers a failure that happens before a stream was opened.
                    StreamUtils.closeQuietly(bis);
                    StreamUtils.closeQuietly(bos);
                }

            } catch (IOException e) {
                // This replaces the HTTP status read earlier with 300. body keeps the target path.
                setError(result, 300, "下载失败");
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and the pairs are joined with &, so {a=1, b=x y}
     * becomes url?a=1&b=x+y. Order follows the map's iteration order, null values become the text
     * null, and an empty map leaves a trailing ?.
     */
    public static HttpResponse sendGet(String urlStr, Map<String, Object> params) {
        HttpResponse result = new HttpResponse();
        StringBuilder sb = new StringBuilder();
        sb.append(urlStr).append("?");

        try {
            int i = 0;
            int count = params.size();
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                sb.append(URLEncoder.encode(entry.getKey(), "utf-8"))
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
                // Comparing the counter with the map size keeps the separator off the last pair.
                if (i < count - 1) {
                    sb.append("&");
                }
                i++;
            }

            URLConnection urlConnection = openConnection(sb.toString(), "GET", defaultContentType);

            if (urlConnection == null) {
                return setError(result, 300, "网络错误");
            } else {
                urlConnection.setDoOutput(false);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Reading the status code sends the request. The body is then copied fully into
                // memory and decoded with the platform default charset.
                result.statusCode = ((HttpURLConnection) urlConnection).getResponseCode();
                StreamUtils.copyStream(urlConnection.getInputStream(), outputStream);
                result.body = outputStream.toString();
            }

        } catch (IOException e) {
            // Every I/O error ends up here as status 300, including the one getInputStream throws
            // for HTTP error statuses.
            setError(result, 300, "网络错误");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The parameter map is turned into one JSON object and sent as a single form field named data.
     * For example, {uuid=u1} is posted as data=%7B%22uuid%22%3A%22u1%22%7D.
     */
    public static HttpResponse sendPost(String url, Map<String, Object> params) {
        HttpResponse result = new HttpResponse();
        URLConnection urlConnection = openConnection(url, "POST", formContentType);
        if (urlConnection == null) {
            return setError(result, 300, "网络错误");
        } else {
            // This must be set before getOutputStream is called, or the request body cannot be
            // written.
            urlConnection.setDoOutput(true);
            try {
                JSONObject json = toJsonObject(params);
                String content = "data=" + URLEncoder.encode(json.toString(), "utf-8");
                // writeBytes closes the output stream, which ends the body before the status is
                // read. A failed write is only printed there, so the method still goes on to read
                // the response.
                StreamUtils.writeBytes(content.getBytes("utf-8"), urlConnection.getOutputStream());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                result.statusCode = ((HttpURLConnection) urlConnection).getResponseCode();
                StreamUtils.copyStream(urlConnection.getInputStream(), outputStream);
                result.body = outputStream.toString();
            } catch (IOException e) {
                setError(result, 300, "网络错误");
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * An entry that JSONObject rejects, such as a non-finite number, is printed and skipped, and
     * the remaining entries are still sent.
     */
    private static JSONObject toJsonObject(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * 设置错误信息
     */
    private static HttpResponse setError(HttpResponse result, int code, String errorMsg) {
        // Changes and returns the same object, so callers can return the result of setError
        // directly.
        result.statusCode = code;
        result.errorMsg = errorMsg;
        return result;
    }


    /**
     * 打开连接
     */
    private static URLConnection openConnection(String urlPath, String method, String contentType) {
        // Returns null when the URL cannot be parsed, or when opening throws before a connection
        // object exists.
        URL url = null;
        try {
            url = new URL(urlPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        } else {
            URLConnection urlConnection = null;
            try {
                urlConnection = url.openConnection();
                ((HttpURLConnection) urlConnection).setRequestMethod(method);
                urlConnection.setConnectTimeout(timeoutMillis);
                urlConnection.setReadTimeout(timeoutMillis);
                // Only configures the connection. Nothing goes over the network until a caller
                // reads the status or opens a stream.
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Charset", "UTF-8");
                urlConnection.setRequestProperty("Content-type", contentType);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return urlConnection;
        }
    }


    /**
     * Keeps the text after the last slash, or the whole string if there is none. It then deletes
     * the ASCII and full-width punctuation and spaces in the pattern and trims the result. Dots,
     * hyphens and underscores are kept, so .../f.apk?v=2 becomes f.apkv2, and a URL ending in a
     * slash gives an empty name.
     */
    private static String sanitizeFileName(String urlStr) {
        String fileName = urlStr;
        int idx = urlStr.lastIndexOf("/");
        if (idx >= 0) {
            fileName = urlStr.substring(idx + 1, urlStr.length());
        }
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);
        return m.replaceAll("").trim();
    }


}
