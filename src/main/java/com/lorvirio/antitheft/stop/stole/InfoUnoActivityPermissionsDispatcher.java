/*
 * Gates InfoUnoActivity.goNext behind the WRITE_SETTINGS special access. The first call either
 * runs goNext at once or sends the user to the per-app system toggle. The activity's result
 * callback then re-checks and runs goNext only if access was granted there.
 */
package com.lorvirio.antitheft.stop.stole;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import permissions.dispatcher.PermissionUtils;

final class InfoUnoActivityPermissionsDispatcher {
  private static final String[] PERMISSION_GONEXT = new String[] {"android.permission.WRITE_SETTINGS"};
  /**
   * Request code 0; onActivityResult acts only on this code.
   */
  private static final int REQUEST_GONEXT = 0;

  private InfoUnoActivityPermissionsDispatcher() {
  }

  static void goNextWithPermissionCheck(InfoUnoActivity target) {
    // Either check passing is enough; Settings.System.canWrite reports the state of the per-app
    // toggle on the system settings screen.
    if ((PermissionUtils.hasSelfPermissions(target, PERMISSION_GONEXT)) || (Settings.System.canWrite(target))) {
      target.goNext();
    } else {

      // The "package:" URI opens the settings page for this app only, instead of the general list.
      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getPackageName()));
      target.startActivityForResult(intent, REQUEST_GONEXT);

    }
  }

  static void onActivityResult(InfoUnoActivity target, int requestCode) {
    switch (requestCode) {
      case REQUEST_GONEXT:
        // If the user came back without granting access, nothing happens and the info screen stays
        // open.
        if ((PermissionUtils.hasSelfPermissions(target, PERMISSION_GONEXT)) || (Settings.System.canWrite(target))) {
          target.goNext();
        } 
        break;
      default:
        break;
    }
  }
}
