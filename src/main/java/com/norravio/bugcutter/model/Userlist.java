/*
 * Holds the id, name, email and logo strings of one user and makes them Parcelable, so a user can
 * be carried inside Android intents or bundles. Its parcel constructor and writeToParcel must
 * handle the four fields in the same order: Id, Name, Email, user_logo.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Userlist implements Parcelable {
    String Id,Name,Email,user_logo;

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

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering or adding a field
     * on only one side breaks the round trip.
     */
    protected Userlist(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Email = in.readString();
        user_logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Email);
        dest.writeString(user_logo);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because every field is a
        // String.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a Userlist from a Parcel.
     */
    public static final Parcelable.Creator<Userlist> CREATOR = new Parcelable.Creator<Userlist>() {
        @Override
        public Userlist createFromParcel(Parcel in) {
            return new Userlist(in);
        }

        @Override
        public Userlist[] newArray(int size) {
            return new Userlist[size];
        }
    };
}
