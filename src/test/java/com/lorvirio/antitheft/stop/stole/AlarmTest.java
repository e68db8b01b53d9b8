/*
 * Robolectric tests of the alarm side of the app: ForegroundService watching the charger,
 * DesactivarAlarmaActivity sounding and taking the PIN, and DesactivarActivityMenu disarming from
 * the menu. Each test seeds the default SharedPreferences through Phone's helpers, opens a screen
 * or service, drives it with taps, keypad digits and main-looper time, and then checks
 * preferences, views, the media player and the next started activity or service. The keys "alarma"
 * (1 full battery, 2 anti-theft), "alarma_conectada", "movil_conectado" and "d1" to "d4" are the
 * state that the tests and the app share.
 */
package com.lorvirio.antitheft.stop.stole;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lorvirio.antitheft.stop.stole.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Sets "alarma_conectada" before the service starts, then creates and starts ForegroundService
     * with the "inputExtra" text that the notification test reads back.
     */
    private ForegroundService armedWatch() {
        prefs().edit().putBoolean("alarma_conectada", true).commit();
        return Robolectric.buildService(ForegroundService.class,
                new Intent().putExtra("inputExtra", "Alarm Connected")).create().startCommand(0, 1).get();
    }

    /**
     * Each character is turned into an int digit, so "1234" stores d1=1, d2=2, d3=3 and d4=4. The
     * string needs at least four characters, or charAt throws. The charger is also marked as
     * plugged and the alarm as armed, which the disarm screens expect.
     */
    private void setPin(int mode, String pin) {
        prefs().edit().putInt("alarma", mode).putBoolean("movil_conectado", true)
                .putBoolean("alarma_conectada", true)
                .putInt("d1", pin.charAt(0) - '0').putInt("d2", pin.charAt(1) - '0')
                .putInt("d3", pin.charAt(2) - '0').putInt("d4", pin.charAt(3) - '0').commit();
    }

    /**
     * Common ending of every successful disarm. The getBoolean default is true, so the check fails
     * both when the key is missing and when it is still true. The screen must open MainActivity
     * and be finishing.
     */
    private void disarmedToMain(Activity screen) {
        later(2000);
        assertFalse(prefs().getBoolean("alarma_conectada", true));
        next(MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    /**
     * The service must post a foreground notification with the fixed title and the "inputExtra"
     * text, and must register a receiver for ACTION_POWER_DISCONNECTED.
     */
    @Test
    public void foregroundServicePostsItsNotificationAndWatchesTheCharger() {
        ForegroundService watch = armedWatch();
        Notification shown = shadowOf(watch).getLastForegroundNotification();
        assertEquals("Anti-Theft Alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alarm Connected", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
    }

    @Test
    public void unpluggingWhileArmedRaisesTheAlarmAndPluggingIsRecorded() {
        armedWatch();
        // Broadcasts are delivered on the main looper, so later(0) runs the receiver before the
        // checks. When armed, an unplug must open DesactivarAlarmaActivity, set "nota" to 2 and
        // clear "movil_conectado". A later plug-in must set "movil_conectado" again.
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        later(0);
        assertEquals(DesactivarAlarmaActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, prefs().getInt("nota", 0));
        assertFalse(prefs().getBoolean("movil_conectado", true));
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        later(0);
        assertTrue(prefs().getBoolean("movil_conectado", false));
    }

    @Test
    public void unpluggingWhileDisarmedOnlyClearsTheCharger() {
        armedWatch();
        // The service is started while armed, so its receiver exists. The flag is then cleared in
        // the preferences, so the outcome depends on the flag's value when the broadcast arrives.
        prefs().edit().putBoolean("alarma_conectada", false).putBoolean("movil_conectado", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        later(0);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(prefs().getBoolean("movil_conectado", true));
    }

    @Test
    public void alarmPlaysTheChosenSoundOverTheBackgroundUntilTheRightPin() {
        // mediaFiles gives every clip a length, so MediaPlayer can be created. "sound" 2 is the
        // second entry of SoundsActivity.CLIPS, sonido4. "volumen" 1 must raise the music stream
        // to its maximum.
        mediaFiles();
        setPin(2, "1234");
        prefs().edit().putInt("back", 6).putInt("sound", 2).putInt("volumen", 1).commit();
        DesactivarAlarmaActivity alarm = open(DesactivarAlarmaActivity.class);
        assertEquals(R.mipmap.fondo6, shown(alarm, R.id.iv_fondo));
        assertEquals(R.raw.sonido4, shadowOf(alarm.player).getSourceResId());
        assertTrue(alarm.player.isPlaying());
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Back must not close the alarm screen.
        alarm.onBackPressed();
        assertFalse(alarm.isFinishing());

        // iv_activar shows the keypad layer. The right PIN must stop the player before the common
        // disarm checks.
        tap(alarm, R.id.iv_activar);
        assertEquals(VISIBLE, visibility(alarm, R.id.capa_teclado));
        type(alarm, "1234");
        assertFalse(alarm.player.isPlaying());
        disarmedToMain(alarm);
    }

    @Test
    public void alarmKeepsSoundingWhenTheScreenGoesOffUntilItCloses() {
        mediaFiles();
        setPin(2, "1234");
        ActivityController<DesactivarAlarmaActivity> screen = started(DesactivarAlarmaActivity.class);
        DesactivarAlarmaActivity alarm = screen.get();
        // Pausing and stopping the screen must leave the clip playing. Only destroy must release
        // the player, which puts the shadow in state END.
        screen.pause().stop();
        assertTrue(alarm.player.isPlaying());
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm.player).getState());
    }

    @Test
    public void wrongPinShowsTheErrorDropsAFifthTapAndClears() {
        setPin(2, "1234");
        DesactivarAlarmaActivity alarm = open(DesactivarAlarmaActivity.class);
        tap(alarm, R.id.iv_activar);
        // In "43219" the first four digits fill the four fields, so edit_pin4 holds "1" and the
        // fifth tap is dropped. After two seconds the error must be hidden and the fields cleared,
        // and then the right PIN must still work.
        type(alarm, "43219");
        assertEquals(VISIBLE, visibility(alarm, R.id.iv_mensaje_wrong));
        assertEquals("1", ((EditText) alarm.findViewById(R.id.edit_pin4)).getText().toString());
        later(2000);
        assertEquals(GONE, visibility(alarm, R.id.iv_mensaje_wrong));
        assertEquals("", ((EditText) alarm.findViewById(R.id.edit_pin1)).getText().toString());
        type(alarm, "1234");
        disarmedToMain(alarm);
    }

    @Test
    public void withNoPinStoredTheCodeIs1111() {
        // No "d1" to "d4" keys are stored, so the digits the screen reads by default must form
        // 1111.
        prefs().edit().putInt("alarma", 2).putBoolean("movil_conectado", true).commit();
        DesactivarAlarmaActivity alarm = open(DesactivarAlarmaActivity.class);
        tap(alarm, R.id.iv_activar);
        type(alarm, "1111");
        disarmedToMain(alarm);
    }

    @Test
    public void fullBatteryAlarmStopsWithOnePressWhilePlugged() {
        // In mode 1, opening the alarm must stop FullBatteryService, and a single press with no
        // PIN must disarm.
        setPin(1, "1234");
        DesactivarAlarmaActivity alarm = open(DesactivarAlarmaActivity.class);
        assertEquals(FullBatteryService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        tap(alarm, R.id.iv_activar);
        disarmedToMain(alarm);
    }

    @Test
    public void fullBatteryAlarmUnpluggedDisarmsAndOpensTheModeChoice() {
        setPin(1, "1234");
        // With the charger unplugged in mode 1, the press button is hidden. After 3.5 seconds the
        // screen must disarm by itself and open AlarmActivity instead of MainActivity.
        prefs().edit().putBoolean("movil_conectado", false).commit();
        DesactivarAlarmaActivity alarm = open(DesactivarAlarmaActivity.class);
        assertEquals(GONE, visibility(alarm, R.id.iv_activar));
        later(3500);
        assertFalse(prefs().getBoolean("alarma_conectada", true));
        next(AlarmActivity.class);
    }

    @Test
    public void menuDisarmTakesTheSamePinWithoutSound() {
        setPin(2, "1234");
        // "back" 4 selects fondo4. The two-second wait lets the wrong-PIN error clear before the
        // right PIN is typed.
        prefs().edit().putInt("back", 4).commit();
        DesactivarActivityMenu disarm = open(DesactivarActivityMenu.class);
        assertEquals(R.mipmap.fondo4, shown(disarm, R.id.iv_fondo));
        tap(disarm, R.id.iv_activar);
        type(disarm, "4321");
        assertEquals(VISIBLE, visibility(disarm, R.id.iv_mensaje_wrong));
        later(2000);
        type(disarm, "1234");
        disarmedToMain(disarm);
    }

    @Test
    public void menuDisarmInFullBatteryModeTakesOnePress() {
        // In mode 1 the menu disarm takes one press and no PIN, as the alarm screen does.
        setPin(1, "1234");
        DesactivarActivityMenu disarm = open(DesactivarActivityMenu.class);
        tap(disarm, R.id.iv_activar);
        disarmedToMain(disarm);
    }
}
