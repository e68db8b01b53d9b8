package com.lorvirio.antitheft.stop.stole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's part, which Robolectric leaves to the tests: battery state, write-settings access,
 * media files and services; and the user's taps and waits.
 */
final class Phone {
    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The sticky ACTION_BATTERY_CHANGED that the system keeps. */
    static void battery(int status, int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    /** The user's write-settings toggle for the app, in the system's settings screen. */
    static void writeSettings(boolean granted) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Every clip plays for a second. */
    static void mediaFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static <T extends Activity> T open(Class<T> screen) {
        return started(screen).get();
    }

    /** Opens the screen and keeps its controller, to take it through the rest of its life. */
    static <T extends Activity> ActivityController<T> started(Class<T> screen) {
        return show(Robolectric.buildActivity(screen));
    }

    /** Checks that the app opened the screen, and opens it with the app's intent. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(screen, intent)).get();
    }

    /**
     * Draws frames only as the clock runs, as a screen does: Robolectric otherwise runs frames
     * back to back, and the alarm screens' endless pulse would never let it stop.
     */
    private static <T extends Activity> ActivityController<T> show(ActivityController<T> screen) {
        ShadowChoreographer.setPaused(true);
        return screen.setup();
    }

    /** Checks that the app started the service, and runs it with the app's intent. */
    static <T extends Service> T runService(Class<T> service) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }

    static void tap(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private static final int[] KEYS = {R.id.f_0, R.id.f_1, R.id.f_2, R.id.f_3, R.id.f_4,
            R.id.f_5, R.id.f_6, R.id.f_7, R.id.f_8, R.id.f_9};

    /** Taps the digits on a screen's keypad. */
    static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            tap(screen, KEYS[digit - '0']);
        }
    }

    /** The stored PIN, "d1" to "d4". */
    static String pin() {
        return "" + prefs().getInt("d1", -1) + prefs().getInt("d2", -1)
                + prefs().getInt("d3", -1) + prefs().getInt("d4", -1);
    }

    /** The image resource that an ImageView shows. */
    static int shown(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
