/*
 * Launch screen: builds a full-screen layout with a banner and a start button. The start button
 * leads to InfoUnoActivity only after write-settings access is confirmed through
 * MainActivityPermissionsDispatcher. It also resets the shared background index that
 * SettingsActivityBack steps through.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.revsdk.pub.MainRevSDK;
import com.revsdk.pub.RevSDK;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends MainRevSDK {

    private ImageView start;
    SharedPreferences prefs;
    boolean amenu;

    /**
     * Static background index, 1 to 6, shared with SettingsActivityBack, which reads it and moves
     * it; every creation of this screen resets it to 1.
     */
    public static int back_selected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        back_selected = 1;

        int flags = getIntent().getFlags();
        // When the launch only brought an existing task forward, this copy closes before building
        // its layout; back_selected has already been reset by then.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_main);
        setBanner(R.id.hueco_banner);
        start = (ImageView)findViewById(R.id.iv_start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dispatcher calls setStart directly if access is held, otherwise it opens the
                // system toggle and finishes the job in onActivityResult.
                MainActivityPermissionsDispatcher.setStartWithPermissionCheck(MainActivity.this);
            }
        });
    }



    @NeedsPermission("android.permission.WRITE_SETTINGS")
    public void setStart(){
        startActivity(new Intent(MainActivity.this, InfoUnoActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands only the request code to the dispatcher, which re-checks access before calling
        // setStart.
        MainActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Back on the launch screen exits the whole app through the ad SDK.
        RevSDK.exitApp(MainActivity.this);
    }
}
