/*
 * Reacts to charger plug and unplug broadcasts. Each broadcast records the charging state as
 * "movil_conectado" in shared preferences. When the charger is pulled while "alarma_conectada" is
 * set, it opens DesactivarAlarmaActivity as a fresh task, storing 2 under "nota" first.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class PowerConnectionReceiver extends BroadcastReceiver {
    int status;
    boolean isCharging;
    int porcentaje;
    AudioManager audioManager;

    int lockType=0;

    SharedPreferences prefs;


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        lockType = prefs.getInt("tipo_lock", 1);


        // Unplugging raises the alarm only when it is armed; the charging flag is cleared either
        // way.
        if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

            if (prefs.getBoolean("alarma_conectada", false)){
                activo_alarma(context, 2);
            }
            prefs.edit().putBoolean("movil_conectado",false).commit();
            Log.e("mio","movil desconectado");

        }
        // A separate check rather than else-if; a broadcast carries one action, so at most one
        // branch runs.
        if(intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            prefs.edit().putBoolean("movil_conectado",true).commit();
            Log.e("mio","movil conectado");
        }
    }


    private void activo_alarma(Context context,int nota){
        // The value is stored before launch so the alarm screen can read it on start.
        prefs.edit().putInt("nota",nota).commit();
        Intent dialogIntent = new Intent(context, DesactivarAlarmaActivity.class);
        // A receiver context has no task of its own, so NEW_TASK is needed; with CLEAR_TASK the
        // alarm screen replaces anything already in the app's task.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(dialogIntent);
    }
}
