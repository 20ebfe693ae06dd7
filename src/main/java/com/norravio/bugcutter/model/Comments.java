/*
 * Carries one comment's id, text, creation time and author name as strings, and flattens them into
 * a Parcel so it can travel in an Intent or Bundle; CREATOR rebuilds it by reading the four
 * strings back in the order writeToParcel wrote them.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a card.
 */
public class Comments implements Parcelable {
    String comment_id;
    String comment_description;
    String creation_time;
    String user_name;

    public Comments() {
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_description() {
        return comment_description;
    }

    public void setComment_description(String comment_description) {
        this.comment_description = comment_description;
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

    /**
     * Field order here must match writeToParcel; a new field has to go at the same position in
     * both, or every later field reads the wrong value.
     */
    protected Comments(Parcel in) {
        comment_id = in.readString();
        comment_description = in.readString();
        creation_time = in.readString();
        user_name = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_id);
        dest.writeString(comment_description);
        dest.writeString(creation_time);
        dest.writeString(user_name);
    }

    /**
     * Android looks up this static CREATOR field to unmarshal the class; newArray only allocates
     * the array.
     */
    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel in) {
            return new Comments(in);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
}
