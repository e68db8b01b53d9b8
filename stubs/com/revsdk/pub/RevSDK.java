package com.revsdk.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Stand-in for the RevSDK ad SDK's entry points. It shows no ads; it only does the navigation
 * that the app hands to it.
 */
public final class RevSDK {

    private RevSDK() {
    }

    /** Opens the given screen, with the extras if any, and finishes the caller. */
    public static void onBackActivity(Activity activity, Class<?> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /** Closes the app: every screen of the caller's task is finished. */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    /** The real SDK shows a banner in the slot; the stand-in leaves it empty. */
    public static void banner(Activity activity, LinearLayout slot) {
    }

    /** The real SDK resets its interstitial counter; the stand-in keeps none. */
    public static void cleanCounter(Context context) {
    }
}
