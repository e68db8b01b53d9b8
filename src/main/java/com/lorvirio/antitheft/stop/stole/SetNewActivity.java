/*
 * Shows a looping bell animation with a banner and an OK button that opens the background picker,
 * SettingsActivityBack. Back goes to InfoDosActivity. SettingsActivityBack returns here on Back
 * when it was not reached from the menu.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

public class SetNewActivity extends ActivityRevSDK {
    private ImageView iv_anim;
    private AnimationDrawable anim;

    private ImageView bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new);
        setBanner(R.id.hueco_banner);
        iv_anim = (ImageView) findViewById(R.id.iv_anim);
        // The cast needs anim_bell to be an animation-list drawable.
        anim = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.anim_bell);
        iv_anim.setImageDrawable(anim);
        // setOneShot(false) makes the frames repeat until the screen closes.
        anim.setOneShot(false);
        anim.start();

        bt_ok = (ImageView)findViewById(R.id.iv_ok);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here removes this screen from the back stack.
                startActivity(new Intent(SetNewActivity.this, SettingsActivityBack.class));
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {

        // Back bypasses the previous screen and goes to InfoDosActivity through the ad SDK.
        RevSDK.onBackActivity(this,InfoDosActivity.class, null);

    }

}
