/*
 * Static entry point to the ad SDK: initialisation and the shared manager that BaseAdActivity
 * builds its loaders from.
 */
package com.norritra.decibel.meter.support;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norritra.decibel.meter.App;

public final class AdSdkManager {

    public static void initSdk(TTAdSdk.InitCallback callback) {
        // The callback reports how initialisation ends.
        TTAdSdk.init(App.getContext(), callback);
    }

    public static TTAdManager getTtAdManager() {
        return TTAdSdk.getAdManager();
    }
}
