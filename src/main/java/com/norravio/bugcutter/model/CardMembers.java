/*
 * Holds one card member as four strings (display name, logo, member id and user id) and parcels
 * them so they can travel between Android components. An empty object comes from the public
 * constructor and is filled through setters.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardMembers implements Parcelable{

    String Name;
    String user_logo;
    String member_id;
    String user_id;

    /**
     * Leaves all four fields null.
     */
    public CardMembers() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * Reads Name, user_logo, member_id and user_id in the order writeToParcel writes them.
     * member_id and user_id are both plain strings, so a swap in either method would go unnoticed.
     */
    protected CardMembers(Parcel in) {
        Name = in.readString();
        user_logo = in.readString();
        member_id = in.readString();
        user_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Name);
        dest.writeString(user_logo);
        dest.writeString(member_id);
        dest.writeString(user_id);
    }

    public static final Parcelable.Creator<CardMembers> CREATOR = new Parcelable.Creator<CardMembers>() {
        @Override
        public CardMembers createFromParcel(Parcel in) {
            return new CardMembers(in);
        }

        @Override
        public CardMembers[] newArray(int size) {
            return new CardMembers[size];
        }
    };
}
