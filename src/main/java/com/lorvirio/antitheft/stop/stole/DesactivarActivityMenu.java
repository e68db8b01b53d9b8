/*
 * Turns off an armed alarm through one of two paths, chosen by the stored "alarma" preference.
 * When it is 1, onCreate either shows a disconnect message and moves to AlarmActivity after 3.5 s
 * (if "movil_conectado" is false), or stops FullBatteryService and waits for the button, whose
 * press returns to MainActivity. Otherwise the button opens a ten-key keypad. There, onClick
 * counts key presses, checkDigitos writes each digit into one of four boxes, and the fourth digit
 * triggers compruebaSeries, which compares the entry with the PIN saved under "d1" to "d4". Each
 * path that leaves the screen first writes false to "alarma_conectada".
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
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

// Desactivación de la alarma / Deactivation of the alarm.


public class DesactivarActivityMenu extends ActivityRevSDK implements View.OnClickListener {
    ImageView fondo;
    ImageView bt;
    /**
     * The ten keypad cells; each click reaches onClick, which maps the cell's id to a digit from 0
     * to 9.
     */
    FrameLayout f0, f1, f2, f3, f4, f5, f6, f7, f8, f9;
    SharedPreferences prefs;
    ImageView msj_connect;
    ImageView msj_wrong;
    LinearLayout capa_pin;
    LinearLayout capa_teclado;
    LinearLayout capa_fondo_teclado;
    EditText pin1, pin2, pin3, pin4;
    /**
     * Count of digits typed in the current attempt. Values 1 to 4 pick the box checkDigitos fills,
     * and the count stops at 5 because onClick only increments it while it is 4 or less.
     */
    int digitos;
    /**
     * Digit of the latest key press, copied by checkDigitos into the box and slot chosen by
     * digitos.
     */
    int lastNum;
    /**
     * Saved PIN digits from preferences "d1" to "d4", each defaulting to 1, so with nothing saved
     * the code to type is 1111.
     */
    int digito1;
    int digito2;
    int digito3;
    int digito4;
    /**
     * Digits typed in the current attempt, filled one per press by checkDigitos and compared with
     * digito1 to digito4 in compruebaSeries.
     */
    int digito1sec;
    int digito2sec;
    int digito3sec;
    int digito4sec;
    int status;
    boolean isPin_apuntado;
    ImageView ilus;
    AudioManager audioManager;
    int bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desactivity_activar_alarma);

        RevSDK.banner(this, (LinearLayout) findViewById(R.id.hueco_banner));
        RevSDK.cleanCounter(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fondo = (ImageView) findViewById(R.id.iv_fondo);
        status = 0;
        digitos = 0;
        lastNum = 0;
        isPin_apuntado = false;
        ilus = (ImageView) findViewById(R.id.iv_ilus);
        // These are read again in desactivar_alarma just before the keypad opens, so the
        // comparison uses the values saved at that moment.
        digito1 = prefs.getInt("d1", 1);
        digito2 = prefs.getInt("d2", 1);
        digito3 = prefs.getInt("d3", 1);
        digito4 = prefs.getInt("d4", 1);
        bg = prefs.getInt("bg", 2);
        msj_connect = (ImageView) findViewById(R.id.iv_mensaje_connect);
        msj_wrong = (ImageView) findViewById(R.id.iv_mensaje_wrong);
        bt = (ImageView) findViewById(R.id.iv_activar);
        bt.setImageResource(R.mipmap.bt_activate);
        bt.setVisibility(View.VISIBLE);

        msj_connect.setVisibility(View.GONE);
        msj_wrong.setVisibility(View.GONE);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        pin1 = (EditText) findViewById(R.id.edit_pin1);
        pin2 = (EditText) findViewById(R.id.edit_pin2);
        pin3 = (EditText) findViewById(R.id.edit_pin3);
        pin4 = (EditText) findViewById(R.id.edit_pin4);
        capa_pin = (LinearLayout) findViewById(R.id.capa_pin);
        capa_pin.setVisibility(View.GONE);
        capa_fondo_teclado = (LinearLayout) findViewById(R.id.capa_teclado_fondo);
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

        Typeface font = Typeface.createFromAsset(getAssets(), "KeepCalm-Medium.ttf");
        // Text size is in pixels, one tenth of the screen width by integer division; on a screen
        // 1080 px wide each box gets 108 px digits.
        pin1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin1.setTypeface(font);
        pin1.setTextColor(Color.WHITE);
        pin2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin2.setTypeface(font);
        pin2.setTextColor(Color.WHITE);
        pin3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin3.setTypeface(font);
        pin3.setTextColor(Color.WHITE);
        pin4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 10);
        pin4.setTypeface(font);
        pin4.setTextColor(Color.WHITE);

        // The background comes from the "back" preference, and the button's image is replaced with
        // the deactivate image set in the layout step above.
        coloca_fondo();
        bt.setImageResource(R.mipmap.bt_desactivate);

        // A full-battery alarm with the phone reported as not connected cannot be turned off here:
        // the button is hidden and the message shows instead.
        if (prefs.getInt("alarma", 0) == 1 && prefs.getBoolean("movil_conectado", false) == false) {
            bt.setVisibility(View.GONE);
            msj_connect.setVisibility(View.VISIBLE);
            msj_connect.setImageResource(R.mipmap.fullbattery_alarm_desconected);
            // After 3.5 s the flag is cleared, and this screen is replaced by AlarmActivity;
            // finish() removes it from the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prefs.edit().putBoolean("alarma_conectada", false).commit();
                    msj_connect.setVisibility(View.GONE);
                    Intent in7 = new Intent(DesactivarActivityMenu.this, AlarmActivity.class);
                    startActivity(in7);
                    finish();
                }
            }, 3500);

        } else {

            // The full-battery alarm's service is stopped as soon as the screen opens, before the
            // button is pressed.
            if (prefs.getInt("alarma", 0) == 1) {
                try {
                    // Any exception from stopping the service is swallowed, so the screen still
                    // finishes its setup.
                    stopService(new Intent(DesactivarActivityMenu.this, FullBatteryService.class));

                } catch (Exception e) {
                }
            }


            bt.setVisibility(View.VISIBLE);
            // Music volume is set only on this path, not when the disconnect message is shown.
            asigna_volumen();
        }

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                desactivar_alarma();
            }
        });


    }

    /**
     * Handles the deactivate button. For alarm mode 1 it finishes at once; for any other mode it
     * shows the keypad and waits for four digits.
     */
    private void desactivar_alarma() {
        ilus.setVisibility(View.GONE);
        if (prefs.getInt("alarma", 0) == 1) {
            Log.e("mio", "entro en desactivar full");
            prefs.edit().putBoolean("alarma_conectada", false).commit();
            try {
                Log.e("mio", "paro servicio");
                // stopService is called here only below API 26 (Android O). On newer versions the
                // flag is still cleared and the screen still moves on.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    stopService(new Intent(DesactivarActivityMenu.this, FullBatteryService.class));
                }
            } catch (Exception e) {
            }
            bt.setVisibility(View.GONE);
            msj_connect.setImageResource(R.mipmap.fullbattery_alarm_desconected);
            msj_connect.setVisibility(View.VISIBLE);
            // The disconnect message stays for 2 s before MainActivity opens and this screen
            // finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    msj_connect.setVisibility(View.GONE);
                    try {
                        Intent in7 = new Intent(DesactivarActivityMenu.this, MainActivity.class);
                        startActivity(in7);
                        finish();
                    } catch (Exception e) {
                    }
                }
            }, 2000);

        } else {
            bt.setVisibility(View.GONE);
            capa_pin.setVisibility(View.VISIBLE);
            capa_teclado.setVisibility(View.VISIBLE);
            capa_fondo_teclado.setVisibility(View.VISIBLE);
            digito1 = prefs.getInt("d1", 1);
            digito2 = prefs.getInt("d2", 1);
            digito3 = prefs.getInt("d3", 1);
            digito4 = prefs.getInt("d4", 1);
            // Resetting the count means a new attempt always starts at box 1.
            digitos = 0;
            lastNum = 0;
            // With digitos at 0 no case matches, so this call changes nothing on screen.
            checkDigitos();
        }
    }

    /**
     * Stores lastNum in the slot and box given by digitos. A count of 0 or 5 matches no case and
     * does nothing; only the fourth digit starts the comparison.
     */
    private void checkDigitos() {
        if (digitos <= 4) {
            switch (digitos) {
                case 1:
                    digito1sec = lastNum;
                    pin1.setText("" + lastNum);
                    break;
                case 2:
                    digito2sec = lastNum;
                    pin2.setText("" + lastNum);
                    break;
                case 3:
                    digito3sec = lastNum;
                    pin3.setText("" + lastNum);
                    break;
                case 4:
                    digito4sec = lastNum;
                    pin4.setText("" + lastNum);
                    // Example: with a saved PIN of 1234, pressing 1, 2, 3 and 4 fills the four
                    // boxes, and this fourth call compares them.
                    compruebaSeries();
                    break;
            }
        }
    }

    /**
     * Compares all four typed digits with the saved ones. A match shows the disconnected message
     * and leaves for MainActivity after 2 s; a mismatch shows the wrong-code message and resets
     * the entry after 2 s.
     */
    private void compruebaSeries() {
        if (digito1 == digito1sec && digito2 == digito2sec && digito3 == digito3sec && digito4 == digito4sec) {
            bt.setVisibility(View.VISIBLE);
            capa_pin.setVisibility(View.GONE);
            capa_teclado.setVisibility(View.GONE);
            capa_fondo_teclado.setVisibility(View.GONE);
            bt.setVisibility(View.GONE);
            msj_connect.setImageResource(R.mipmap.antithef_alarm_desconnected);
            msj_connect.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is written only when the delay ends, just before MainActivity
                    // starts.
                    prefs.edit().putBoolean("alarma_conectada", false).commit();
                    msj_connect.setVisibility(View.GONE);
                    Intent in7 = new Intent(DesactivarActivityMenu.this, MainActivity.class);
                    startActivity(in7);
                    finish();
                }
            }, 2000);

        } else {
            // The keypad stays visible during the 2 s wait. A key pressed then raises digitos from
            // 4 to 5, where checkDigitos ignores it, so such presses are dropped until the reset.
            msj_wrong.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pin1.setText("");
                    pin2.setText("");
                    pin3.setText("");
                    pin4.setText("");
                    capa_pin.setBackgroundResource(R.mipmap.enter_your_code);
                    msj_wrong.setVisibility(View.GONE);
                    // Back to 0, so the next key press fills box 1 again; the call with 0 changes
                    // nothing.
                    digitos = 0;
                    checkDigitos();
                }
            }, 2000);


        }
    }

    /**
     * Reads "back" again for each check, defaulting to 1, so with nothing saved the first
     * background is shown.
     */
    private void coloca_fondo() {
        // Only values 1 to 6 pick an image. Any other value leaves the background set by the
        // layout.
        if (prefs.getInt("back", 1) == 1) {
            fondo.setImageResource(R.mipmap.fondo1);
        }
        if (prefs.getInt("back", 1) == 2) {
            fondo.setImageResource(R.mipmap.fondo2);
        }
        if (prefs.getInt("back", 1) == 3) {
            fondo.setImageResource(R.mipmap.fondo3);
        }
        if (prefs.getInt("back", 1) == 4) {
            fondo.setImageResource(R.mipmap.fondo4);
        }
        if (prefs.getInt("back", 1) == 5) {
            fondo.setImageResource(R.mipmap.fondo5);
        }
        if (prefs.getInt("back", 1) == 6) {
            fondo.setImageResource(R.mipmap.fondo6);
        }

    }


    /**
     * Left empty, so the back key does nothing and this screen can only be left through the paths
     * that call finish().
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sets the music stream to full or half of its maximum, according to the "volumen" preference.
     */
    private void asigna_volumen() {
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int v = 1;

        // "volumen" defaults to 1 through v, so with nothing saved the volume goes to the maximum.
        if (prefs.getInt("volumen", v) == 1) {
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        } else {
            // Integer division rounds down: a maximum of 15 gives 7. Flags 0 changes the volume
            // without showing the system volume panel.
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
        }
    }

    /**
     * Each digit cell follows the same steps: while digitos is 4 or less, record the digit and
     * count it, then let checkDigitos place it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.f_1:
                if (digitos <= 4) {
                    lastNum = 1;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_2:
                if (digitos <= 4) {
                    lastNum = 2;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_3:
                if (digitos <= 4) {
                    lastNum = 3;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_4:
                if (digitos <= 4) {
                    lastNum = 4;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_5:
                if (digitos <= 4) {
                    lastNum = 5;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_6:
                if (digitos <= 4) {
                    lastNum = 6;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_7:
                if (digitos <= 4) {
                    lastNum = 7;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_8:
                if (digitos <= 4) {
                    lastNum = 8;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;

            case R.id.f_9:
                if (digitos <= 4) {
                    lastNum = 9;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;
            // The 0 cell sets lastNum to 0 and works exactly like the other cells.
            case R.id.f_0:
                if (digitos <= 4) {
                    lastNum = 0;
                    digitos = digitos + 1;
                }
                checkDigitos();
                break;


        }
    }
}
