/*
 * Starts the third-party SDKs in two stages: initFromApplication sets up analytics with the app
 * key and channel, requests the OAID, enables automatic page collection and starts the ad SDK;
 * initFromActivity sets up crash reporting tagged with the channel. Both read static fields filled
 * in UnityApplication.onCreate, so they must run after it.
 */
package com.evrovex;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;

public class InitUtils {

    public static void initFromApplication() {
        //初始化友盟
        UMConfigure.init(UnityApplication.mInstance, UnityApplication.sUmengAppKey, UnityApplication.mInstance.getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, null);

        // The OAID arrives through a callback, so UnityApplication.oaid stays empty, and
        // NativeBridge.GetOaid returns an empty string, until it fires.
        UMConfigure.getOaid(UnityApplication.mInstance, oaid -> UnityApplication.oaid = oaid);
        //友盟自动统计模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //广告初始化
        ATSDK.init(UnityApplication.mInstance, UnityApplication.sAppID, UnityApplication.sAppKey);
    }

    public static void initFromActivity(Context context) {
        //初始化BUGLY
        Bugly.init(UnityApplication.mInstance, UnityApplication.sBuglyID, false);
        Bugly.setAppChannel(UnityApplication.mInstance, context.getString(R.string.channel));
    }
}
