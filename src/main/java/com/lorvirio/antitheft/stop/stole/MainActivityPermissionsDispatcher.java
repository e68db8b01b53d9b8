/*
 * Gates MainActivity.setStart behind the WRITE_SETTINGS special access, with the same flow as the
 * InfoUno dispatcher. It runs setStart at once or opens the per-app settings toggle, then
 * re-checks when the activity gets its result back.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SETSTART = new String[] {"android.permission.WRITE_SETTINGS"};
  /**
   * Request code 1; onActivityResult ignores all other codes.
   */
  private static final int REQUEST_SETSTART = 1;

  private MainActivityPermissionsDispatcher() {
  }

  static void setStartWithPermissionCheck(MainActivity target) {
    // Passing either check counts as granted; canWrite reflects the toggle on the system
    // write-settings screen.
    if ((PermissionUtils.hasSelfPermissions(target, PERMISSION_SETSTART)) || (Settings.System.canWrite(target))) {
      target.setStart();
    } else {

      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getPackageName()));
      // Launched for a result so the activity's onActivityResult can hand control back to this
      // class.
      target.startActivityForResult(intent, REQUEST_SETSTART);

    }
  }

  static void onActivityResult(MainActivity target, int requestCode) {
    switch (requestCode) {
      case REQUEST_SETSTART:
        // If access is still missing after returning, setStart is not called and the launch screen
        // remains.
        if ((PermissionUtils.hasSelfPermissions(target, PERMISSION_SETSTART)) || (Settings.System.canWrite(target))) {
          target.setStart();
        } 
        break;
      default:
        break;
    }
  }
}
