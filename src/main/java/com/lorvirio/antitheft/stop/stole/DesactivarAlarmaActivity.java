/*
 * Shows the full-screen alarm that plays a looping sound until the user silences it. onCreate
 * reads the stored PIN and display settings, starts the sound, and branches on the "alarma"
 * preference: mode 1 without "movil_conectado" shows a message and passes to AlarmActivity after
 * 3.5 s, while any other case shows the stop button. desactivar_alarma either ends mode 1 at once
 * or opens a four-digit keypad. Key presses go through onClick into checkDigitos, and the fourth
 * digit runs compruebaSeries, which returns to MainActivity on a match or clears the entry on a
 * miss.
 */
package com.lorvirio.antitheft.stop.stole;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

/**
 * The activity is its own click listener for the ten keypad frames, so onClick, checkDigitos and
 * compruebaSeries share the digit state held in digitos, lastNum and digito1sec to digito4sec.
 */
public class DesactivarAlarmaActivity extends ActivityRevSDK implements View.OnClickListener {

    ImageView fondo;
    /**
     * The stored code, read from "d1" to "d4". Each digit defaults to 1, so with nothing saved the
     * expected code is 1-1-1-1.
     */
    int digito1;
    int digito2;
    int digito3;
    int digito4;
    /**
     * The digits typed so far, filled one per key press by checkDigitos and compared in
     * compruebaSeries.
     */
    int digito1sec;
    int digito2sec;
    int digito3sec;
    int digito4sec;
    int bg;


    int status;
    SharedPreferences prefs;
    LinearLayout capa_pin, capa_fondo_teclado, capa_teclado;
    FrameLayout f0, f1, f2, f3, f4, f5, f6, f7, f8, f9;

    EditText pin1, pin2, pin3, pin4;

