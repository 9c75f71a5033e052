/*
 * Process-wide static state that other classes read and write directly, with no locking. Nothing
 * here persists it, so it starts over whenever the process restarts.
 */
package com.norritra.decibel.meter.support;

/**
 * The app's run-time config: the ad switch and ids that the config server sends, and the user
 * action counters.
 */
public final class AppConfig {
    /**
     * BaseAdActivity reads this before every ad request, and true blocks banners and interstitials
     * alike.
     */
    public static boolean adClosed;
    public static boolean isVip;
    /**
     * BaseFragment increments launchCountA once for each user action.
     */
    public static int launchCountA;
    public static int launchCountB;
    public static int meizuId;
    public static int baiduId;
    /** The splash ad unit id, set at start from its setting. */
    public static String splashCodeId;
    private static String appName;
    private static String huaweiChannel;
    private static String vivoChannel;
    private static String xiaomiChannel;
    private static String oppoChannel;

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setHuaweiChannel(String value) {
        huaweiChannel = value;
    }

    public static void setVivoChannel(String value) {
        vivoChannel = value;
    }

    public static void setXiaomiChannel(String value) {
        xiaomiChannel = value;
    }

    public static void setOppoChannel(String value) {
        oppoChannel = value;
    }
}
