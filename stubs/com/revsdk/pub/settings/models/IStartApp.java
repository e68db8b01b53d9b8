package com.revsdk.pub.settings.models;

/**
 * Stand-in for the RevSDK ad SDK's StartApp keys interface, which the app implements in Claves.
 */
public interface IStartApp {
    String developerID();

    String appID();
}
