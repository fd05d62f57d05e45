/*
 * Stand-in for the real-name and anti-addiction sign-in SDK, which is not rebuilt here: it keeps
 * what init gives it and shows one plain dialog for each prompt on the activity it is given.
 */
package com.evrovex.lhrealnamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class RealNameManager {
    private static final String TAG = "RealNameManager";
    private static RealNameManager sInstance;
    private String mChannel;
    private String mDeviceId;
    private Activity mActivity;

    public static synchronized RealNameManager getInstance() {
        if (sInstance == null) {
            sInstance = new RealNameManager();
        }
        return sInstance;
    }

    public void init(Context context, String channel, String gameId, String deviceId, String pkg, int type, boolean debug) {
        mChannel = channel;
        mDeviceId = deviceId;
        Log.i(TAG, "init channel=" + channel + " deviceId=" + deviceId + " pkg=" + pkg);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void startRealName() {
        show("Real-name check");
    }

    public void showAddictionDialog() {
        show("Anti-addiction notice");
    }

    private void show(String title) {
        Log.i(TAG, title);
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage("channel " + mChannel + ", device " + mDeviceId)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
