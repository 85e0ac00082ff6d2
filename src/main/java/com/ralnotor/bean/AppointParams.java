/*
 * Carries an appointment request's type, an optional clean id and a from/to range. It implements
 * Parcelable so it can be written to and rebuilt from an Android Parcel.
 */
package com.ralnotor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointParams implements Parcelable {
    private String type;
    private String cleanId;
    private long from;
    private long to;


    public AppointParams(String type) {
        this.type = type;
    }

    public String getCleanId() {
        return cleanId;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public AppointParams setCleanId(String cleanId) {
        this.cleanId = cleanId;
        return this;
    }

    /**
     * Throws IllegalStateException when from exceeds to or either value is negative: (100, 200)
     * and (0, 0) pass, while (200, 100) and (-1, 5) throw.
     */
    public AppointParams setFromTo(long from, long to) {
        this.from = from;
        this.to = to;

        if(from > to || from < 0 || to < 0)
            throw new IllegalStateException();

        return this;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<AppointParams> CREATOR = new Creator<AppointParams>() {
        @Override
        public AppointParams createFromParcel(Parcel in) {
            return new AppointParams(in);
        }

        @Override
        public AppointParams[] newArray(int size) {
            return new AppointParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(cleanId);
        dest.writeLong(from);
        dest.writeLong(to);
    }

    /**
     * Reads in exactly the order writeToParcel writes: type, cleanId, from, to. Reordering either
     * side corrupts the values.
     */
    protected AppointParams(Parcel in) {
        type = in.readString();
        cleanId = in.readString();
        from = in.readLong();
        to = in.readLong();
    }
}
