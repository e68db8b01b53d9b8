/*
 * Shows the second information screen and moves on to setup or the menu. When
 * GlobalSettings.ENABLE_EXTERNAL_SETTINGS is false, it builds the layout: read-again returns to
 * InfoUnoActivity, yes calls setNext, and ok reveals the popup layer. It also saves
 * "movil_conectado" when the battery is charging or full. When the flag is true, it only applies
 * the transparent theme; onPause then clears the flag and finishes, and back just finishes.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.settings.GlobalSettings;

public class InfoDosActivity extends ActivityRevSDK {
    SharedPreferences prefs;
    private ImageView bt_read_again, bt_yes;
    private LinearLayout capa_emergente;
    ImageView ok;
    boolean isCharging;
    boolean isFullBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!GlobalSettings.ENABLE_EXTERNAL_SETTINGS){
        setContentView(R.layout.activity_info);
        setBanner(R.id.hueco_banner);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        bt_read_again = (ImageView) findViewById(R.id.iv_read_it_again);
        bt_yes = (ImageView)findViewById(R.id.iv_yes);
        capa_emergente=(LinearLayout)findViewById(R.id.capa_emergente);
        capa_emergente.setVisibility(View.GONE);



        bt_read_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(InfoDosActivity.this, InfoUnoActivity.class);
                startActivity(i);
                finish();
            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNext();
            }
        });

        ok=(ImageView)findViewById(R.id.iv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capa_emergente.setVisibility(View.VISIBLE);
            }
        });
        //comprueba si está cargando cuando entra en info dos
        isCharging = comprobar_estado_movil();

        //pongo el booleano en preferences de que el movil está conectado
        if (isCharging){
                // The value is only ever set to true here, so a true saved on an earlier visit
                // stays in place even if the phone is now unplugged.
                prefs.edit().putBoolean("movil_conectado", true).commit();
        }
        }else setTheme(R.style.AppTheme_Transparent);
    }

    /**
     * "pasado" false sends the user to SetNewActivity, otherwise to MenuActivity. In both cases
     * finish() drops this screen from the back stack.
     */
    public void setNext() {
        if (!prefs.getBoolean("pasado",false)) {
            startActivity(new Intent(this, SetNewActivity.class));
            finish();
        }else{
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        }

    }

    private boolean comprobar_estado_movil(){
        //comprueba si el movil está cargando o con la batería llena
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL) {
            return true;
        }else return false;
    }
    @Override
    public void onBackPressed() {
        if(!GlobalSettings.ENABLE_EXTERNAL_SETTINGS){
            // In normal mode, back is handled by RevSDK.onBackActivity with InfoUnoActivity as the
            // target screen.
            RevSDK.onBackActivity(this, InfoUnoActivity.class, null);}
        else finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The flag is static, so clearing it here makes the next creation of this screen build the
        // normal layout.
        if(GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS=false;
            finish();
        }
    }

}
