/*
 * Carries a named event with a Bundle payload between processes as a Parcelable. writeToParcel
 * writes the name and then the Bundle, and the Parcel constructor reads them back in that same
 * order, so the two must change together. Every constructor replaces a null Bundle with an empty
 * one, so getData and getBundle, which return the same object, never yield null.
 */
package com.lorvodex.android.xhscomm.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of the communication hub: a name and a Bundle of data. Parcelable, so it can travel in an
 * Intent to the dispatcher.
 */
public class Event implements Parcelable {
    private String name;
    private Bundle data;

    public Event(String name) {
        this(name, new Bundle());
    }

    public Event(String name, Bundle data) {
        this.name = name;
        this.data = data == null ? new Bundle() : data;
    }

    protected Event(Parcel in) {
        name = in.readString();
        // The Bundle is read with this class's loader so that Parcelable values inside it can be
        // rebuilt on the receiving side.
        data = in.readBundle(getClass().getClassLoader());
        if (data == null) {
            data = new Bundle();
        }
    }

    public String getName() {
        return name;
    }

    public Bundle getData() {
        return data;
    }

    public Bundle getBundle() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public String toString() {
        return "Event{name='" + name + "', data=" + data + "}";
    }
}
