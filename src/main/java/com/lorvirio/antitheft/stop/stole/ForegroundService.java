/*
 * Runs as a foreground service that keeps PowerConnectionReceiver registered for power-connected,
 * power-disconnected and battery-changed broadcasts. Each start command posts a notification whose
 * text comes from the "inputExtra" extra and whose tap opens MainActivity. It then promotes the
 * service with startForeground. onDestroy unregisters the receiver that the first start command
 * created.
 */
package com.lorvirio.antitheft.stop.stole;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class ForegroundService extends Service {
    /**
     * Serves as both the channel id created in createNotificationChannel and the channel the
     * notification builder posts to, so the two must stay equal.
     */
    public static final String CHANNEL_ID = "PowerConnectionReceiver";

    public ForegroundService() {
    }
    public String texto;
    public PowerConnectionReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("mio","abro foreground");
        // The receiver is registered on the first start command and unregistered in onDestroy.
        if (receiver == null) registerReceiver();
        Log.e("mio","RESGISTRO foreground");
        texto="Alarm connected";
        // Since onStartCommand returns START_NOT_STICKY, the system does not restart the service
        // with a null intent. A missing extra gives null and an empty content text.
        String input = intent.getStringExtra("inputExtra");
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Anti-Theft Alarm")
            .setContentText(input)
            .setSmallIcon(R.mipmap.icono1_192)
            .setContentIntent(pendingIntent)
            .build();
        // Uses the fixed id 1, so a later start command replaces the same notification instead of
        // adding another.
        startForeground(1, notification);

        return START_NOT_STICKY;

    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip this and post
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    private void registerReceiver() {
        Log.e("mio","registrando los receivers");
        receiver = new PowerConnectionReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state to the receiver at once.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
