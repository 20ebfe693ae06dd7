/*
 * Pairs a severity id with its display name, both plain strings, and carries them through an
 * Android Parcel. The Parcel constructor reads the two strings in the same id-then-name order that
 * writeToParcel writes them. CREATOR rebuilds instances from that data.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Saverity implements Parcelable {
    private String severity_id;
    private String severity_name;

    public String getSeverity_id() {
        return severity_id;
    }

    public void setSeverity_id(String severity_id) {
        this.severity_id = severity_id;
    }

    public String getSeverity_name() {
        return severity_name;
    }

    public void setSeverity_name(String severity_name) {
        this.severity_name = severity_name;
    }

    /**
     * The only declared constructor takes a Parcel; swapping these two reads would load the name
     * into the id and the id into the name.
     */
    protected Saverity(Parcel in) {
        severity_id = in.readString();
        severity_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(severity_id);
        dest.writeString(severity_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Saverity> CREATOR = new Creator<Saverity>() {
        @Override
        public Saverity createFromParcel(Parcel in) {
            return new Saverity(in);
        }

        @Override
        public Saverity[] newArray(int size) {
            return new Saverity[size];
        }
    };
}
