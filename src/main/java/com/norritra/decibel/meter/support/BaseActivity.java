/*
 * Sits between BaseAdActivity and the tool screens, so each tool gets ads and swipe-back without
 * code of its own.
 */
package com.norritra.decibel.meter.support;

import android.widget.FrameLayout;

import com.norritra.decibel.meter.common.BaseAdActivity;
import com.qmuiteam.qmui.arch.SwipeBackLayout;

/**
 * The tools' base: BaseAdActivity's ads under the names the tools call, and the content inside a
 * SwipeBackLayout unless isSwipeBackEnabled says no.
 */
public abstract class BaseActivity extends BaseAdActivity {

    protected void loadAd() {
        showInsertAd();
    }

    protected void showBanner(FrameLayout adFrame) {
        showBannerAd(adFrame);
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this int overload is overridden, so content set with a View skips the wrapper.
        if (!isSwipeBackEnabled()) {
            super.setContentView(layoutResID);
            return;
        }
        // The layout inflates straight into the wrapper, which becomes the real content view, so
        // the layout's root is a child of the SwipeBackLayout.
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(layoutResID, swipeBackLayout);
        super.setContentView(swipeBackLayout);
    }
}
