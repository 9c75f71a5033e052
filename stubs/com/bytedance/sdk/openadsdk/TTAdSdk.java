// Stand-in for the ad SDK: entry point; init always succeeds, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager manager = new TTAdManager();
    private static boolean initialised;

    public static boolean isInitSuccess() {
        return initialised;
    }

    /**
     * Always succeeds synchronously; the real SDK initialises asynchronously and may fail.
     */
    public static void init(Context ctx, InitCallback cb) {
        initialised = true;
        cb.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
