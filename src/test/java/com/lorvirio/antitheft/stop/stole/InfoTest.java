/*
 * Tests of the first-run screens InfoUnoActivity, InfoDosActivity and SetNewActivity, and of the
 * external-settings mode shared by InfoDosActivity and SettingsActivityBack. The app-ops mode for
 * write settings, set through Phone.writeSettings, decides whether InfoUno goes on or sends the
 * user to ACTION_MANAGE_WRITE_SETTINGS. The sticky battery broadcast decides what InfoDos stores
 * in "movil_conectado".
 */
package com.lorvirio.antitheft.stop.stole;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lorvirio.antitheft.stop.stole.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.revsdk.pub.settings.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void infoUnoGoesOnWithWriteSettingsAndBackReturnsToMain() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        writeSettings(true);
        InfoUnoActivity info = open(InfoUnoActivity.class);
        // With access granted, OK opens InfoDosActivity and finishes. Back on a fresh InfoUno
        // opens MainActivity.
        tap(info, R.id.iv_ok);
        next(InfoDosActivity.class);
        assertTrue(info.isFinishing());

        open(InfoUnoActivity.class).onBackPressed();
        next(MainActivity.class);
    }

    @Test
    public void infoUnoGoesOnWhenAccessIsGrantedInTheSettingsScreen() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        writeSettings(false);
        InfoUnoActivity info = open(InfoUnoActivity.class);
        tap(info, R.id.iv_ok);
        // Access is granted while the settings screen is open, and the result comes back as
        // RESULT_CANCELED. InfoUno must still go on, so the test expects access to be checked
        // again rather than the result code to be read.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());

        writeSettings(true);
        shadowOf(info).receiveResult(asked, Activity.RESULT_CANCELED, null);
        next(InfoDosActivity.class);
    }

    @Test
    public void infoDosRecordsTheChargerAndItsPopUpLeadsToSetUp() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        InfoDosActivity info = open(InfoDosActivity.class);
        // A charging battery at open must store "movil_conectado" as true. The pop-up layer stays
        // hidden until OK. Without "pasado", Yes leads to SetNewActivity.
        assertTrue(prefs().getBoolean("movil_conectado", false));
        assertEquals(GONE, visibility(info, R.id.capa_emergente));
        tap(info, R.id.iv_ok);
        assertEquals(VISIBLE, visibility(info, R.id.capa_emergente));
        tap(info, R.id.iv_yes);
        next(SetNewActivity.class);
    }

    @Test
    public void infoDosLeadsToTheMenuAfterSetUpAndBackToInfoUnoToReadAgain() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        // With "pasado" set, Yes must open MenuActivity. A discharging battery stores false. "Read
        // it again" returns to InfoUnoActivity.
        prefs().edit().putBoolean("pasado", true).commit();
        InfoDosActivity info = open(InfoDosActivity.class);
        assertFalse(prefs().getBoolean("movil_conectado", false));
        tap(info, R.id.iv_ok, R.id.iv_yes);
        next(MenuActivity.class);

        tap(open(InfoDosActivity.class), R.id.iv_ok, R.id.iv_read_it_again);
        next(InfoUnoActivity.class);
    }

    @Test
    public void setNewLoopsTheBellAndOpensTheBackgroundPicker() {
        SetNewActivity setNew = open(SetNewActivity.class);
        // The bell drawable must be running and must loop, not play once.
        AnimationDrawable bell = (AnimationDrawable) ((ImageView) setNew.findViewById(R.id.iv_anim)).getDrawable();
        assertTrue(bell.isRunning());
        assertFalse(bell.isOneShot());
        tap(setNew, R.id.iv_ok);
        next(SettingsActivityBack.class);
    }

    @Test
    public void externalSettingsModeShowsAnEmptyScreenThatClosesOnPause() {
        for (Class<? extends Activity> screen : new Class[] {InfoDosActivity.class, SettingsActivityBack.class}) {
            // The flag is set again on each pass, because pausing must clear it. In this mode the
            // layout has no banner slot, and the screen finishes on pause.
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS = true;
            ActivityController<? extends Activity> controller = started(screen);
            assertNull(controller.get().findViewById(R.id.hueco_banner));
            controller.pause();
            assertFalse(GlobalSettings.ENABLE_EXTERNAL_SETTINGS);
            assertTrue(controller.get().isFinishing());
        }
    }
}
