/*
 * A scripted run that prints instead of asserting. It starts the local report server, then
 * launches the activity the manifest marks as launcher. Next it advances the main looper until the
 * consent dialog appears, agrees, and queries every NativeBridge function name. It then hides the
 * splash and waits up to five seconds for the start report.
 */
package com.evrovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone does, on Robolectric: the application, then the manifest's launcher
 * activity; then plays the game scripts' part through NativeBridge and prints what each step gives.
 * Run with: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The server must run before the application is first fetched, so that the start report
        // sent during startup reaches it.
        ReportServiceStub service = ReportServiceStub.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the launch intent instead of being named here. setup()
        // runs create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash container is found as the parent of the age badge.
        View splash = (View) activity.findViewById(R.id.iv_age).getParent();
        System.out.println("launched " + activity.getClass().getSimpleName() + ", splash " + (splash.isShown() ? "visible" : "gone"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("after 1 s: " + showing());
        // The latest dialog at this point is the consent dialog opened after the one-second idle.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        System.out.println("agreed: " + showing() + ", isAgree=" + SPUtils.getBoolean("isAgree", false));
        // Each name is sent with an empty argument, and the answer is printed in quotes so that
        // empty answers stay visible.
        for (NativeBridge.FuncName name : NativeBridge.FuncName.values()) {
            System.out.println("UnityCallNative(" + name + ") = \"" + NativeBridge.getInstance().UnityCallNative(name.name(), "") + "\"");
        }
        NativeBridge.getInstance().hideSplashImage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("hideSplashImage: splash " + (splash.isShown() ? "visible" : "gone") + ", " + showing());
        // Polls every 100 ms, at most 50 times (5 s), because the start report arrives on the
        // server's own thread.
        for (int i = 0; i < 50 && !service.bodies.containsKey("/report/count/start"); i++) {
            Thread.sleep(100);
        }
        System.out.println("report service received: " + service.bodies);
    }

    private static String showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() + " showing" : "no dialog showing";
    }
}
