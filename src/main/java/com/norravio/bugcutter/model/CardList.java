/*
 * Holds one board column and passes it between Android components as a Parcel. writeToParcel
 * writes status, status_name and then the bug list, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One column of a board: its status id and name, and the cards (bugs) in it.
 */
public class CardList implements Parcelable {
    String status;
    String status_name;
    ArrayList<Bugs> bugs;

    public CardList() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public ArrayList<Bugs> getBugs() {
        return bugs;
    }

    public void setBugs(ArrayList<Bugs> bugs) {
        this.bugs = bugs;
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping the two readString calls would
     * silently swap status and status_name.
     */
    protected CardList(Parcel in) {
        status = in.readString();
        status_name = in.readString();
        // Bugs' class loader lets the Parcel rebuild each list element as a Bugs.
        bugs = in.readArrayList(Bugs.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(status_name);
        dest.writeList(bugs);
    }

    public static final Creator<CardList> CREATOR = new Creator<CardList>() {
        @Override
        public CardList createFromParcel(Parcel in) {
            return new CardList(in);
        }

        @Override
        public CardList[] newArray(int size) {
            return new CardList[size];
        }
    };
}
