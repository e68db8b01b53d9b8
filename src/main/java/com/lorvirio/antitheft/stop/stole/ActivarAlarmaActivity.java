/*
 * Arms one of two alarms, chosen through shared preferences: 'movil_conectado' must be true, and
 * an 'alarma' value of 1 picks the full-battery alarm while any other value picks the anti-theft
 * alarm. Pressing the activate button runs activar_alarma, which does one of three things: starts
 * one or two services, sets 'alarma_conectada' and sends the user home; opens the PIN keypad; or
 * shows a notice and returns to MenuActivity. onClick passes each keypad tap to checkDigitos,
 * which fills the four boxes once per entry, and compruebaSeries saves the PIN when both entries
 * match. The fields status, digitos, lastNum and isPin_apuntado carry this state between taps and
 * delayed Handler tasks.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

public class ActivarAlarmaActivity extends ActivityRevSDK implements View.OnClickListener {

    SharedPreferences prefs;
    ImageView fondo;
    EditText pin1;
    EditText pin2;
    EditText pin3;
    EditText pin4;

    /**
     * Digits of the first entry, stored while status is 0.
     */
    int digito1;
    int digito2;
    int digito3;
    int digito4;
    /**
     * Digits of the confirmation entry, stored while status is 2; compruebaSeries compares them
     * position by position with the first entry.
     */
    int digito1sec;
    int digito2sec;
    int digito3sec;
    int digito4sec;

    int status;//0 cuando teclea primero, 2 cuando confirma
    /**
     * Count of digits typed in the current entry. Values 1 to 4 pick a box; onClick can raise it
     * to 5, which checkDigitos ignores until a delayed task sets it back to 0.
     */
    int digitos;
    /**
     * Value of the key tapped last; checkDigitos writes it into the box and the digit slot that
     * digitos selects.
     */
    int lastNum;

    ImageView bt;
    /**
     * Set to true only after both entries match. Each new instance starts with false, so a
     * recreated screen asks for the PIN again.
     */
    boolean isPin_apuntado;
    FrameLayout f0;
    FrameLayout f1;
    FrameLayout f2;
    FrameLayout f3;
    FrameLayout f4;
    FrameLayout f5;
    FrameLayout f6;
    FrameLayout f7;
    FrameLayout f8;
    FrameLayout f9;

    AudioManager audioManager;
    ImageView msj_connect;
    ImageView msj_wrong;
    ImageView ilus;
    LinearLayout capa_teclado;
    LinearLayout capa_pin;
    LinearLayout capa_fondo_teclado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activar_alarma);
        setBanner(R.id.hueco_banner);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fondo = (ImageView) findViewById(R.id.iv_fondo);
        status = 0;
        // Each new instance starts in the first entry with no digits typed.
        digitos = 0;
        lastNum = 0;
        isPin_apuntado = false;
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
        // With TYPE_NULL the boxes take no typed text; digits come only from the f0 to f9 keys
        // through onClick.
        pin1.setInputType(InputType.TYPE_NULL);
        pin2.setInputType(InputType.TYPE_NULL);
        pin3.setInputType(InputType.TYPE_NULL);
        pin4.setInputType(InputType.TYPE_NULL);
        capa_pin = (LinearLayout) findViewById(R.id.capa_pin);
        // The PIN layer and both keypad layers stay hidden until the first press in anti-theft
        // mode.
        capa_pin.setVisibility(View.GONE);
        capa_fondo_teclado = (LinearLayout) findViewById(R.id.capa_teclado_fondo);
        capa_fondo_teclado.setVisibility(View.GONE);
        capa_teclado = (LinearLayout) findViewById(R.id.capa_teclado);
        capa_teclado.setVisibility(View.GONE);

        // All ten key frames share this activity as their listener, and onClick tells them apart
        // by view id.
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


        Typeface tf = Typeface.createFromAsset(getAssets(), "KeepCalm-Medium.ttf");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The text size is in pixels, a tenth of the screen width with integer division; for
        // example, a 1080 px wide screen gives 108 px.
        pin1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (metrics.widthPixels /10));
        pin1.setTypeface(tf);
        pin1.setTextColor(Color.WHITE);
        pin2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (metrics.widthPixels /10));
        pin2.setTypeface(tf);
        pin2.setTextColor(Color.WHITE);
        pin3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (metrics.widthPixels /10));
        pin3.setTypeface(tf);
        pin3.setTextColor(Color.WHITE);
        pin4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (metrics.widthPixels /10));
        pin4.setTypeface(tf);
        pin4.setTextColor(Color.WHITE);

        // This call has to come after fondo is looked up, because coloca_fondo sets that view's
        // image.
        coloca_fondo();

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activar_alarma();

            }
        });

    }


    public void activar_alarma() {
        // 'pasado' is committed on every press, before any branch is taken, including when no
        // connection is flagged.
        prefs.edit().putBoolean("pasado", true).commit();
        if (prefs.getBoolean("movil_conectado", false)) {
            //activación especial
            if (prefs.getInt("alarma", 0) == 1) {
                // When the battery is already at 100, nothing is armed: a notice shows for 1.5 s,
                // then MenuActivity opens and this screen closes.
                if (comprueba_yafull()) {
                    msj_connect.setImageResource(R.mipmap.battery_yafull);
                    msj_connect.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msj_connect.setVisibility(View.GONE);
                            Log.e("mio", "paso por activar alarma 1");
                            startActivity(new Intent(ActivarAlarmaActivity.this, MenuActivity.class));
                            finish();
                        }
                    }, 1500);

                } else {
                    // The flag is committed before the services start. A failure to start the
                    // foreground service is swallowed, so the flag stays set. FullBatteryService
                    // opens the alarm screen once the level reads 100.
                    prefs.edit().putBoolean("alarma_conectada", true).commit();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        try {
                            startForeGround();
                        } catch (Exception e) {
                        }
                    }
                    // FullBatteryService is started with plain startService on every version; on O
                    // and later this happens after the foreground service start.
                    startService(new Intent(this, FullBatteryService.class));
                    msj_connect.setImageResource(R.mipmap.fullbattery_alarm_conected);
                    msj_connect.setVisibility(View.VISIBLE);
                    // The 1 s delay keeps the connected notice on screen before the user is sent
                    // home.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msj_connect.setVisibility(View.GONE);
                            goSalgoApp();
                        }
                    }, 1000);

                }

            } else {
                //activación normal
                if (isPin_apuntado == false) {
                    // This is the first press in anti-theft mode. The activate button hides and
                    // the keypad opens, so the next press can only happen after compruebaSeries
                    // shows the button again.
                    bt.setVisibility(View.GONE);

                    capa_pin.setVisibility(View.VISIBLE);

                    capa_teclado.setVisibility(View.VISIBLE);
                    capa_fondo_teclado.setVisibility(View.VISIBLE);
                    // digitos is 0 at this point, so checkDigitos only clears the four boxes.
                    checkDigitos();

                } else {

                    // This branch is reached by the press that follows a successful PIN match in
                    // this same instance.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForeGround();

                    }
                    // Unlike the full-battery branch, here the flag is committed after the
                    // foreground service is started, and FullBatteryService is not started.
                    prefs.edit().putBoolean("alarma_conectada", true).commit();
                    msj_connect.setImageResource(R.mipmap.antithef_alarm_connected);
                    msj_connect.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msj_connect.setVisibility(View.GONE);
                            goSalgoApp();
                        }
                    }, 1000);
                }

            }
        } else {

            // 'movil_conectado' is false or unset: the connect notice shows for 2.5 s, then
            // MenuActivity opens and nothing is armed.
            msj_connect.setImageResource(R.mipmap.asviso_connect);
            msj_connect.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    msj_connect.setVisibility(View.GONE);
                    startActivity(new Intent(ActivarAlarmaActivity.this, MenuActivity.class));
                    finish();
                }
            }, 2500);

        }
    }


    /**
     * Passes the text in 'inputExtra' to ForegroundService through
     * ContextCompat.startForegroundService, which uses startForegroundService on O and later and
     * startService on older versions. Both callers invoke it only on O and later.
     */
    private void startForeGround() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Alarm Connected");

        ContextCompat.startForegroundService(this, serviceIntent);
    }

    /**
     * Acts on the current count. At 0 it clears all boxes; at 1 to 4 it shows lastNum in box N and
     * stores it as digit N of the first or the confirmation entry, depending on status; other
     * counts do nothing. For example, with status 0, taps on 7, 3, 0 and 5 set digito1 to digito4
     * to 7, 3, 0 and 5.
     */
    private void checkDigitos() {

        switch (digitos) {
            case 0:
                pin1.setText("");
                pin2.setText("");
                pin3.setText("");
                pin4.setText("");


                break;
            case 1:
                pin1.setText(lastNum + "");
                if (status == 0) {
                    digito1 = lastNum;
                } else {
                    digito1sec = lastNum;
                }

                break;
            case 2:
                pin2.setText(lastNum + "");
                if (status == 0) {
                    digito2 = lastNum;
                } else {
                    digito2sec = lastNum;
                }
                break;
            case 3:
                pin3.setText(lastNum + "");
                if (status == 0) {
                    digito3 = lastNum;
                } else {
                    digito3sec = lastNum;
                }
                break;
            case 4:
                pin4.setText(lastNum + "");
                if (status == 0) {
                    digito4 = lastNum;


                    // The 600 ms pause keeps the fourth digit visible before the prompt switches
                    // to confirm_your_code, status becomes 2 and the boxes clear.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            capa_pin.setBackgroundResource(R.mipmap.confirm_your_code);
                            status = 2;
                            digitos = 0;
                            checkDigitos();
                        }
                    }, 600);

                } else {
                    digito4sec = lastNum;
                    status = 2;

                    // After 500 ms the two entries are compared; then digitos returns to 0 and the
                    // boxes clear, whatever the result.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            compruebaSeries();
                            digitos = 0;
                            checkDigitos();
                        }
                    }, 500);

                }
                break;
            default:
                break;
        }
    }

    /**
     * All four pairs must be equal. For example, 1-2-3-4 followed by 1-2-3-5 fails on the fourth
     * pair. On a match, the PIN is saved as four separate ints, d1 to d4, and the keypad gives way
     * to the activate button.
     */
    private void compruebaSeries() {
        if ((digito1 == digito1sec) && (digito2 == digito2sec) && (digito3 == digito3sec) && (digito4 == digito4sec)) {
            prefs.edit().putInt("d1", digito1).commit();
            prefs.edit().putInt("d2", digito2).commit();
            prefs.edit().putInt("d3", digito3).commit();
            prefs.edit().putInt("d4", digito4).commit();
            bt.setVisibility(View.VISIBLE);
            capa_pin.setVisibility(View.GONE);
            capa_teclado.setVisibility(View.GONE);
            capa_fondo_teclado.setVisibility(View.GONE);

            isPin_apuntado = true;

        } else {
            msj_wrong.setVisibility(View.VISIBLE);

            // After one second the wrong-code notice hides and entry restarts from the first
            // round. The digit fields need no clearing, because each position is written again
            // before the next comparison.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    status = 0;
                    capa_pin.setBackgroundResource(R.mipmap.enter_your_code);
                    msj_wrong.setVisibility(View.GONE);
                    digitos = 0;
                    lastNum = 0;
                    checkDigitos();
                }
            }, 1000);
        }

    }


    /**
     * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast only returns its
     * last intent. Only a level of exactly 100 counts as full, and a missing level reads as -1.
     * Any exception shows a toast and returns false, so activar_alarma then arms the full-battery
     * service.
     */
    private boolean comprueba_yafull() {
        try {
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            if (level == 100) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error al obtener estado de la batería", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The back preference chooses the background: 1 (the default) to 6. Any other value leaves
     * the layout's own image.
     */
    private void coloca_fondo() {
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
     * Opens the home screen with no transition animation and finishes this activity, so returning
     * to the app does not land here.
     */
    private void goSalgoApp() {
        Intent intentback = new Intent(Intent.ACTION_MAIN);
        intentback.addCategory(Intent.CATEGORY_HOME);
        startActivity(intentback);
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onBackPressed() {
        // During confirmation, back clears both entries and restarts the first entry instead of
        // leaving the screen. Otherwise, also once the PIN is set, RevSDK handles the return to
        // MenuActivity.
        if (status == 2 && !isPin_apuntado) {
            digito1 = 0;
            digito2 = 0;
            digito3 = 0;
            digito4 = 0;
            digito1sec = 0;
            digito2sec = 0;
            digito3sec = 0;
            digito4sec = 0;
            status = 0;
            capa_pin.setBackgroundResource(R.mipmap.enter_your_code);
            capa_pin.setVisibility(View.VISIBLE);
            msj_wrong.setVisibility(View.GONE);
            digitos = 0;
            lastNum = 0;
            checkDigitos();
        } else {
            Log.e("mio", "paso por activar alarma 2");
            RevSDK.onBackActivity(this, MenuActivity.class, null);
        }


    }

    @Override
    public void onClick(View view) {
        // All ten cases have the same shape: while digitos is at most 4, the key's value goes to
        // lastNum and digitos rises, then checkDigitos runs. For example, a tap during the 600 ms
        // pause after the fourth digit raises digitos from 4 to 5. checkDigitos ignores 5, later
        // taps leave it at 5, and the delayed task resets it to 0.
        switch (view.getId()) {
            case R.id.f_0:
                if (digitos <= 4) {
                    lastNum = 0;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_1:
                if (digitos <= 4) {
                    lastNum = 1;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_2:
                if (digitos <= 4) {
                    lastNum = 2;
                    digitos++;
                }
                checkDigitos();
                break;
            case R.id.f_3:
                if (digitos <= 4) {
                    lastNum = 3;
                    digitos++;
                }

                checkDigitos();
                break;
            case R.id.f_4:
                if (digitos <= 4) {
                    lastNum = 4;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_5:
                if (digitos <= 4) {
                    lastNum = 5;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_6:
                if (digitos <= 4) {
                    lastNum = 6;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_7:
                if (digitos <= 4) {
                    lastNum = 7;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_8:
                if (digitos <= 4) {
                    lastNum = 8;
                    digitos++;
                }
                checkDigitos();

                break;
            case R.id.f_9:
                if (digitos <= 4) {
                    lastNum = 9;
                    digitos++;
                }
                checkDigitos();

                break;
        }
    }

}
