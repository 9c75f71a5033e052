/*
 * Immutable options passed to the picker inside an intent. Nothing checks that min is at most max
 * or what type holds; values pass unchanged through the constructor and the parcel.
 */
package com.norritra.decibel.meter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picker's options: type (1 images, 2 videos, else audio), the most and the fewest items.
 * Without options it picks one to nine images.
 */
public class PickerMediaParameter implements Parcelable {
    private final int type;
    private final int max;
    private final int min;

    public PickerMediaParameter() {
        // Arguments are type 1, max 9 and min 1.
        this(1, 9, 1);
    }

    /**
     * The order is type, max, min, and it must agree with the parcel order below.
     */
    public PickerMediaParameter(int type, int max, int min) {
        this.type = type;
        this.max = max;
        this.min = min;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order type, max, min must match the reads in createFromParcel.
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(min);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            // Arguments evaluate left to right, so the reads follow the write order.
            return new PickerMediaParameter(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
