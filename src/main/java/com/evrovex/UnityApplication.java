/*
 * Sets up process-wide state before any activity: it publishes itself as mInstance, creates the
 * Handler behind postDelayed, gives NativeBridge its context, and copies the ad, placement and
 * analytics keys from string resources into static fields that InitUtils and NativeBridge read. It
 * then pre-initialises analytics, initialises real-name verification with the channel and device
 * id, restores the saved user category, starts the one-time launch report and runs
 * InitUtils.initFromApplication.
 */
package com.evrovex;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.evrovex.lhrealnamesdk.RealNameManager;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;

public class UnityApplication extends MultiDexApplication {
    public static final String PKG = "placesiege";
    public static Context mInstance;
    private static Handler mHandle;
    public static String sBuglyID = "YOUR_BUGLY_APP_ID";
    public static String sAppID;
    public static String sUmengAppKey;
    public static String sAppKey;
    public static String sPositionID;
    public static String oaid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Created in onCreate on the main thread, so posted work runs there; calling postDelayed
        // before this line would dereference null.
        mHandle = new Handler();
        // Must come before the GetChannel and GetDeviceID calls below, which read NativeBridge's
        // context.
        NativeBridge.getInstance().init(this);
        // From API 28, each non-main process gets its own WebView data directory suffix, because
        // WebView cannot share one directory between processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        sAppID = getString(R.string.AppID);
        sAppKey = getString(R.string.AppKey);
        sPositionID = getString(R.string.DefultPositionID);
        sUmengAppKey = getString(R.string.UmengAppKey);

        //预初始化友盟，采集信息
        UMConfigure.preInit(this, sUmengAppKey, NativeBridge.getInstance().GetChannel());

        //实名认证初始化
        RealNameManager.getInstance().init(this, NativeBridge.getInstance().GetChannel(), "", NativeBridge.getInstance().GetDeviceID(), PKG, 0, false);

        //获取用户小游戏用户分类
        NetworkUtils.userCategory = SPUtils.getInt("userCategory");
        //统计用户登录次数和时长
        NetworkUtils.startReport();

        InitUtils.initFromApplication();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Runs the task on the main thread after the delay, as the splash and privacy-dialog steps
        // rely on.
        mHandle.postDelayed(runnable, delayMillis);
    }
}
