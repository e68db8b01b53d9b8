/*
 * Holds two permission name strings as constants, one for this app's package and one for the
 * platform.
 */
package com.lorvirio.antitheft.stop.stole;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lorvirio.antitheft.stop.stole.permission.C2D_MESSAGE";
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
  }
}
