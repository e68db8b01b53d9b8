/*
 * Main menu with three image buttons: sounds, backgrounds, and arming or disarming the alarm. The
 * first two set a shared "fromMenu" preference so later screens can return here. The alarm button
 * and its image both follow the "alarma_conectada" preference, which is read again on every
 * resume.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

public class MenuActivity extends ActivityRevSDK {
    private ImageView bt_sounds;
    private ImageView bt_backs;
    private ImageView bt_alarm;
    /**
     * Default shared preferences, the same store PowerConnectionReceiver and SettingsActivityBack
     * read.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        bt_sounds = (ImageView)findViewById(R.id.iv_sounds);
        bt_backs = (ImageView)findViewById(R.id.iv_backs);
        bt_alarm = (ImageView)findViewById(R.id.iv_alarm);
        setBanner(R.id.hueco_banner);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        bt_sounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before the next screen
                // starts; SettingsActivityBack's Back handling reads it to decide whether to
                // return to this menu.
                prefs.edit().putBoolean("fromMenu", true).commit();
                startActivity(new Intent(MenuActivity.this, SoundsActivity.class));
                finish();
            }
        });

        bt_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putBoolean("fromMenu", true).commit();
                startActivity(new Intent(MenuActivity.this, SettingsActivityBack.class));
                finish();
            }
        });


        bt_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An armed alarm leads to the disarm screen; otherwise the activation flow starts.
                if (prefs.getBoolean("alarma_conectada", false)) {
                    startActivity(new Intent(MenuActivity.this, DesactivarActivityMenu.class));
                    finish();
                } else {
                    startActivity(new Intent(MenuActivity.this, Activando1Activity.class));
                    finish();
                }

            }
        });

        // The button image shows the opposite action: deactivate while armed, activate while not.
        if (prefs.getBoolean("alarma_conectada", false)) {
            bt_alarm.setImageResource(R.mipmap.bt_desactivate);
        } else {
            bt_alarm.setImageResource(R.mipmap.bt_activate);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the flag on each resume, so the image catches any change made while another
        // screen was in front.
        if (prefs.getBoolean("alarma_conectada", false)) {
            bt_alarm.setImageResource(R.mipmap.bt_desactivate);
        } else {
            bt_alarm.setImageResource(R.mipmap.bt_activate);
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to InfoDosActivity through the ad SDK.
        RevSDK.onBackActivity(this,InfoDosActivity.class, null);

    }

}
