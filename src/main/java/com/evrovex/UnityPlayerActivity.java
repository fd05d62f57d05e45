/*
 * Hosts the Unity player as the content view and layers a startup image over it. onCreate makes
 * the window full-screen without a title, creates the player, registers the activity with the
 * real-name manager and adds the splash view; it then runs the activity-stage SDK setup if the
 * stored agreement flag is set, and otherwise shows the privacy dialog. RxBus subscriptions hide
 * the splash and start real-name verification when NativeBridge.hideSplashImage posts its events.
 * Lifecycle, memory, configuration, focus and input callbacks are forwarded to the player, and
 * analytics is told of pause and resume.
 */
package com.evrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bz.simplesdk.adviewdomestic.AdViewDomestic;
import com.evrovex.lhrealnamesdk.RealNameManager;
import com.evrovex.rx.RxBus;
import com.evrovex.rx.event.HideSplashEvent;
import com.evrovex.rx.event.ShowRealNameEvent;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    private View mSplashView;
    /**
     * Holds both RxBus subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdViewDomestic.run(this);
        // It has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // The "unity" extra is rewritten before UnityPlayer is created, so a subclass override of
        // updateUnityCommandLineArguments changes it first.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //实名认证RealNameManager设置当前activity
        RealNameManager.getInstance().setActivity(this);

        // Added after setContentView, so the splash sits above the player in the content frame.
        addStartupImageView();

        // With isAgree absent, which is the first-launch case, the privacy dialog opens and its
        // dismiss listener runs the setup instead.
        if (SPUtils.getBoolean("isAgree", false)) {
            InitUtils.initFromActivity(this);
        } else {
            showPrivacyDialog();
        }

        initRxBus();
    }

    /**
     * observeOn moves both handlers to the main thread, where view changes such as hiding the
     * splash must happen.
     */
    private void initRxBus() {
        mDisposables.add(RxBus.getInstance().toObserverable(HideSplashEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hideSplashEvent -> hideSplashImage()));
        mDisposables.add(RxBus.getInstance().toObserverable(ShowRealNameEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showRealNameEvent -> showRealName()));
    }

    private void showRealName() {
        RealNameManager.getInstance().startRealName();
    }

    private void addStartupImageView() {
        mSplashView = LayoutInflater.from(this).inflate(R.layout.startup_layout, null);
        mSplashView.findViewById(R.id.iv_age).setOnClickListener(v -> showAgeDialog());
        // Uses DeviceUtil's real screen size, which includes the system bars on API 19 and up, so
        // the splash covers the full display.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
        mSplashView.setLayoutParams(params);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        viewGroup.addView(mSplashView);
    }

    private void showAgeDialog() {
        // The player stays paused while the age dialog is open and resumes on any dismissal.
        mUnityPlayer.pause();
        AgeDialog dialog = new AgeDialog(UnityPlayerActivity.this);
        dialog.setOnDismissListener(dialog1 -> mUnityPlayer.resume());
        dialog.show();
    }

    private void hideSplashImage() {
        if (mSplashView != null) {
            mSplashView.setVisibility(View.GONE);
        }
    }

    private void showPrivacyDialog() {
        //延时1秒加载
        UnityApplication.postDelayed(() -> {
            mUnityPlayer.pause();
            PrivacyDialog dialog = new PrivacyDialog(UnityPlayerActivity.this);
            dialog.setOwnerActivity(UnityPlayerActivity.this);
            dialog.setDismissListener(() -> {
                mUnityPlayer.resume();
                InitUtils.initFromApplication();
                InitUtils.initFromActivity(this);
            });
            dialog.show();
        }, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before the player is destroyed, so a late splash or real-name
        // event cannot reach a torn-down activity.
        mDisposables.dispose();
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE goes straight to the player; down and up events reach the key handlers
        // below.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    /**
     * Key, touch and generic motion events all go to the player, whose injectEvent result tells
     * the system whether the event was handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Checks only the active network's isAvailable flag and returns false when no network is
     * active.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
