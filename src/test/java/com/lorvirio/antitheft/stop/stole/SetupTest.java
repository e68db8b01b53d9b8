/*
 * Tests of the set-up flow: the background picker SettingsActivityBack, SoundsActivity, the mode
 * choice AlarmActivity and MenuActivity's alarm button. The choices are checked through the keys
 * the alarm screens later read: "back", "sound", "volumen", "alarma" and "fromMenu". One test
 * takes the stored sound and volume through to a real DesactivarAlarmaActivity.
 */
package com.lorvirio.antitheft.stop.stole;

import static com.lorvirio.antitheft.stop.stole.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void backgroundPickerWrapsBothWaysAndStoresTheChoice() {
        // The static back_selected sets the starting preview. Next from 6 wraps to 1 and Previous
        // from 1 wraps to 6, each reopening the picker with the app's intent. Select stores "back"
        // 6 and opens SoundsActivity.
        MainActivity.back_selected = 6;
        SettingsActivityBack backs = open(SettingsActivityBack.class);
        assertEquals(R.mipmap.miniback6, shown(backs, R.id.iv_backs));
        tap(backs, R.id.iv_next);
        backs = next(SettingsActivityBack.class);
        assertEquals(R.mipmap.miniback1, shown(backs, R.id.iv_backs));
        tap(backs, R.id.iv_prev);
        backs = next(SettingsActivityBack.class);
        assertEquals(R.mipmap.miniback6, shown(backs, R.id.iv_backs));
        tap(backs, R.id.iv_select);
        assertEquals(6, prefs().getInt("back", 0));
        next(SoundsActivity.class);
    }

    @Test
    public void backgroundPickerBackReturnsToTheMenuOnlyWhenOpenedFromIt() {
        // With "fromMenu" set, Back opens MenuActivity and clears the flag. Without it, Back opens
        // SetNewActivity.
        prefs().edit().putBoolean("fromMenu", true).commit();
        open(SettingsActivityBack.class).onBackPressed();
        next(MenuActivity.class);
        assertFalse(prefs().getBoolean("fromMenu", true));

        open(SettingsActivityBack.class).onBackPressed();
        next(SetNewActivity.class);
    }

    @Test
    public void soundsFromTheMenuStoreTheSoundAndVolumeThatTheAlarmPlays() {
        mediaFiles();
        // "alarma" 2 is stored so that OK on the sound screen returns to MenuActivity instead of
        // the mode choice.
        prefs().edit().putInt("alarma", 2).putBoolean("movil_conectado", true).commit();
        tap(open(MenuActivity.class), R.id.iv_sounds);
        SoundsActivity sounds = next(SoundsActivity.class);
        tap(sounds, R.id.iv_sound1);
        // Picking sound 3 must release the first player (state END) and play sonido5, the third
        // entry of CLIPS. The selection frame must move with it.
        MediaPlayer first = sounds.player;
        tap(sounds, R.id.iv_sound3);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.sonido5, shadowOf(sounds.player).getSourceResId());
        assertTrue(sounds.player.isPlaying());
        assertTrue(sounds.findViewById(R.id.iv_sound3).isSelected());
        assertFalse(sounds.findViewById(R.id.iv_sound1).isSelected());

        // Half volume stores a "volumen" other than 1. The alarm then sets the stream to max / 2
        // by integer division, for example 7 for a maximum of 15, and plays the stored sound 3 as
        // sonido5.
        tap(sounds, R.id.iv_volume_half, R.id.iv_ok);
        assertEquals(3, prefs().getInt("sound", 0));
        assertNotEquals(1, prefs().getInt("volumen", 1));
        next(MenuActivity.class);

        DesactivarAlarmaActivity alarm = open(DesactivarAlarmaActivity.class);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.raw.sonido5, shadowOf(alarm.player).getSourceResId());
    }

    @Test
    public void soundsOkOpensTheModeChoiceOnAFirstSetUp() {
        // Nothing stores "alarma" here, so OK must open AlarmActivity.
        tap(open(SoundsActivity.class), R.id.iv_ok);
        next(AlarmActivity.class);
    }

    @Test
    public void modeChoiceStoresTheModeAndOpensTheBackgroundPicker() {
        // Full battery stores mode 1 and anti-theft stores mode 2. Both then open the background
        // picker.
        tap(open(AlarmActivity.class), R.id.iv_fullBattery);
        assertEquals(1, prefs().getInt("alarma", 0));
        next(SettingsActivityBack.class);
        tap(open(AlarmActivity.class), R.id.iv_antitheft);
        assertEquals(2, prefs().getInt("alarma", 0));
        next(SettingsActivityBack.class);
    }

    @Test
    public void menuAlarmButtonArmsOrDisarmsAndItsIconFollowsTheState() {
        ActivityController<MenuActivity> controller = started(MenuActivity.class);
        MenuActivity menu = controller.get();
        // Disarmed, the button shows bt_activate and opens Activando1Activity. After the flag is
        // set, pause and resume must switch the icon to bt_desactivate, and a tap must open
        // DesactivarActivityMenu. The backgrounds button sets "fromMenu".
        assertEquals(R.mipmap.bt_activate, shown(menu, R.id.iv_alarm));
        tap(menu, R.id.iv_alarm);
        next(Activando1Activity.class);

        prefs().edit().putBoolean("alarma_conectada", true).commit();
        controller.pause().resume();
        assertEquals(R.mipmap.bt_desactivate, shown(menu, R.id.iv_alarm));
        tap(menu, R.id.iv_alarm);
        next(DesactivarActivityMenu.class);

        tap(open(MenuActivity.class), R.id.iv_backs);
        assertTrue(prefs().getBoolean("fromMenu", false));
        next(SettingsActivityBack.class);
    }
}
