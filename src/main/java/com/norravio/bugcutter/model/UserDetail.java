/*
 * Holds the signed-in user's id, name, email and logo as strings and moves them across components
 * as a Parcel, written and read back in that same order through writeToParcel and the Parcel
 * constructor behind CREATOR.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as /auth, /google_auth and /user_signup return it.
 */
public class UserDetail implements Parcelable {
    String user_id;
    String user_name;
    String user_email;
    String user_logo;

    public UserDetail() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    /**
     * The read order must stay id, name, email, logo to match writeToParcel; since all four are
     * strings, a swap would pass silently, for example putting the email into user_name.
     */
    protected UserDetail(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        user_email = in.readString();
        user_logo = in.readString();
    }

    /**
     * Zero: the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(user_email);
        dest.writeString(user_logo);
    }

    /**
     * Android finds this public static CREATOR by name when unmarshalling.
     */
    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return new UserDetail(in);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
