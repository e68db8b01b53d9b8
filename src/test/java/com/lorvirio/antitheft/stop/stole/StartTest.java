/*
 * Tests of MainActivity's start button and Back. Write-settings access, set through the app-ops
 * mode, decides whether Start opens InfoUnoActivity or the system's write-settings screen for this
 * package.
 */
package com.lorvirio.antitheft.stop.stole;

import static com.lorvirio.antitheft.stop.stole.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startButtonOpensInfoUnoWhenWriteSettingsIsGranted() {
        // With access granted, the start button is visible, and a tap opens InfoUnoActivity and
        // finishes MainActivity.
        writeSettings(true);
        MainActivity main = open(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_start).getVisibility());
        tap(main, R.id.iv_start);
        next(InfoUnoActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startWithoutAccessOpensTheSettingsScreenAndGoesOnOnceGranted() {
        writeSettings(false);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.iv_start);
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + main.getPackageName(), asked.getDataString());

        // Both results come back as RESULT_CANCELED. While access is still denied, the return must
        // start nothing. Once access is granted, the same return must open InfoUnoActivity.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app()).getNextStartedActivity());
        writeSettings(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        next(InfoUnoActivity.class);
    }

    @Test
    public void backLeavesTheApp() {
        MainActivity main = open(MainActivity.class);
        // Back must finish MainActivity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
