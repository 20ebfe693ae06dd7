/*
 * Holds one guest query (message text, creation time, user name and id) as four private strings
 * and parcels them. Objects are produced by CREATOR from a Parcel, since the protected Parcel
 * constructor is the only one declared, and the setters update fields afterward.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestQuery implements Parcelable {

    private String Message;
    private String creation_time;
    private String user_name;
    private String Id;


    /**
     * Reads Message, creation_time, user_name and Id in that order to mirror writeToParcel.
     */
    protected GuestQuery(Parcel in) {
        Message = in.readString();
        creation_time = in.readString();
        user_name = in.readString();
        Id = in.readString();
    }

    public static final Creator<GuestQuery> CREATOR = new Creator<GuestQuery>() {
        @Override
        public GuestQuery createFromParcel(Parcel in) {
            return new GuestQuery(in);
        }

        @Override
        public GuestQuery[] newArray(int size) {
            return new GuestQuery[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Keep this order in step with the Parcel constructor; adding a field means adding a write
        // and a read at the same position.
        dest.writeString(Message);
        dest.writeString(creation_time);
        dest.writeString(user_name);
        dest.writeString(Id);
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

}
