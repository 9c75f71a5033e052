/*
 * Adds banner and interstitial loading to every screen. Each request checks the global adClosed
 * switch first, then goes to a new native loader from the shared ad manager.
 */
package com.norritra.decibel.meter.common;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.norritra.decibel.meter.base.BaseActivity;
import com.norritra.decibel.meter.support.AdSdkManager;
import com.norritra.decibel.meter.support.AppConfig;

/**
 * Shows banner and interstitial ads from the ad SDK, none while ads are closed.
 */
public abstract class BaseAdActivity extends BaseActivity {

    /**
     * A new loader for each request, bound to this activity.
     */
    private TTAdNative adNative() {
        return AdSdkManager.getTtAdManager().createAdNative(this);
    }

    protected void showBannerAd(FrameLayout adFrame) {
        if (AppConfig.adClosed) return;
        adNative().loadBannerAd(new AdSlot.Builder().setImageAcceptedSize(640, 100).build(), ad -> {
            // Old banner views are cleared first, so repeated calls keep one banner in the frame.
            adFrame.removeAllViews();
            adFrame.addView(ad.getBannerView());
        });
    }

    protected void showPopupAd() {
        showInsertAd();
    }

    public void showInsertAd() {
        if (AppConfig.adClosed) return;
        adNative().loadInteractionAd(new AdSlot.Builder().setImageAcceptedSize(600, 600).build(), ad -> {
            // The ad may arrive after the user has left, so it is not shown over a finishing
            // activity.
            if (!isFinishing()) ad.showInteractionAd(this);
        });
    }
}
