/*
 * Holds a process-wide SdkInfoV2 singleton that carries a free-form data string and the JSON text
 * of the zkChannelSdk.json asset. getZKConfigJson must run first to load that text. isZKOverseas
 * then parses the text on each call and reads its zk_overseas flag. It falls back to false when
 * nothing was loaded or the flag cannot be read as a boolean.
 */
package com.galratro.core.common.bean;

import android.content.Context;

import com.galratro.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfoV2 {

    private static SdkInfoV2 sInstance;
    private String data;
    private String zkConfigJson;

    private Context mContext;

    private SdkInfoV2() {
    }

    /**
     * Returns null unless getInstance has already created the singleton. Otherwise it keeps the
     * application context, which outlives any Activity passed in, and returns the singleton.
     */
    public SdkInfoV2 init(Context context) {
        if (sInstance == null) {
            return null;
        }
        mContext = context.getApplicationContext();
        return sInstance;
    }

    public static SdkInfoV2 getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfoV2();
        }
        return sInstance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Parses the cached text again on every call. A missing or non-boolean zk_overseas value
     * raises JSONException, which yields false.
     */
    public boolean isZKOverseas(){

        if (zkConfigJson == null){
            return false;
        } else {
            try {
                JSONObject json = new JSONObject(zkConfigJson);
                return json.getBoolean("zk_overseas");

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separator, so line breaks are
     * dropped. Any failure, including a missing asset, sets zkConfigJson to null, and isZKOverseas
     * then reports false.
     */
    public void getZKConfigJson(Context context) {

        try {
            InputStream inputStream = context.getAssets().open("zkChannelSdk.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String temp = null;
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            inputStream.close();
            bufferedReader.close();

            LogUtil.d("===zkjson from StringBuilder, json string: " + stringBuilder.toString());
            zkConfigJson = stringBuilder.toString();

        } catch (IOException e) {
            LogUtil.e("getConfigJson, IOException. error=" + e.getMessage());
            e.printStackTrace();
            zkConfigJson = null;

        } catch (Exception e){
            LogUtil.e("getConfigJson, Exception. error=" + e.getMessage());
            e.printStackTrace();
            zkConfigJson = null;
        }
    }
}
