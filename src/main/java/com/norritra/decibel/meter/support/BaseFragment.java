/*
 * Lets tool fragments reach their host's toasts, tips and interstitials. Each helper casts
 * requireActivity, so the host must extend the matching base class or the cast throws.
 */
package com.norritra.decibel.meter.support;

import android.view.View;

import com.norritra.decibel.meter.base.BaseActivity;
import com.norritra.decibel.meter.base.BaseLayoutFragment;
import com.norritra.decibel.meter.common.BaseAdActivity;

public abstract class BaseFragment extends BaseLayoutFragment {

    protected void showToast(String message) {
        ((BaseActivity) requireActivity()).showToast(message);
    }

    protected void showErrorTip(View view, String message) {
        ((BaseActivity) requireActivity()).showFailTip(view, message);
    }

    /**
     * Counts the user's actions; every third one shows an interstitial (none while ads are
     * closed).
     */
    protected void afterUserAction() {
        // The counter is a shared static, so actions on every screen add to one count. With
        // pre-increment, actions 1 and 2 skip, 3 shows an interstitial, then 6, and so on.
        if (++AppConfig.launchCountA % 3 == 0) {
            ((BaseAdActivity) requireActivity()).showInsertAd();
        }
    }
}
