// Stand-in for the ad SDK: an interstitial ad, a dialog the user closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

public class TTInteractionAd {

    public void showInteractionAd(Activity a) {
        new AlertDialog.Builder(a).setMessage("广告").setNegativeButton("关闭", (dialog, which) -> dialog.dismiss()).show();
    }
}
