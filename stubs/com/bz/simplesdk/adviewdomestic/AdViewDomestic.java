/*
 * Stand-in for the ad hook that the activity runs first, which is not rebuilt here: logs the call.
 */
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;
import android.util.Log;

public class AdViewDomestic {

    public static void run(Activity activity) {
        Log.i("AdViewDomestic", "run " + activity.getClass().getSimpleName());
    }
}
