/*
 * Produces a persistent device identifier and the screen's pixel size. getDeviceId first returns
 * any id already stored under KEY_UUID; otherwise, when both the app's target SDK and the running
 * OS are above API 28, it derives an id from ANDROID_ID through getUniqueID, and in other cases it
 * asks NativeBridge for the hashed IMEI, falling back to a random UUID. The chosen id is written
 * back under the same key, so every later call returns it unchanged. All methods reach the system
 * through UnityApplication.mInstance, which must already be set.
 */
package com.evrovex;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evrovex.lhrealnamesdk.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Preference key shared by getDeviceId and getUUID, so an id stored by either path is the one
     * every later lookup returns.
     */
    private static final String KEY_UUID = "siege_car_uuid";

    public static String getDeviceId() {
        String uuid = SPUtils.getString(KEY_UUID);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // Both the target and the running SDK must exceed 28; an app targeting 28 on an API 31
        // device, for example, still takes the IMEI branch.
        if (UnityApplication.mInstance.getApplicationInfo().targetSdkVersion > 28 && Build.VERSION.SDK_INT > 28) {
            uuid = getUniqueID();
        } else {
            // GetImei reads NativeBridge's context, so NativeBridge.init must have run first; it
            // yields an MD5 hex string or an empty string.
            uuid = NativeBridge.getInstance().GetImei();
            if (TextUtils.isEmpty(uuid)) {
                uuid = getUUID();
            }
        }
        SPUtils.put(KEY_UUID, uuid);
        LogUtil.e("uuid=" + uuid);
        return uuid;
    }

    /**
     * Android Q 获取uuid
     *
     * @return .
     */
    private static String getUniqueID() {
        String id = Settings.Secure.getString(UnityApplication.mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id) && !("9774d56d682e549c".equals(id))) { //9774d56d682e549c is a fixed id for some old android devices
            // The name-based UUID is derived from the ANDROID_ID bytes, so the same ANDROID_ID
            // always maps to the same 36-character UUID.
            id = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
        } else {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = getUUID();
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * 获取缓存的uuid，没有则生成
     *
     * @return .
     */
    private static String getUUID() {
        // Reuses a stored id when one exists, otherwise generates a random UUID and stores it, so
        // the fallback agrees with later getDeviceId lookups.
        String uuid = SPUtils.getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                SPUtils.put(KEY_UUID, uuid);
            }
        }
        return uuid;
    }

    /**
     * 获取屏幕高度
     *
     * @return .
     */
    public static int getScreenHeight() {
        WindowManager manager = (WindowManager) UnityApplication.mInstance.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes system decorations such as the navigation bar, so on API 19 and up
        // the height is the full physical display; getSize on older versions excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @return .
     */
    public static int getScreenWidth() {
        // Same display lookup as getScreenHeight, returning the horizontal extent instead.
        WindowManager manager = (WindowManager) UnityApplication.mInstance.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.x;
    }
}
