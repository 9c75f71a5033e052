/*
 * Shared receiver for the result of PrivacyActivity's textModify script call; it ignores the
 * returned value.
 */
package com.norritra.decibel.meter.activity;

import android.webkit.ValueCallback;

final class TextModifyCallback implements ValueCallback<String> {
    public static final TextModifyCallback instance = new TextModifyCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
