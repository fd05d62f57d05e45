/*
 * Activity tests. Each test starts the local report server, may store consent, then builds and
 * resumes UnityPlayerActivity through an ActivityController. They check that the splash sits above
 * the engine view, that the consent and age dialogs pause and resume the engine, and that splash
 * hiding and the anti-addiction prompt run on the main looper. They also cover lifecycle and key
 * forwarding and the network check. Engine calls are checked through the newest entry under the
 * UnityPlayer log tag.
 */
package com.evrovex;

import static com.evrovex.UnityApplicationTest.lastLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void startService() throws Exception {
        // Started before launch so that the report sent at application start reaches it.
        ReportServiceStub.start();
    }

    private void launch(boolean agreed) {
        // Fetching the application runs its startup first. This must happen before SPUtils is
        // used, because SPUtils reads UnityApplication.mInstance.
        RuntimeEnvironment.getApplication();
        if (agreed) {
            SPUtils.put("isAgree", true);
        }
        // setup() drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next second, such as the delayed consent
        // dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View splash() {
        // The splash container is taken as the parent of the age badge.
        return (View) activity.findViewById(R.id.iv_age).getParent();
    }

    @Test
    public void mainScreenHostsEngineUnderScreenSizedSplash() {
        launch(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine view is the first child of the content frame and the splash the second, so
        // the splash draws on top and covers the whole screen.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(splash(), content.getChildAt(1));
        assertEquals(DeviceUtil.getScreenWidth(), splash().getLayoutParams().width);
        assertEquals(DeviceUtil.getScreenHeight(), splash().getLayoutParams().height);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The ad hook is run with this activity.
        assertEquals("run UnityPlayerActivity", lastLog("AdViewDomestic"));
    }

    @Test
    public void firstLaunchAsksConsentWithEnginePaused() {
        launch(false);
        // No dialog appears during setup; one shows only after the looper idles, so it is posted
        // with a delay.
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // Showing the dialog pauses the engine, and closing it resumes the engine.
        assertEquals("pause", lastLog("UnityPlayer"));
        dialog.findViewById(R.id.yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean("isAgree", false));
        assertEquals("resume", lastLog("UnityPlayer"));
        // Agreeing adds a second ATSDK init after the one at application start; declining, tested
        // below, leaves only the first.
        assertEquals(2, ShadowLog.getLogsForTag("ATSDK").size());
    }

    @Test
    public void decliningConsentLeavesTheApp() {
        launch(false);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        // Declining finishes the activity and stores no consent.
        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getBoolean("isAgree", false));
        assertEquals(1, ShadowLog.getLogsForTag("ATSDK").size());
    }

    @Test
    public void storedConsentShowsNoDialog() {
        launch(true);
        idle();
        // With consent already stored, idling shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ageBadgeShowsNoticeUntilIKnow() {
        launch(true);
        activity.findViewById(R.id.iv_age).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog && dialog.isShowing());
        assertEquals("pause", lastLog("UnityPlayer"));
        dialog.findViewById(R.id.tv_i_know).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("resume", lastLog("UnityPlayer"));
    }

    @Test
    public void hideSplashImageHidesSplashThenAsksRealName() {
        launch(true);
        NativeBridge.getInstance().hideSplashImage();
        // hideSplashImage posts its work, so the splash stays visible until the looper runs; then
        // the splash is gone and the real-name prompt opens.
        assertEquals(View.VISIBLE, splash().getVisibility());
        idle();
        assertEquals(View.GONE, splash().getVisibility());
        assertEquals("Real-name check", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void addictionNoticeShowsOnActivity() {
        launch(true);
        NativeBridge.getInstance().showAddictionDialog();
        // The prompt is posted to the UI thread, so it only shows after idling.
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Anti-addiction notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void lifecycleReachesEngine() {
        launch(true);
        controller.pause();
        assertEquals("pause", lastLog("UnityPlayer"));
        controller.resume();
        assertEquals("resume", lastLog("UnityPlayer"));
        // RUNNING_LOW leaves the engine alone, so the last log is still resume; RUNNING_CRITICAL
        // calls lowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("resume", lastLog("UnityPlayer"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals("lowMemory", lastLog("UnityPlayer"));
        activity.onWindowFocusChanged(false);
        assertEquals("windowFocusChanged false", lastLog("UnityPlayer"));
        Intent intent = new Intent().putExtra("unity", "-force-gles");
        // newIntent replaces the activity's intent, so later reads see the new extras.
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());
        // Destroying the activity destroys the engine.
        controller.pause().stop().destroy();
        assertEquals("destroy", lastLog("UnityPlayer"));
    }

    @Test
    public void multipleKeyEventGoesStraightToEngine() {
        launch(true);
        // This constructor builds an ACTION_MULTIPLE event. The activity hands it to injectEvent
        // and returns the engine's false.
        KeyEvent event = new KeyEvent(0, "abc", 0, 0);
        assertFalse(activity.dispatchKeyEvent(event));
        assertEquals("injectEvent " + event, lastLog("UnityPlayer"));
    }

    @Test
    public void networkAvailableOnlyWithActiveNetwork() {
        launch(true);
        assertTrue(UnityPlayerActivity.isNetworkAvailable(activity));
        // A null active network counts as no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(UnityPlayerActivity.isNetworkAvailable(activity));
    }
}
