/*
 * An immutable value that travels between the picker and its callers, passed inside intents
 * through Parcelable. Identity rests on the uri alone, which lets selection lists match items
 * built in separate loads.
 */
package com.norritra.decibel.meter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media item: its content uri, display name and media type (1 image, 2 video, 3 audio).
 * Two models are the same item when their uris are equal.
 */
public class MediaModel implements Parcelable {
    private final String uri;
    private final String name;
    private final int mediaType;

    public MediaModel(String uri, String name, int mediaType) {
        this.uri = uri;
        this.name = name;
        this.mediaType = mediaType;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(Object other) {
        // name and mediaType are ignored, so two models with one uri but different names are
        // equal.
        return other instanceof MediaModel && uri.equals(((MediaModel) other).uri);
    }

    @Override
    public int hashCode() {
        // Hashes the uri alone, matching equals, so models work as set elements and map keys.
        return uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in createFromParcel: uri, then name, then mediaType.
        dest.writeString(uri);
        dest.writeString(name);
        dest.writeInt(mediaType);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads follow the write order.
            return new MediaModel(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
