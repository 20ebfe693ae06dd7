/*
 * Carries a checklist's id and name as two strings and parcels them; the protected Parcel
 * constructor is the only way to create one here, used through CREATOR.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Checklist implements Parcelable{

    String Id;
    String Name;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Reads Id then Name, matching writeToParcel; a reordered read would put the name into Id and
     * the id into Name.
     */
    protected Checklist(Parcel in) {
        Id = in.readString();
        Name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Id);
        dest.writeString(Name);

    }

    public static final Parcelable.Creator<Checklist> CREATOR = new Parcelable.Creator<Checklist>() {
        @Override
        public Checklist createFromParcel(Parcel in) {
            return new Checklist(in);
        }

        @Override
        public Checklist[] newArray(int size) {
            return new Checklist[size];
        }
    };
}
