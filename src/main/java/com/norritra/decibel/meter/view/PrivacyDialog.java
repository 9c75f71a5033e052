/*
 * Consent is kept as one boolean in a private preferences file. Only the agree button writes it,
 * so a decline brings the dialog back on the next start.
 */
package com.norritra.decibel.meter.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norritra.decibel.meter.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The consent dialog of a first start. Once the user agrees, later starts skip it.
 */
public final class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Returns false at once when the user agreed before; else shows the dialog and returns true.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows the dialog.
        if (preferences.getBoolean("agreed", false)) return false;
        // The dialog is not cancelable, so back or an outside tap cannot close it; one of the two
        // buttons must decide.
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("欢迎使用" + activity.getString(R.string.app_name) + "！请您阅读并同意《用户协议》和《隐私政策》，"
                        + "它们说明了我们如何使用麦克风、相机和存储权限。您可以在“我的”页面随时查看。")
                .setCancelable(false)
                .addAction("不同意", (dialog, index) -> {
                    dialog.dismiss();
                    listener.onNegativeClick();
                })
                .addAction("同意", (dialog, index) -> {
                    // apply writes to disk in the background, but the in-memory value changes at
                    // once, so an immediate second call already returns false.
                    preferences.edit().putBoolean("agreed", true).apply();
                    dialog.dismiss();
                    // The flag is saved before the listener runs, so a listener that opens the
                    // next screen finds consent recorded.
                    listener.onPositiveClick();
                })
                .show();
        // True tells the caller to wait for the listener rather than go on.
        return true;
    }
}
