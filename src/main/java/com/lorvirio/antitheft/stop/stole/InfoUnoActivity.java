/*
 * Second info screen, reached from the main screen, that moves on to InfoDosActivity only once the
 * app may write system settings. A tap on the OK image asks the generated dispatcher to check that
 * access; the dispatcher calls goNext when access is held. Otherwise the dispatcher opens the
 * system screen for it and uses onActivityResult to try again on return.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class InfoUnoActivity extends ActivityRevSDK {
    private ImageView bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_uno);
        setBanner(R.id.hueco_banner);

        bt_ok = (ImageView)findViewById(R.id.iv_ok);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the dispatcher rather than calling goNext directly, so the screen
                // only advances when write-settings access is held.
                InfoUnoActivityPermissionsDispatcher.goNextWithPermissionCheck(InfoUnoActivity.this);
            }
        });
    }


    @NeedsPermission("android.permission.WRITE_SETTINGS")
    public void goNext(){
        startActivity(new Intent(this, InfoDosActivity.class));
        // Finishing removes this screen from the back stack, so Back on the next screen does not
        // land here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is passed on; the dispatcher re-checks the access itself, so
        // resultCode and data are never read.
        InfoUnoActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Back returns to MainActivity through the ad SDK rather than closing the app.
        RevSDK.onBackActivity(this,MainActivity.class, null);
    }

}
