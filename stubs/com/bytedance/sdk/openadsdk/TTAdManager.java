// Stand-in for the ad SDK: makes the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context ctx) {
        return new TTAdNative(ctx);
    }
}
