/*
 * Keeps a user's per-team settings as three strings and packs them into a Parcel in the order
 * show_team_member_name, show_team_notification, screenshot_enable; the Parcel constructor, called
 * by CREATOR, reads them back in that order.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's settings for one team; flags are "1" or "0".
 */
public class Data implements Parcelable {
    /**
     * Flags stay raw strings, so callers compare against "1" rather than reading a boolean; each
     * is null until set.
     */
    String show_team_member_name;
    String show_team_notification;
    String screenshot_enable;

    public Data() {
    }

    public String getShow_team_member_name() {
        return show_team_member_name;
    }

    public void setShow_team_member_name(String show_team_member_name) {
        this.show_team_member_name = show_team_member_name;
    }

    public String getShow_team_notification() {
        return show_team_notification;
    }

    public void setShow_team_notification(String show_team_notification) {
        this.show_team_notification = show_team_notification;
    }

    public String getScreenshot_enable() {
        return screenshot_enable;
    }

    public void setScreenshot_enable(String screenshot_enable) {
        this.screenshot_enable = screenshot_enable;
    }

    /**
     * Must read the same three fields in the same order as writeToParcel writes them, or values
     * land in the wrong settings without any error.
     */
    protected Data(Parcel in) {
        show_team_member_name = in.readString();
        show_team_notification = in.readString();
        screenshot_enable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(show_team_member_name);
        dest.writeString(show_team_notification);
        dest.writeString(screenshot_enable);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
