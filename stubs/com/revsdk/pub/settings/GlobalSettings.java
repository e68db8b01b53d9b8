package com.revsdk.pub.settings;

/**
 * Stand-in for the RevSDK ad SDK's global settings. The real SDK sets the flag when it opens a
 * screen for its external settings; the stand-in never does, so it stays false until set.
 */
public class GlobalSettings {
    public static boolean ENABLE_EXTERNAL_SETTINGS = false;
}
