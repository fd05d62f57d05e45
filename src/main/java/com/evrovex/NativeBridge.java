/*
 * Serves as the entry point through which the Unity side queries native data: UnityCallNative maps
 * a function name to a getter and returns its string, or an empty string for an empty or unmatched
 * name. The lazily created singleton holds the Context given to init, which the context-based
 * getters dereference, so init must run first; UnityApplication.onCreate does this. The signature
 * hash and the user agent are computed once and cached in fields, while the device id, IMEI,
 * Android ID and OAID are looked up on each call. hideSplashImage and showAddictionDialog drive UI
 * through RxBus events and the real-name manager.
 */
package com.evrovex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.core.app.ActivityCompat;

import com.evrovex.lhrealnamesdk.RealNameManager;
import com.evrovex.rx.RxBus;
import com.evrovex.rx.event.HideSplashEvent;
import com.evrovex.rx.event.ShowRealNameEvent;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.R;

import java.security.MessageDigest;

public class NativeBridge {
    private static final String TAG = "NativeBridge";
    /**
     * Only instance, created on the first getInstance call.
     */
    private static NativeBridge sInstance;
    private Context mContext;
    private String sign;
    private String ua;

    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void sendUmengEvent(String name) {
        MobclickAgent.onEvent(mContext, name);
    }

    public String GetChannel() {
        return mContext.getString(R.string.channel);
    }

    public String GetPositionID() {return UnityApplication.sPositionID;}

    /**
     * Names the Unity side passes as funcName; UnityCallNative matches only seven of them, and the
     * rest get an empty string there.
     */
    public static enum FuncName {
        GetChannel,
        GetUserId,
        GetDeviceID,
        GetImei,
        GetOaid,
        GetAndroidID,
        GetPositionID,
        SendUmengEvent,
        GetSign,
        IsDebug,
        GetUrl,
        OpenRating,
        LoadReward,
        ShowReward,
        IsRewardLoad;
    }

    /**
     * Matching is exact and case-sensitive on the constant names: "GetSign" returns the cached
     * signature hash, while "getsign" or "IsDebug" returns an empty string; msg is not read.
     */
    public String UnityCallNative(String funcName, String msg) {
        if (TextUtils.isEmpty(funcName)) {
            return "";
        }

        if (funcName.equals(FuncName.GetChannel.name())) {
            return GetChannel();
        } else if (funcName.equals(FuncName.GetAndroidID.name())) {
            return GetAndroidID();
        } else if (funcName.equals(FuncName.GetDeviceID.name())) {
            return GetDeviceID();
        } else if (funcName.equals(FuncName.GetImei.name())) {
            return GetImei();
        } else if (funcName.equals(FuncName.GetOaid.name())) {
            return GetOaid();
        } else if (funcName.equals(FuncName.GetPositionID.name())) {
            return GetPositionID();
        } else if (funcName.equals(FuncName.GetSign.name())) {
            return GetSign();
        }
        return "";
    }

    /**
     * Sent as the "ver" field in NetworkUtils' request body.
     */
    public String getVersion() {
        return "1.3.0";
    }

    /**
     * Get DeviceID
     *
     * @return DeviceID
     */
    public String GetDeviceID() {
        return DeviceUtil.getDeviceId();
    }

    public String GetUrl() {return "";}

    /**
     * Fetches the WebView default user agent once and caches it; NetworkUtils sends getUa's empty
     * string, not this value.
     */
    public String GetUa() {
        if (TextUtils.isEmpty(ua)) {
            ua = WebSettings.getDefaultUserAgent(mContext);
        }
        return ua;
    }

    public String getUa() {return "";}

    public boolean IsDebug() {return false;}

    public String getPkg() {return UnityApplication.PKG;}

    /**
     * Get AndroidID
     *
     * @return AndroidID
     */
    public String GetAndroidID() {
        // A null or empty ANDROID_ID becomes an empty string, so callers never receive null.
        String id = Settings.System.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = "";
        } else {
            Log.e("androidId", id);
        }
        return id;
    }

    /**
     * Get OAID
     *
     * @return OAID
     */
    public String GetOaid() {
        if (TextUtils.isEmpty(UnityApplication.oaid)) {
            return "";
        }
        Log.e(TAG, UnityApplication.oaid);
        return UnityApplication.oaid;
    }

    /**
     * Get IMEI
     *
     * @return IMEI
     */
    public String GetImei() {
        // Returns the MD5 hex of the device id, not the raw value, and an empty string when the
        // service, the permission or the id is missing, or the system refuses the id.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {

            // Without READ_PHONE_STATE the method returns before the device id is requested.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            try {
                if (TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                    //获取不到imei
                    return "";
                }

                String imei = digest(telephonyManager.getDeviceId());
                Log.e("imei", "getDevImei: " + imei);
                return imei;
            } catch (SecurityException e) {
                // Android 10+ refuses the id to apps targeting API 29+, even with the permission.
                return "";
            }
        }
        return "";
    }

    /**
     * MD5加密
     *
     * @param strSrc 加密字符串
     * @return 加密后的十六进制字符串
     */
    public static String digest(String strSrc) {
        // Encodes the MD5 of the platform-default-charset bytes as lowercase hex with two digits
        // per byte: byte 0x0A gives "a" from toHexString, so a '0' is prepended to make "0a", and
        // byte -1 becomes 255 through the mask, giving "ff". The result is 32 characters long; a
        // null input throws inside the try and yields an empty string.
        try {
            byte[] bt = MessageDigest.getInstance("MD5").digest(strSrc.getBytes());
            StringBuilder des = new StringBuilder();
            for (byte b : bt) {
                String tmp = Integer.toHexString(b & 0xFF);
                if (tmp.length() < 2) {
                    des.append(0);
                }
                des.append(tmp);
            }
            return des.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 应用签名信息 SHA1
     *
     * @return .
     */
    public String GetSign() {
        // Hashes the SHA1 signing-certificate string from AppInfoUtils with MD5; an empty result
        // is not kept, so it is recomputed on the next call.
        if (TextUtils.isEmpty(sign)) {
            sign = digest(AppInfoUtils.getSingInfo(mContext, mContext.getPackageName(), "SHA1"));
        }
        return sign;
    }

    public String GetAppId() {
        return UnityApplication.sAppID;
    }

    /**
     * 隐藏启动图
     */
    public void hideSplashImage() {
        // After one second on the application handler, posts HideSplashEvent and then
        // ShowRealNameEvent; UnityPlayerActivity handles both on the main thread, so the splash is
        // hidden before real-name verification starts.
        UnityApplication.postDelayed(() -> {
            RxBus.getInstance().post(new HideSplashEvent());
            //隐藏启动图后就显示实名认证弹窗
            RxBus.getInstance().post(new ShowRealNameEvent());
        }, 1000);
    }

    public void showAddictionDialog() {
        RealNameManager.getInstance().showAddictionDialog();
    }
}
