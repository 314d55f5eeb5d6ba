/*
 * The SDK's HTTP calls. post sends form fields on a worker thread and hands the answer's data
 * object to the callback on that thread; the server answers {"code":0,"data":{...}} or
 * {"code":N,"msg":"..."}.
 */
package com.galratro.core.httpServer;

import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RedPackageHttpHelper {

    private static RedPackageHttpHelper sInstance;

    public static RedPackageHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RedPackageHttpHelper();
        }
        return sInstance;
    }

    /**
     * Gets the latest red package text for the app, such as "A领取了<#FF0000>5元</>".
     */
    public void getRedPackageInfo(String appid, final UnionCallBack<String> callBack) {
        // A TreeMap keeps the fields sorted by key, so post writes them in the same order on every
        // call.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("app_id", appid);
        post(Url.RED_PACKAGE_URL, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives an empty string when the data object has no text field, so that
                // case still counts as a success.
                callBack.onSuccess(data.optString("text"));
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
    }

    /**
     * Returns at once. The request and callBack both run on the new thread, never on the caller's,
     * so UI work inside the callback must be posted to the main thread.
     */
    public static void post(final String url, final Map<String, Object> params, final UnionCallBack<JSONObject> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Builds an x-www-form-urlencoded body: the first pair gets no leading &,
                        // and each key and value is URL-encoded as UTF-8. For example, {app_id=7,
                        // token=a b} gives app_id=7&token=a+b. String.valueOf turns a null value
                        // into the text null.
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds to connect and ten to read. A timeout throws and ends in the
                    // network-error failure below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // For an HTTP error status, getInputStream throws, so such answers reach the
                    // catch and never reach the code check.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies the whole answer into memory, 4096 bytes at a time, until read
                    // reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
                    // A missing code reads as -1, so only an explicit code 0 counts as success.
                    // {"code":3,"msg":"x"} fails with x, and {"code":3} fails with 请求失败.
                    if (answer.optInt("code", -1) != 0) {
                        callBack.onFailure(answer.optString("msg", "请求失败"));
                        return;
                    }
                    // This is null when data is absent or is not a JSON object.
                    data = answer.optJSONObject("data");
                } catch (Exception e) {
                    // Any failure to connect, write, read or parse lands here. The detail goes
                    // only to the log, and the callback gets a fixed message.
                    LogUtil.e("post " + url + ": " + e);
                    callBack.onFailure("网络错误，请稍后重试");
                    return;
                }
                // Calling onSuccess outside the try means an exception thrown by the callback is
                // not reported as a network error. A success without data hands over an empty
                // object, so callers never get null.
                callBack.onSuccess(data == null ? new JSONObject() : data);
            }
        }).start();
    }
}
