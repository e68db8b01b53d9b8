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

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Checks that the app opened the screen, and opens it with the app's intent. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
