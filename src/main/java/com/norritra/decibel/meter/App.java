/*
 * Stores itself in a static field when the process creates it and installs MultiDex as soon as the
 * base context is attached. onCreate then initializes LitePal and runs the other initializers. It
 * also picks a cache directory, preferring external storage, and builds a temp folder under it.
 */
package com.norritra.decibel.meter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.norritra.decibel.meter.util.AppInitializer;
import com.norritra.decibel.meter.util.FileUtils;
import com.qmuiteam.qmui.arch.g_2;

import f.c.a.j_2;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static App instance;

    public static App getContext() {
        return instance;
    }

    public String getCachePath() {
        File file = getExternalCacheDir();
        // Falls back to the internal cache when the external cache is null or does not exist.
        return file != null && file.exists() ? file.getAbsolutePath() : getCacheDir().getAbsolutePath();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getTempPath() {
        String path = getCachePath() + "/temp";
        FileUtils.createDir(path);
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        j_2.i(true);
        LitePal.initialize(this);
        g_2.d(this);
        AppInitializer.init(this);
    }
}
