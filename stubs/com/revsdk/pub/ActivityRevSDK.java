package com.revsdk.pub;

import android.app.Activity;

/**
 * Stand-in for the RevSDK ad SDK's activity base, which is not served by any registry. It shows no
 * ads: the banner slot stays empty.
 */
public class ActivityRevSDK extends Activity {

    /** The real SDK fills this slot with a banner; the stand-in leaves it empty. */
    protected void setBanner(int slotId) {
    }
}
