/*
 * A LitePal row for one measurement session, with each field as a column. The history list reads
 * rows back through the getters. The decibel values are stored as display text, so sums or
 * comparisons would need parsing first.
 */
package com.norritra.decibel.meter.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One saved measurement; the values are the labels as shown, such as "45 DB".
 */
public class DecibelsModel extends LitePalSupport {
    /**
     * Stored as text like the decibel fields; nothing here parses or formats it.
     */
    private String time;
    private String minDecibels;
    private String averageDecibels;
    private String maxDecibels;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMinDecibels() {
        return minDecibels;
    }

    public void setMinDecibels(String minDecibels) {
        this.minDecibels = minDecibels;
    }

    public String getAverageDecibels() {
        return averageDecibels;
    }

    public void setAverageDecibels(String averageDecibels) {
        this.averageDecibels = averageDecibels;
    }

    public String getMaxDecibels() {
        return maxDecibels;
    }

    public void setMaxDecibels(String maxDecibels) {
        this.maxDecibels = maxDecibels;
    }
}
