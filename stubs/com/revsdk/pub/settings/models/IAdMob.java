package com.revsdk.pub.settings.models;

/**
 * Stand-in for the RevSDK ad SDK's AdMob keys interface, which the app implements in Claves.
 */
public interface IAdMob {
    String interstitialKey();

    String bannerKey();

    String initializeKey();

    String videoRewardKey();
}
