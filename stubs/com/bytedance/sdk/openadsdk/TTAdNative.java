// Stand-in for the ad SDK: the ad loader; each load answers a placeholder ad on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The slot and timeoutMs are ignored here, and onError and onTimeout are never called; the
     * real SDK fetches an ad for the slot and reports a failure or a timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        main.post(() -> l.onSplashAdLoad(new TTSplashAd(placeholder(context, ViewGroup.LayoutParams.MATCH_PARENT))));
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener l) {
        main.post(() -> l.onBannerAdLoad(new TTBannerAd(placeholder(context, ViewGroup.LayoutParams.WRAP_CONTENT))));
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener l) {
        main.post(() -> l.onInteractionAdLoad(new TTInteractionAd()));
    }

    /** A view that says it is an ad. */
    static TextView placeholder(Context context, int height) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF607D8B);
        view.setPadding(0, 24, 0, 24);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
