/*
 * Copies two string resources into static settings at start, before anything reads them.
 */
package com.norritra.decibel.meter.util;

import android.app.Application;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.support.AppConfig;

import k.f.i.p;

/**
 * Start-up work that App hands on: the settings that the request library and the ads read.
 */
public final class AppInitializer {

    public static void init(Application app) {
        p.setBaseUrl(app.getString(R.string.base_url));
        // An empty resource stays empty here, and LaunchTest expects ads to close in that case.
        AppConfig.splashCodeId = app.getString(R.string.splash_code_id);
    }
}
