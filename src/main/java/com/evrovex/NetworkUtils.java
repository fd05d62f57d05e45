/*
 * Sends device and install details to a reporting service by HTTP POST on background threads.
 * getCategory and startReport each build a JSON body with getDefaultData, which gathers
 * identifiers from NativeBridge and Build, and pass it to doPost, which reports the outcome
 * through a NetCallBack. getCategory keeps the returned user category in the static userCategory
 * and in SPUtils, and later bodies carry that value. startReport posts only once per process
 * because of mIsStartReport. Callbacks run on the worker thread.
 */
package com.evrovex;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrovex.lhrealnamesdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class NetworkUtils {
    private static final String URL_START = "https://report-service.example/report/count/start";
    private static final String URL_GET_CATEGORY = "https://report-service.example/game/user/category/get";
    /**
     * Set before the request thread starts, so a second call returns even if the first request
     * fails; nothing resets it.
     */
    private static boolean mIsStartReport = false;
    /**
     * Restored from SPUtils in UnityApplication.onCreate, replaced by a successful getCategory,
     * and included in every request body.
     */
    public static int userCategory = 0;


    public static void getCategory(ICategoryCallback callback) {
        // The body is built inside the worker thread, so the identifier lookups in getDefaultData
        // also run off the caller's thread.
        new Thread(() -> doPost(getDefaultData().toString(), URL_GET_CATEGORY, new NetCallBack() {
            @Override
            public void success(String result) {
                //更新userCategory
                CategoryEntity entity = new Gson().fromJson(result, CategoryEntity.class);
                // A reply without a data object leaves userCategory unchanged, yet the callback
                // still fires.
                if (entity != null && entity.data != null) {
                    userCategory = entity.data.userCategory;
                    SPUtils.put("userCategory", userCategory);
                }
                if (callback != null) {
                    callback.success();
                }
                Log.e("NetworkUtils", result);
                LogUtil.e("getCategory success");
            }

            // Failure only logs; the ICategoryCallback is not called, so a caller waiting on it
            // gets no signal.
            @Override
            public void failure(String msg) {
                //请求失败
                LogUtil.e("getCategory failure : " + msg);
            }
        })).start();

    }

    /**
     * Notified after a successful reply has been parsed, on the request's worker thread.
     */
    public interface ICategoryCallback {
        void success();
    }

    public static void startReport() {
        if (mIsStartReport) {
            return;
        }
        LogUtil.e("startReport");
        mIsStartReport = true;
        new Thread(() -> doPost(getDefaultData().toString(), URL_START, new NetCallBack() {
            @Override
            public void success(String result) {
                LogUtil.e("startReport success");
            }

            @Override
            public void failure(String msg) {
                LogUtil.e("startReport failure : " + msg);
            }
        })).start();
    }

    /**
     * Sends the body with 5-second connect and read timeouts, and on HTTP 200 reads the whole
     * reply into one string with line breaks dropped. A non-empty reply goes to success; an empty
     * reply, a status such as 204 (reported as "code = 204") or any exception goes to failure.
     */
    private static void doPost(String body, String path, NetCallBack back) {
        HttpURLConnection urlConnection = null;
        BufferedWriter writer = null;
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            Log.e("doPost", body);
            URL url = new URL(path);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.connect();
            // StandardCharsets needs API 19, so the body is written and the reply read only on API
            // 19 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8));
                writer.write(body);
                writer.close();
            }

            // getInputStream comes before getResponseCode; for a status of 400 or above it throws,
            // so those replies reach failure through the catch with the exception message.
            inputStream = urlConnection.getInputStream();
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                String res = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    res = stringBuilder.toString();
                    if (back != null && !TextUtils.isEmpty(res)) {
                        back.success(res);
                    } else if (back != null) {
                        back.failure(res);
                    }
                }
            } else {
                if (back != null) {
                    back.failure("code = " + code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (back != null) {
                back.failure(e.getMessage());
            }
        } finally {
            // Also releases the streams on paths where an exception came first; closing the
            // already-closed writer again has no effect.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * uid and deviceId both carry DeviceUtil's persistent id, imei is an MD5 hex or empty, sig is
     * the hashed signing certificate, and os reads like "Android OS 12 /API-31". A JSONException
     * from put is caught and the partly filled object is returned.
     */
    private static JSONObject getDefaultData() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("pkg", NativeBridge.getInstance().getPkg());
            obj.put("chn", NativeBridge.getInstance().GetChannel());
            obj.put("ver", NativeBridge.getInstance().getVersion());
            obj.put("uid", NativeBridge.getInstance().GetDeviceID());
            obj.put("dev", Build.MODEL);
            obj.put("os", "Android OS " + Build.VERSION.RELEASE + " /API-" + Build.VERSION.SDK);
            obj.put("deviceId", NativeBridge.getInstance().GetDeviceID());
            obj.put("imei", NativeBridge.getInstance().GetImei());
            obj.put("androidId", NativeBridge.getInstance().GetAndroidID());
            obj.put("sig", NativeBridge.getInstance().GetSign());
            obj.put("ua", NativeBridge.getInstance().getUa());
            obj.put("oaid", NativeBridge.getInstance().GetOaid());
            obj.put("userCategory", userCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Callbacks run on doPost's worker thread; an exception thrown from success, such as a Gson
     * parse error in getCategory, is caught by doPost and reported again through failure.
     */
    public interface NetCallBack {
        void success(String result);

        void failure(String msg);
    }


}
