/*
 * Shared receiver for the result of PrivacyActivity's setCompany script call; it ignores the
 * returned value.
 */
package com.norritra.decibel.meter.activity;

import android.webkit.ValueCallback;

final class SetCompanyCallback implements ValueCallback<String> {
    public static final SetCompanyCallback instance = new SetCompanyCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
