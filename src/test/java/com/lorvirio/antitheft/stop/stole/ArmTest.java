/*
 * Tests of arming: the loading screen Activando1Activity, then ActivarAlarmaActivity. In
 * anti-theft mode this screen takes a PIN twice. In full-battery mode it checks the battery.
 * Either way it sets "alarma_conectada", starts the services and sends the user to the home
 * screen. The waits are main-looper time through Phone.later, except in the full-battery test,
 * which sleeps in real time while FullBatteryService checks the battery.
 */
package com.lorvirio.antitheft.stop.stole;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lorvirio.antitheft.stop.stole.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArmTest {

    /**
     * The charger is marked as plugged, because arming without it only shows a notice, as the
     * no-charger test checks.
     */
    private ActivarAlarmaActivity armingScreen(int mode) {
        prefs().edit().putInt("alarma", mode).putBoolean("movil_conectado", true).commit();
        return open(ActivarAlarmaActivity.class);
    }

    /** Types the PIN, then its confirmation once the prompt has switched, and waits for the check. */
    private void enterPin(ActivarAlarmaActivity arm, String first, String confirmation) {
        type(arm, first);
        // The 600 ms pause comes between the two entries. pinEntryStartsAgain uses the same pause
        // before pressing Back during confirmation.
        later(600);
        type(arm, confirmation);
        later(500);
    }

    /**
     * One second after arming, the next started activity must be a home-category intent, and the
     * arming screen must be finishing.
     */
    private void leavesForTheHomeScreen(ActivarAlarmaActivity arm) {
        later(1000);
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(arm.isFinishing());
    }

    @Test
    public void loadingScreenShowsItsOkLayerAfterFiveSecondsAndIgnoresBack() {
        Activando1Activity loading = open(Activando1Activity.class);
        assertEquals(VISIBLE, visibility(loading, R.id.capa_loading1));
        assertEquals(GONE, visibility(loading, R.id.capa_loading2));
        // Back is ignored. After five seconds the first loading layer must be hidden and the OK
        // layer shown, and OK must open ActivarAlarmaActivity.
        loading.onBackPressed();
        later(5000);
        assertFalse(loading.isFinishing());
        assertEquals(GONE, visibility(loading, R.id.capa_loading1));
        assertEquals(VISIBLE, visibility(loading, R.id.capa_loading2));
        tap(loading, R.id.iv_ok);
        next(ActivarAlarmaActivity.class);
    }

    @Test
    public void antitheftArmingTakesThePinTwiceThenArms() {
        ActivarAlarmaActivity arm = armingScreen(2);
        // The first press swaps the button for the keypad. A matching pair must store "1234" in d1
        // to d4 and bring the button back. The second press arms and starts ForegroundService.
        tap(arm, R.id.iv_activar);
        assertEquals(GONE, visibility(arm, R.id.iv_activar));
        assertEquals(VISIBLE, visibility(arm, R.id.capa_teclado));
        enterPin(arm, "1234", "1234");
        assertEquals("1234", pin());
        assertEquals(VISIBLE, visibility(arm, R.id.iv_activar));

        tap(arm, R.id.iv_activar);
        assertTrue(prefs().getBoolean("alarma_conectada", false));
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        leavesForTheHomeScreen(arm);
    }

    @Test
    public void pinEntryStartsAgainAfterAMismatchAndAfterBackDuringConfirmation() {
        ActivarAlarmaActivity arm = armingScreen(2);
        tap(arm, R.id.iv_activar);
        // A mismatch ("1234" then "1235") shows the error for at most one second, and then a fresh
        // pair is accepted. In the second part, Back after the first entry must not close the
        // screen and must restart entry, so "4321" twice is stored.
        enterPin(arm, "1234", "1235");
        assertEquals(VISIBLE, visibility(arm, R.id.iv_mensaje_wrong));
        later(1000);
        assertEquals(GONE, visibility(arm, R.id.iv_mensaje_wrong));
        enterPin(arm, "5678", "5678");
        assertEquals("5678", pin());

        arm = armingScreen(2);
        tap(arm, R.id.iv_activar);
        type(arm, "1234");
        later(600);
        arm.onBackPressed();
        assertFalse(arm.isFinishing());
        enterPin(arm, "4321", "4321");
        assertEquals("4321", pin());
    }

    @Test
    public void armingWithoutTheChargerShowsANoticeAndReturnsToTheMenu() {
        // "movil_conectado" is never set here. Pressing must show the connect notice, open
        // MenuActivity after 2.5 seconds and leave the alarm disarmed.
        prefs().edit().putInt("alarma", 2).commit();
        ActivarAlarmaActivity arm = open(ActivarAlarmaActivity.class);
        tap(arm, R.id.iv_activar);
        assertEquals(R.mipmap.asviso_connect, shown(arm, R.id.iv_mensaje_connect));
        later(2500);
        next(MenuActivity.class);
        assertFalse(prefs().getBoolean("alarma_conectada", false));
    }

    @Test
    public void fullBatteryArmingStartsBothServicesAndTheServiceRaisesTheAlarmAt100() throws Exception {
        // At 99% while charging, arming succeeds. runService checks that ForegroundService is
        // started first and FullBatteryService second, and runs each with its intent. The checks
        // off the main thread are waited for with real sleeps: 300 ms at 99% must start nothing.
        // At 100% the loop polls up to 70 times 100 ms, about seven seconds. onDestroy ends the
        // polling service before the assertion.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 99);
        ActivarAlarmaActivity arm = armingScreen(1);
        tap(arm, R.id.iv_activar);
        assertTrue(prefs().getBoolean("alarma_conectada", false));
        assertEquals(VISIBLE, visibility(arm, R.id.iv_mensaje_connect));
        runService(ForegroundService.class);
        FullBatteryService polling = runService(FullBatteryService.class);
        leavesForTheHomeScreen(arm);

        Thread.sleep(300);
        assertNull(shadowOf(app()).getNextStartedActivity());
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        Intent alarm = null;
        for (int i = 0; i < 70 && alarm == null; i++) {
            Thread.sleep(100);
            alarm = shadowOf(app()).getNextStartedActivity();
        }
        polling.onDestroy();
        assertEquals(DesactivarAlarmaActivity.class.getName(), alarm.getComponent().getClassName());
    }

    @Test
    public void fullBatteryArmingWithAFullBatteryShowsANoticeAndReturnsToTheMenu() {
        // A battery already full must leave the alarm disarmed and return to MenuActivity after
        // 1.5 seconds.
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        tap(armingScreen(1), R.id.iv_activar);
        assertFalse(prefs().getBoolean("alarma_conectada", false));
        later(1500);
        next(MenuActivity.class);
    }

    @Test
    public void armingScreenShowsTheChosenBackground() {
        // "back" 5 must show fondo5 behind the arming screen.
        prefs().edit().putInt("back", 5).commit();
        assertEquals(R.mipmap.fondo5, shown(armingScreen(2), R.id.iv_fondo));
    }
}
