/*
 * Offers the two alarm types. Each image stores its choice in the 'alarma' preference, 1 for full
 * battery and 2 for anti-theft, then opens SettingsActivityBack and finishes.
 * ActivarAlarmaActivity later reads this value and takes the full-battery branch only for 1. Back
 * calls the inherited handler first, then RevSDK.onBackActivity with InfoDosActivity.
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

public class AlarmActivity extends ActivityRevSDK  {

    SharedPreferences prefs;
    ImageView bt_full_battery;
    ImageView bt_antitheft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm);
        setBanner(R.id.hueco_banner);

        prefs=PreferenceManager.getDefaultSharedPreferences(this);

        bt_full_battery=(ImageView) findViewById(R.id.iv_fullBattery);
        bt_antitheft=(ImageView) findViewById(R.id.iv_antitheft);

        bt_full_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the choice is stored before the next screen
                // starts.
                prefs.edit().putInt("alarma",1).commit();
                startActivity(new Intent(AlarmActivity.this,SettingsActivityBack.class));
                finish();

            }
        });

        bt_antitheft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("alarma",2).commit();
                startActivity(new Intent(AlarmActivity.this,SettingsActivityBack.class));
                finish();

            }
        });

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

        RevSDK.onBackActivity(this,InfoDosActivity.class,null);

    }

}
