package com.revsdk.pub;

/**
 * Stand-in for the RevSDK ad SDK's launcher activity base. It shows no ads.
 */
public class MainRevSDK extends ActivityRevSDK {
}
