/*
 * Background picker that previews one of six images chosen by the static
 * MainActivity.back_selected. Next and previous step that index with wrap-around, then restart
 * this activity so onCreate shows the new preview. Select stores the index under "back" and moves
 * on to SoundsActivity. When the ad SDK's external-settings flag is on, the screen builds no views
 * and closes on its first pause.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.settings.GlobalSettings;

public class SettingsActivityBack extends ActivityRevSDK implements View.OnClickListener {

    ImageView oir1;
    ImageView oir2;
    ImageView oir3;

    ImageView select;
    ImageView select1;
    ImageView select2;
    ImageView select3;

    LinearLayout bt1;
    LinearLayout bt2;
    LinearLayout bt3;


    ImageView backs;

    FrameLayout back;

    SharedPreferences prefs;

    private ImageView next;
    private ImageView prev;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // In external mode only a transparent theme is set, so prefs and every view field stay
        // null.
        if (GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            setTheme(R.style.AppTheme_Transparent);
        } else {
            setContentView(R.layout.activity_backs);

            setBanner(R.id.hueco_banner);


            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            next = (ImageView) findViewById(R.id.iv_next);
            prev = (ImageView) findViewById(R.id.iv_prev);

            select = (ImageView) findViewById(R.id.iv_select);

            backs = (ImageView) findViewById(R.id.iv_backs);

            select.setOnClickListener(this);
            next.setOnClickListener(this);
            prev.setOnClickListener(this);

            coloca();
        }
    }



    /**
     * Index values outside 1 to 6 match no case and leave the preview image unchanged.
     */
    private void coloca() {
        switch (MainActivity.back_selected) {
            case 1:
                backs.setImageResource(R.mipmap.miniback1);
                break;
            case 2:
                backs.setImageResource(R.mipmap.miniback2);
                break;
            case 3:
                backs.setImageResource(R.mipmap.miniback3);
                break;
            case 4:
                backs.setImageResource(R.mipmap.miniback4);
                break;
            case 5:
                backs.setImageResource(R.mipmap.miniback5);
                break;
            case 6:
                backs.setImageResource(R.mipmap.miniback6);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select:
                // The chosen index is saved synchronously before leaving, so SoundsActivity can
                // read it.
                prefs.edit().putInt("back", MainActivity.back_selected).commit();

                startActivity(new Intent(SettingsActivityBack.this, SoundsActivity.class));
                // Zero animation resources make the switch to the next screen instant.
                overridePendingTransition(0, 0);
                finish();
                break;


            case R.id.iv_prev:
                // Wraps downward: from 1, previous goes to 6.
                if (MainActivity.back_selected > 1) {
                    MainActivity.back_selected = MainActivity.back_selected - 1;
                } else {
                    MainActivity.back_selected = 6;
                }
                // Restarting the screen re-runs onCreate, whose coloca call shows the new index.
                RevSDK.onBackActivity(this,SettingsActivityBack.class, null);
                break;

            case R.id.iv_next:
                // Wraps upward: from 6, next goes to 1.
                if (MainActivity.back_selected < 6) {
                    MainActivity.back_selected = MainActivity.back_selected + 1;
                } else {
                    MainActivity.back_selected = 1;
                }
                loadActivity();
                break;


        }
    }

    /**
     * Starts a new copy of this screen and finishes the current one, so only one copy stays on the
     * back stack.
     */
    private void loadActivity()
    {
        Intent i = new Intent(SettingsActivityBack.this, SettingsActivityBack.class);
        startActivity(i);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The first pause in external mode clears the global flag, so the next opening builds the
        // normal picker.
        if (GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default Back handling runs first, then the app picks where to go.
        super.onBackPressed();

        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            // The flag is cleared after use, so a later visit from SetNewActivity returns there
            // instead of to the menu.
            if (prefs.getBoolean("fromMenu", false)) {
                prefs.edit().putBoolean("fromMenu", false).commit();
                RevSDK.onBackActivity(this,MenuActivity.class, null);
            } else {
                RevSDK.onBackActivity(this,SetNewActivity.class, null);
            }
        } else {
            // In external mode prefs is null, so this branch avoids reading it and just closes.
            finish();
        }

    }
}
