package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

/**
 * Sound picker. It stores "sound" (1 to 6) and "volumen" (1 full, 2 half), which
 * DesactivarAlarmaActivity plays the alarm with, and plays each sound once when it is picked.
 */
public class SoundsActivity extends ActivityRevSDK implements View.OnClickListener {

    private static final int[] SOUND_IDS = {R.id.iv_sound1, R.id.iv_sound2, R.id.iv_sound3,
            R.id.iv_sound4, R.id.iv_sound5, R.id.iv_sound6};
    // The clip of each "sound" value, as DesactivarAlarmaActivity.start_sonido picks it.
    private static final int[] CLIPS = {R.raw.sonido7, R.raw.sonido4, R.raw.sonido5,
            R.raw.sonido6, R.raw.sonido1, R.raw.sonido3};

    SharedPreferences prefs;
    MediaPlayer player;
    private ImageView bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        setBanner(R.id.hueco_banner);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        for (int id : SOUND_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.iv_volume_full).setOnClickListener(this);
        findViewById(R.id.iv_volume_half).setOnClickListener(this);

        bt_ok = (ImageView) findViewById(R.id.iv_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AlarmActivity is the only screen that stores "alarma", so a first set-up goes
                // there to choose the mode.
                if (prefs.getInt("alarma", 0) == 0) {
                    startActivity(new Intent(SoundsActivity.this, AlarmActivity.class));
                } else {
                    startActivity(new Intent(SoundsActivity.this, MenuActivity.class));
                }
                finish();
            }
        });

        marca();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_volume_full) {
            prefs.edit().putInt("volumen", 1).commit();
        } else if (view.getId() == R.id.iv_volume_half) {
            prefs.edit().putInt("volumen", 2).commit();
        } else {
            for (int i = 0; i < SOUND_IDS.length; i++) {
                if (view.getId() == SOUND_IDS[i]) {
                    prefs.edit().putInt("sound", i + 1).commit();
                    para_sonido();
                    player = MediaPlayer.create(this, CLIPS[i]);
                    if (player != null) {
                        player.start();
                    }
                }
            }
        }
        marca();
    }

    /**
     * Frames the stored sound and volume, with the same defaults the alarm screen reads.
     */
    private void marca() {
        for (int i = 0; i < SOUND_IDS.length; i++) {
            findViewById(SOUND_IDS[i]).setSelected(prefs.getInt("sound", 1) == i + 1);
        }
        findViewById(R.id.iv_volume_full).setSelected(prefs.getInt("volumen", 1) == 1);
        findViewById(R.id.iv_volume_half).setSelected(prefs.getInt("volumen", 1) != 1);
    }

    private void para_sonido() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onStop() {
        para_sonido();
        super.onStop();
    }

    /**
     * As on the background picker: with "fromMenu" set, it is cleared and Back returns to
     * MenuActivity; otherwise Back returns to SettingsActivityBack.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getBoolean("fromMenu", false)) {
            prefs.edit().putBoolean("fromMenu", false).commit();
            RevSDK.onBackActivity(this, MenuActivity.class, null);
        } else {
            RevSDK.onBackActivity(this, SettingsActivityBack.class, null);
        }
    }
}
