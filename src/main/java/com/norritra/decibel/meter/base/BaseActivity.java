/*
 * Gives every screen one start-up order: status bar mode, content view, view binding, then the
 * set-up hook chain. onResume always ends in onResumeCheck. The showTip overloads put a
 * short-lived dialog tip over the screen, and its timed close runs on a view's message queue.
 */
package com.norritra.decibel.meter.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Sets the subclass's layout, binds its views and runs its set-up. Subclasses name the layout
 * getLayoutResId or getLayoutId, and the set-up initData, initViews or setupViews: each hook hands
 * on to the next, so whichever one a subclass overrides runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets subclasses and their lambdas reach this activity as a Context without qualifying
        // this.
        context = this;
        // The default title bar is light, with dark status bar icons; a screen with its own dark
        // bar gets light icons.
        if (useDefaultTitleBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        // A subclass must override one of the two layout hooks, because the default 0 is not a
        // layout.
        setContentView(getLayoutResId());
        // Binding must follow setContentView, since the views it looks up exist only once the
        // layout is inflated. initData runs after it, so set-up code can use the bound fields.
        ButterKnife.bind(this);
        initData();
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initData() {
        initViews();
    }

    protected void initViews() {
        setupViews();
    }

    protected void setupViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the platform's own resume work, on every return to the screen and not only
        // the first.
        onResumeCheck();
    }

    protected void onResumeCheck() {
    }

    /**
     * Read once in onCreate before the layout is set, so an override must not depend on views.
     */
    protected boolean useDefaultTitleBar() {
        return true;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showInfoTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    public void showFailTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    /**
     * The tip closes itself after 1.5 seconds.
     */
    private void showTip(View view, String message, int iconType) {
        // Each call builds a new dialog, so tips shown in quick succession each get their own
        // dialog and do not replace one another.
        QMUITipDialog dialog = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(message).create();
        dialog.show();
        // The timer goes through the passed view rather than a handler of its own, so it follows
        // that view's message queue.
        view.postDelayed(dialog::dismiss, 1500);
    }
}