    boolean isPin_apuntado;
    /**
     * Counts accepted key presses since the last reset. Values 1 to 4 pick the box to fill, and
     * onClick stops counting once the value passes 4, so it never goes above 5.
     */
    int digitos;
    /**
     * The value of the most recent key, written into the box that digitos selects.
     */
    int lastNum;
    ImageView msj_connect, ilus, msj_wrong;
    /**
     * Created by start_sonido. It stays null when "sound" is outside 1 to 6, which is why each
     * release path checks for null first.
     */
    MediaPlayer player;
    AudioManager audioManager;
    ImageView bt;
    int maxVolume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desactivity_activar_alarma);
        RevSDK.banner(this,(LinearLayout)findViewById(R.id.hueco_banner));
        RevSDK.cleanCounter(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fondo = findViewById(R.id.iv_fondo);
        status=0;
        digitos=0;
        lastNum=0;
        isPin_apuntado=false;

        ilus = findViewById(R.id.iv_ilus);

        // The PIN is read here and again in desactivar_alarma, so the comparison uses the values
        // saved when the keypad opens.
        digito1 = prefs.getInt("d1",1);
        digito2 = prefs.getInt("d2",1);
        digito3 = prefs.getInt("d3",1);
        digito4= prefs.getInt("d4",1);
        bg = prefs.getInt("bg",2);

        msj_connect = (ImageView) findViewById(R.id.iv_mensaje_connect);
        msj_wrong = (ImageView) findViewById(R.id.iv_mensaje_wrong);

        bt = (ImageView) findViewById(R.id.iv_activar);
        bt.setImageResource(R.mipmap.bt_activate);
        bt.setVisibility(View.VISIBLE);

        msj_connect.setVisibility(View.GONE);
        msj_wrong.setVisibility(View.GONE);


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        pin1 = (EditText) findViewById(R.id.edit_pin1);
        pin2 = (EditText) findViewById(R.id.edit_pin2);
        pin3 = (EditText) findViewById(R.id.edit_pin3);
        pin4 = (EditText) findViewById(R.id.edit_pin4);
        capa_pin = (LinearLayout) findViewById(R.id.capa_pin);
        capa_pin.setVisibility(View.GONE);
        capa_fondo_teclado= (LinearLayout)findViewById(R.id.capa_teclado_fondo);
        capa_fondo_teclado.setVisibility(View.GONE);
        capa_teclado = (LinearLayout) findViewById(R.id.capa_teclado);
        capa_teclado.setVisibility(View.GONE);





        f0 = (FrameLayout) findViewById(R.id.f_0);
        f0.setOnClickListener(this);

        f1 = (FrameLayout) findViewById(R.id.f_1);
        f1.setOnClickListener(this);

        f2 = (FrameLayout) findViewById(R.id.f_2);
        f2.setOnClickListener(this);

        f3 = (FrameLayout) findViewById(R.id.f_3);
        f3.setOnClickListener(this);

        f4 = (FrameLayout) findViewById(R.id.f_4);
        f4.setOnClickListener(this);

        f5 = (FrameLayout) findViewById(R.id.f_5);
        f5.setOnClickListener(this);

        f6 = (FrameLayout) findViewById(R.id.f_6);
        f6.setOnClickListener(this);

        f7 = (FrameLayout) findViewById(R.id.f_7);
        f7.setOnClickListener(this);

        f8 = (FrameLayout) findViewById(R.id.f_8);
        f8.setOnClickListener(this);

        f9 = (FrameLayout) findViewById(R.id.f_9);
        f9.setOnClickListener(this);


        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "KeepCalm-Medium.ttf");
        // Digit size is in raw pixels, one tenth of the screen width: a 1080 px wide screen gives
        // 108 px digits.
        pin1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin1.setTypeface(myFont);
        pin1.setTextColor(Color.WHITE);

        pin2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin2.setTypeface(myFont);
        pin2.setTextColor(Color.WHITE);

        pin3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin3.setTypeface(myFont);
        pin3.setTextColor(Color.WHITE);

        pin4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin4.setTypeface(myFont);
        pin4.setTextColor(Color.WHITE);

        // start_sonido also calls asigna_volumen, so the sound begins at the chosen volume before
        // either branch below runs.
        coloca_fondo();
        start_sonido();
        bt.setImageResource(R.mipmap.bt_desactivate);



        //si estoy en estado full entonces compruebo que el movil esté conectado o si debe salir la pantalla
        if (prefs.getInt("alarma",0)==1 && !prefs.getBoolean("movil_conectado",false)){
            // In this branch the stop button is hidden, so the user cannot silence the sound; only
            // the delayed handoff below ends the screen.
            bt.setVisibility(View.GONE);
            msj_connect.setVisibility(View.VISIBLE);
            msj_connect.setImageResource(R.mipmap.fullbattery_alarm_desconected);
            // The Handler is bound to the main thread. After 3500 ms it clears "alarma_conectada",
            // opens AlarmActivity and finishes, and finishing leads to onDestroy, which releases
            // the player.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prefs.edit().putBoolean("alarma_conectada", false).commit();
                    msj_connect.setVisibility(View.GONE);
                    Intent i = new Intent(DesactivarAlarmaActivity.this, AlarmActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 3500);
        }else {
            // In mode 1 with the phone reported as connected, stopping FullBatteryService cancels
            // its timer, so its 100 % check stops relaunching this screen. Any exception from
            // stopService is ignored.
            if (prefs.getInt("alarma",0)==1){
                try {

                    stopService(new Intent(this,FullBatteryService.class));
                }catch (Exception e){}
            }


            bt.setVisibility(View.VISIBLE);
            asigno_dibujo_anim();
            asigna_volumen();
        }


        // The listener is attached in both branches, but in the handoff branch the button is
        // hidden and cannot be tapped.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desactivar_alarma();
            }
        });

    }

    /**
     * Maps "sound" to a raw resource: 1 gives sonido7, 2 gives sonido4, 3 gives sonido5, 4 gives
     * sonido6, 5 gives sonido1 and 6 gives sonido3. For any other value player stays null,
     * setLooping throws, and the empty catch ends the method with no sound.
     */
    private void start_sonido() {

        try {
            prefs= PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getInt("sound",1)==1){
                player = MediaPlayer.create(this, R.raw.sonido7);
            }
            if (prefs.getInt("sound",1)==2){
                player = MediaPlayer.create(this, R.raw.sonido4);
            }
            if (prefs.getInt("sound",1)==3){
                player = MediaPlayer.create(this, R.raw.sonido5);
            }
            if (prefs.getInt("sound",1)==4){
                player = MediaPlayer.create(this, R.raw.sonido6);
            }
            if (prefs.getInt("sound",1)==5){
                player = MediaPlayer.create(this, R.raw.sonido1);
            }
            if (prefs.getInt("sound",1)==6){
                player = MediaPlayer.create(this, R.raw.sonido3);
            }
            asigna_volumen();

            // Looping keeps the sound going until one of the stop paths or onDestroy releases the
            // player.
            player.setLooping(true);
            player.start();
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {

        // The sound plays on while the screen is off or left, until a stop or this release. A
        // player that a stop already released throws here, and the empty catch absorbs that.
        if (player!=null) {
            try {
                player.stop();
                player.reset();
                player.release();
            }catch (Exception e){}
        }

        super.onDestroy();
    }


    /**
     * Ends the alarm in one of two ways, chosen by the "alarma" preference: mode 1 stops at once
     * without a code, and any other mode opens the PIN keypad.
     */
    private void desactivar_alarma() {

        ilus.setVisibility(View.GONE);

        //si está en estado full batería el que desactiva
        if (prefs.getInt("alarma",0)==1 ) {
            Log.e("mio","entro en desactivar full");

            //pongo a false el booleano alarma_conectada
            prefs.edit().putBoolean("alarma_conectada", false).commit();
                try {
                    if (player!=null) {
                        player.stop();
                        player.reset();
                        player.release();
                    }
                }catch (Exception e){}

            try{
                Log.e("mio","paro servicio");
                // FullBatteryService is stopped here only below Android 8.0 (API 26); on newer
                // versions this branch leaves it as it is.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    stopService(new Intent(this, FullBatteryService.class));
                }
            }catch (Exception e){}

            // Shows the same disconnected image as onCreate's handoff branch, then after 2 s opens
            // MainActivity and finishes. Any exception from starting the activity is swallowed.
            bt.setVisibility(View.GONE);
            msj_connect.setImageResource(R.mipmap.fullbattery_alarm_desconected);
            msj_connect.setVisibility(View.VISIBLE);
            Handler h = new Handler();

            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    msj_connect.setVisibility(View.GONE);
                    try{
                    Intent i = new Intent(DesactivarAlarmaActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                    }catch (Exception e){}
                }
            }, 2000);




        }else{


        // Swaps the button for the three keypad layers: the entry boxes, the keypad background and
        // the keys.
        bt.setVisibility(View.GONE);
        capa_pin.setVisibility(View.VISIBLE);
        capa_teclado.setVisibility(View.VISIBLE);
        capa_fondo_teclado.setVisibility(View.VISIBLE);


        // Re-reads the stored code and resets the counters. With digitos at 0, the checkDigitos
        // call matches no case and changes nothing on screen.
        digito1 = prefs.getInt("d1", 1);
        digito2 = prefs.getInt("d2", 1);
        digito3 = prefs.getInt("d3", 1);
        digito4 = prefs.getInt("d4", 1);
        digitos=0;
        lastNum=0;
        checkDigitos();
    }

    }


    /**
     * Picks the battery icon in mode 1 and the warning icon otherwise, then starts an endless
     * pulse on it. This runs only from onCreate's non-handoff branch.
     */
    private void asigno_dibujo_anim() {

        if (prefs.getInt("alarma",0)==1){
            ilus.setImageResource(R.mipmap.bateria);
        }else ilus.setImageResource(R.mipmap.advertencia);

        ObjectAnimator fadeDown = ObjectAnimator.ofFloat(ilus, "alpha", 1f, .2f);
        fadeDown.setDuration(300);
        // The animator set is restarted from its own end listener. The icon keeps pulsing down and
        // up in 300 ms steps until the screen is destroyed.
        ObjectAnimator fadeUp = ObjectAnimator.ofFloat(ilus, "alpha", .4f,2f);
        fadeUp.setDuration(300);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        // after() orders fadeDown first and fadeUp second, so one full cycle lasts 600 ms before
        // the end listener restarts it.
        mAnimationSet.play(fadeUp).after(fadeDown);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The isDestroyed check is the only thing that ends the restart loop; without it
                // the set would keep animating a view that is no longer shown.
                if (!isDestroyed()) mAnimationSet.start();
            }
        });
        mAnimationSet.start();

    }

    /**
     * Writes lastNum into the box that digitos selects, from 1 for pin1 to 4 for pin4, and records
     * it in the matching digito*sec field. The fourth digit also runs compruebaSeries. Counts 0
     * and 5 match no case, so presses after the fourth are dropped. For example, keys 3, 0, 7, 1
     * fill the boxes 3, 0, 7, 1 and then run the comparison.
     */
    private void checkDigitos() {

        if(digitos<=4){
            switch (digitos){
                case 1:
                    digito1sec=lastNum;
                    pin1.setText(lastNum+ "");
                    break;
                case 2:
                    digito2sec=lastNum;
                    pin2.setText(lastNum+ "");
                    break;
                case 3:
                    digito3sec=lastNum;
                    pin3.setText(lastNum+ "");
                    break;
                case 4:
                    digito4sec=lastNum;
                    pin4.setText(lastNum+ "");
                    compruebaSeries();
                    break;
            }

        }

    }

    /**
     * Compares the typed digits with the stored ones position by position, so all four must match
     * in order.
     */
    private void compruebaSeries() {


        if (digito1==digito1sec && digito2==digito2sec && digito3==digito3sec && digito4==digito4sec){
            try {
                // Releasing the looping player is what silences the alarm on a correct code.
                if (player!=null) {
                    player.stop();
                    player.reset();
                    player.release();
                }
            }catch (Exception e){}
            bt.setVisibility(View.VISIBLE);
            capa_pin.setVisibility(View.GONE);
            capa_teclado.setVisibility(View.GONE);
            capa_fondo_teclado.setVisibility(View.GONE);


            bt.setVisibility(View.GONE);
            msj_connect.setImageResource(R.mipmap.antithef_alarm_desconnected);
            msj_connect.setVisibility(View.VISIBLE);
            // After 2 s, clears "alarma_conectada", returns to MainActivity and finishes this
            // screen.
            Handler h = new Handler();

            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //reseteo el booleano de alarma conectada
                    prefs.edit().putBoolean("alarma_conectada", false).commit();

                    msj_connect.setVisibility(View.GONE);
                    Intent i = new Intent(DesactivarAlarmaActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 2000);


        }else{
            //SERÍA EN CASO DE QUE SE EQUIVOQUE LA SERIE
            msj_wrong.setVisibility(View.VISIBLE);
            // On a miss, such as 1-1-2-1 against a stored 1-1-1-1, the error image stays up for 2
            // s. During that time further key presses only push digitos to 5 and are dropped.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pin1.setText("");
                    pin2.setText("");
                    pin3.setText("");
                    pin4.setText("");
                    capa_pin.setBackgroundResource(R.mipmap.enter_your_code);
                    msj_wrong.setVisibility(View.GONE);
                    // Resetting the count to 0 makes the next key press fill pin1 again. The
                    // checkDigitos call after it matches no case.
                    digitos=0;
                    checkDigitos();
                }
            }, 2000);
        }
    }
    /**
     * The empty override leaves back presses with no effect, so the screen can only be left
     * through the code or mode 1 paths.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Maps "back" values 1 to 6 onto fondo1 to fondo6. Any other value leaves the image set by the
     * layout.
     */
    private void coloca_fondo() {
        if (prefs.getInt("back",1)==1){
            fondo.setImageResource(R.mipmap.fondo1);
        }
        if (prefs.getInt("back",1)==2){
            fondo.setImageResource(R.mipmap.fondo2);
        }
        if (prefs.getInt("back",1)==3){
            fondo.setImageResource(R.mipmap.fondo3);
        }
        if (prefs.getInt("back",1)==4){
            fondo.setImageResource(R.mipmap.fondo4);
        }
        if (prefs.getInt("back",1)==5){
            fondo.setImageResource(R.mipmap.fondo5);
        }
        if (prefs.getInt("back",1)==6){
            fondo.setImageResource(R.mipmap.fondo6);
        }

    }
    /**
     * Sets the device-wide music stream volume: "volumen" 1 gives the maximum, and any other value
     * gives half of it by integer division, so a maximum of 15 gives 7. Flag 0 shows no volume UI.
     */
    private void asigna_volumen(){

        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(am.STREAM_MUSIC);
        if (prefs.getInt("volumen",1)==1) {
            am.setStreamVolume(am.STREAM_MUSIC, maxVolume, 0);
        }else am.setStreamVolume(am.STREAM_MUSIC, maxVolume/2, 0);
    }

    /**
     * Each keypad frame stores its digit in lastNum and bumps the count only while digitos is 4 or
     * less, so the count peaks at 5. checkDigitos runs on every press either way.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.f_0:
                if(digitos<=4) {
                    lastNum=0;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_1:
                if(digitos<=4) {
                    lastNum=1;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_2:
                if(digitos<=4) {
                    lastNum=2;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_3:
                if(digitos<=4) {
                    lastNum=3;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_4:
                if(digitos<=4) {
                    lastNum=4;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_5:
                if(digitos<=4) {
                    lastNum=5;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_6:
                if(digitos<=4) {
                    lastNum=6;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_7:
                if(digitos<=4) {

                    lastNum = 7;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_8:
                if(digitos<=4) {
                    lastNum=8;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_9:
                if(digitos<=4) {
                    lastNum=9;
                    digitos++;
                }
                checkDigitos();
                break;
        }
    }

}
