/*
 * Shows a looping loading animation for five seconds, then replaces the first layer with the
 * second. Tapping the OK image opens ActivarAlarmaActivity and closes this screen. The back key
 * does nothing while this screen is shown.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revsdk.pub.ActivityRevSDK;

public class Activando1Activity extends ActivityRevSDK {

    private  ImageView bt_ok;
    private ImageView cargando;
    private AnimationDrawable animLoad;
    private LinearLayout capa1;
    private LinearLayout capa2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activando1);
        setBanner(R.id.hueco_banner);

        cargando =(ImageView) findViewById(R.id.iv_loading);

        // The cast requires anim_loading to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        animLoad = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.anim_loading);

        cargando.setImageDrawable(animLoad);
        // The animation loops until the delayed task stops it at the five-second mark.
        animLoad.setOneShot(false);
        animLoad.start();
        capa1 =(LinearLayout) findViewById(R.id.capa_loading1);
        capa1.setVisibility(View.VISIBLE);
        capa2 =(LinearLayout) findViewById(R.id.capa_loading2);
        capa2.setVisibility(View.GONE);

        bt_ok =(ImageView) findViewById(R.id.iv_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activando1Activity.this,ActivarAlarmaActivity.class));
                // Finishing keeps this screen out of the back stack once the next screen is open.
                finish();

            }
        });
        // The Handler is created on the main thread in onCreate, so the task runs on the UI thread
        // and may change views; 5000 ms is how long the loading layer stays up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animLoad.stop();
                capa2.setVisibility(View.VISIBLE);
                capa1.setVisibility(View.GONE);
            }
        }, 5000);

    }

    /**
     * The empty body swallows the back key, so the user cannot leave before tapping OK.
     */
    @Override
    public void onBackPressed() {

    }
}
