// Stand-in for the ad SDK: a splash ad that shows once attached and times out after 3 seconds.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View v, int type);

        void onAdShow(View v, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                // Posted, so the listener the app sets right after adding the view is there.
                v.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, getInteractionType());
                    }
                });
                v.postDelayed(() -> {
                    if (listener != null && v.isAttachedToWindow()) {
                        listener.onAdTimeOver();
                    }
                }, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** A landing-page ad, not a download. */
    public int getInteractionType() {
        // Always 3 in this stub, whatever the ad; the real SDK gives the loaded ad's own
        // interaction type.
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
