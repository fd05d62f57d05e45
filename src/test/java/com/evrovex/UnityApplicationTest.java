/*
 * Application tests with lazy application creation. Each test starts the local report server, then
 * fetches the application so that its startup runs against that server. They check resource values
 * and SDK init logs, the once-per-process start report, and how the device id is derived and
 * cached under siege_car_uuid. They also cover the three outcomes of the category request,
 * NativeBridge's dispatch by name, the signature hash and the user agent.
 */
package com.evrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnityApplicationTest {
    private static final String START = "/report/count/start";
    private static final String CATEGORY = "/game/user/category/get";
    private final NativeBridge bridge = NativeBridge.getInstance();
    private ReportServiceStub service;
    private Application app;

    @Before
    public void startApp() throws Exception {
        // The report service runs before the app starts, so the start report reaches it.
        service = ReportServiceStub.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the message of the newest log entry under a tag, or null when there is none.
     * UnityPlayerActivityTest also uses it to read what the engine and SDK calls logged.
     */
    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startReadsResourcesAndInitsSdks() {
        // sAppID, sPositionID and sUmengAppKey are filled from resources during application start.
        assertEquals("YOUR_AD_APP_ID", UnityApplication.sAppID);
        assertEquals("YOUR_AD_POSITION_ID", UnityApplication.sPositionID);
        assertEquals("YOUR_UMENG_APP_KEY", UnityApplication.sUmengAppKey);
        // The real-name init log must carry the same device id that NativeBridge gives the game.
        assertEquals("init channel=HaoYou deviceId=" + bridge.GetDeviceID() + " pkg=placesiege", lastLog("RealNameManager"));
        assertEquals("init appId=YOUR_AD_APP_ID appKey=YOUR_AD_APP_KEY", lastLog("ATSDK"));
    }

    @Test
    public void startReportPostsDevicePayloadOncePerProcess() throws Exception {
        // Waits up to 5 s (100 tries of 50 ms) for the first report, which arrives on the server's
        // thread.
        for (int i = 0; i < 100 && !service.bodies.containsKey(START); i++) {
            Thread.sleep(50);
        }
        JSONObject body = new JSONObject(service.bodies.get(START).get(0));
        assertEquals("placesiege", body.getString("pkg"));
        assertEquals("HaoYou", body.getString("chn"));
        assertEquals("1.3.0", body.getString("ver"));
        // uid and deviceId carry the same value in the payload.
        assertEquals(body.getString("deviceId"), body.getString("uid"));
        // A second call in the same process must not post again. The 500 ms pause gives a stray
        // post time to arrive before the count is checked.
        NetworkUtils.startReport();
        Thread.sleep(500);
        assertEquals(1, service.bodies.get(START).size());
    }

    @Test
    public void deviceIdIsNameUuidOfAndroidIdAndStaysStored() {
        // Storing an empty id makes getDeviceId derive a new one instead of returning the cached
        // value.
        SPUtils.put("siege_car_uuid", "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The first lookup is derived from this ANDROID_ID. The next lookup, made after ANDROID_ID
        // changes, must give the same id, which shows it now comes from storage.
        assertEquals("6d7e9146-fdc6-3166-98b5-e148489e7172", bridge.UnityCallNative("GetDeviceID", ""));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        assertEquals("6d7e9146-fdc6-3166-98b5-e148489e7172", DeviceUtil.getDeviceId());
    }

    @Test
    public void fixedOldAndroidIdGivesRandomId() {
        SPUtils.put("siege_car_uuid", "");
        // This ANDROID_ID must not seed the id: the result differs from its name UUID and is still
        // cached.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = DeviceUtil.getDeviceId();
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), id);
        assertEquals(id, SPUtils.getString("siege_car_uuid"));
    }

    @Test
    public void oldTargetUsesImeiDigest() {
        SPUtils.put("siege_car_uuid", "");
        // Targeting API 28 puts the app under the older rules, which still allow the device id to
        // be read with READ_PHONE_STATE.
        app.getApplicationInfo().targetSdkVersion = 28;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("862345678901234");
        // Without the permission GetImei answers empty; once it is granted, the device id becomes
        // the expected digest of the IMEI set above.
        assertEquals("", bridge.GetImei());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("0739f4161341914e0b6a489859fc7e40", DeviceUtil.getDeviceId());
    }

    /**
     * Sets the server's answer for the category path, calls getCategory and waits up to 3 s for
     * its callback. False means the callback never ran.
     */
    private boolean category(String answer, int status) throws Exception {
        service.answer(CATEGORY, status, answer);
        CountDownLatch called = new CountDownLatch(1);
        NetworkUtils.getCategory(called::countDown);
        return called.await(3, TimeUnit.SECONDS);
    }

    @Test
    public void categoryAnswerIsStoredAndCalledBack() throws Exception {
        assertTrue(category("{\"data\":{\"userCategory\":3}}", 200));
        // A parsed userCategory goes both into the static field and into storage.
        assertEquals(3, NetworkUtils.userCategory);
        assertEquals(3, SPUtils.getInt("userCategory"));
    }

    @Test
    public void categoryAnswerWithoutDataKeepsCategoryAndCallsBack() throws Exception {
        SPUtils.put("userCategory", 2);
        NetworkUtils.userCategory = 2;
        // A 200 answer without data still triggers the callback but leaves both copies of the
        // category unchanged.
        assertTrue(category("{\"code\":0}", 200));
        assertEquals(2, NetworkUtils.userCategory);
        assertEquals(2, SPUtils.getInt("userCategory"));
    }

    @Test
    public void categoryErrorCallsNoCallback() throws Exception {
        NetworkUtils.userCategory = 2;
        // A 500 status skips the callback, so the latch times out after 3 s and the category stays
        // at 2.
        assertFalse(category("{\"data\":{\"userCategory\":3}}", 500));
        assertEquals(2, NetworkUtils.userCategory);
    }

    @Test
    public void deviceIdRefusedDespitePermissionKeepsPayloadWhole() throws Exception {
        // Android 10+ refuses device ids to apps targeting API 29+, even with the permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // A refused id gives an empty answer rather than an exception.
        assertEquals("", bridge.UnityCallNative("GetImei", ""));
        assertTrue(category("{\"data\":{\"userCategory\":3}}", 200));
        List<String> posted = service.bodies.get(CATEGORY);
        // The latest category request body still carries userCategory when the IMEI can't be read.
        assertTrue(new JSONObject(posted.get(posted.size() - 1)).has("userCategory"));
    }

    @Test
    public void unityCallNativeAnswersHandledNamesOnly() {
        // GetOaid and GetImei are empty in this environment; LoadReward and an empty name also
        // answer the empty string.
        assertEquals("HaoYou", bridge.UnityCallNative("GetChannel", ""));
        assertEquals("YOUR_AD_POSITION_ID", bridge.UnityCallNative("GetPositionID", ""));
        assertEquals("", bridge.UnityCallNative("GetOaid", ""));
        assertEquals("", bridge.UnityCallNative("GetImei", ""));
        assertEquals("", bridge.UnityCallNative("LoadReward", "1"));
        assertEquals("", bridge.UnityCallNative("", ""));
        // Android answers the System table's moved ANDROID_ID from Secure; Robolectric keeps the tables apart.
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", bridge.UnityCallNative("GetAndroidID", ""));
    }

    @Test
    public void signIsMd5OfSha1Fingerprint() throws Exception {
        // Replaces the package's signatures so that the expected hash is fixed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // MD5 hex of "12:DA:DA:1F:FF:4D:47:87:AD:E3:33:31:47:20:2C:3B:44:3E:37:6F", SHA1 of {1, 2, 3, 4}.
        assertEquals("ddcc84cccc08133ebb214bd846db6d0b", bridge.UnityCallNative("GetSign", ""));
    }

    @Test
    public void userAgentIsWebViewDefault() {
        // GetUa gives WebView's default user agent, while the lower-case getUa answers empty.
        assertEquals(WebSettings.getDefaultUserAgent(app), bridge.GetUa());
        assertEquals("", bridge.getUa());
    }
}
