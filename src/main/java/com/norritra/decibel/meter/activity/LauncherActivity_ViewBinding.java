/*
 * Binds splash_container from the given root view into LauncherActivity.mSplashContainer and fails
 * if it is missing or not a FrameLayout; unbind does nothing.
 */
package com.norritra.decibel.meter.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norritra.decibel.meter.R;

public class LauncherActivity_ViewBinding implements Unbinder {
	
	public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
		target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
	}

    @Override
    public void unbind() {

    }
}
