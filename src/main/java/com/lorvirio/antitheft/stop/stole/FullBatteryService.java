/*
 * Polls the battery level every 5 s on a Timer. Each time the level reads exactly 100, it starts
 * DesactivarAlarmaActivity in a new, cleared task. onStartCommand replaces any running timer, and
 * onDestroy cancels it and shows a toast. The level comes from the sticky battery intent, and a
 * failure to read it counts as 0.
 */
package com.lorvirio.antitheft.stop.stole;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class FullBatteryService extends Service {
    /**
     * Interval in milliseconds between battery checks.
     */
    static final int UPDATE_INTERVAL = 5000;
    private Timer timer = new Timer();
    int battery;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("mio","inicio service");
        doSomethingRepeatedly();
        Log.e("tag","entro en el service");
        // The system may recreate the service after killing it.
        return START_STICKY;
    }


    @Override
    public void onLowMemory() {
    }

    public void onPause() {
    }

    public void onStop() {
    }


    public IBinder onUnBind(Intent arg0) {
        return null;
    }

    private void doSomethingRepeatedly() {
        // The first check runs at once, then every UPDATE_INTERVAL ms on the Timer's own thread.
        // Each start command replaces the timer, so one task polls.
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                compruebaBateria();
                Log.e("mio","dentro bucle");
            }
        }, 0, UPDATE_INTERVAL);
    }

    private void compruebaBateria() {
        // Runs on the Timer's background thread, not on the main thread.
        battery = dimeBateria();
        Log.e("mio","nivel de bat "+ battery);
        // While the level stays at 100, the activity is started again on each 5 s tick.
        if (battery==100) {
            Log.e("mio","nivel de bat 100" + battery);
            Log.e("mio","paso a mandar activity");
                Intent i = new Intent(this, DesactivarAlarmaActivity.class);
                // NEW_TASK is required to start an activity from a Service context, and CLEAR_TASK
                // clears the existing task so the alarm screen starts fresh.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            Log.e("mio","dentro del service despues de llamar activity");
        }
    }
    private int dimeBateria (){
        try {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering with a null receiver only returns the sticky battery intent and leaves
            // nothing registered. A missing level gives -1, and a thrown exception gives 0, so
            // neither case reaches 100.
            Intent batteryStatus = registerReceiver(null, iFilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            return level;
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
        public void onDestroy() {
            super.onDestroy();
            if (timer != null) {timer.cancel();}
            Toast.makeText(getBaseContext(), "Servicio Detenido", Toast.LENGTH_SHORT).show();
        }
}
