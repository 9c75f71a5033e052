/*
 * Exposes the answer through getters only. With no constructor or setters, its fields hold only
 * what is written into them reflectively.
 */
package com.norritra.decibel.meter.entity;

import java.util.Map;

/**
 * The config server's answer: code 200 on success, closeAd 1 (closed), 0 or -1 (unset), and the
 * channel entries in obj.
 */
public class AdConfigModel {
    private int code;
    private int closeAd;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
