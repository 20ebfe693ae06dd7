/*
 * Describes one board in a list and lets it be passed in Intents and Bundles: writeToParcel writes
 * id, name, background value, its type and the favourite flag, and CREATOR rebuilds the object
 * through the Parcel constructor, reading them in that order.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A board as the server lists it: its id, name, background (an image name or a hex colour, told apart by dataType) and whether the user marked it favourite ("0" = not).
 */
public class Projects implements Parcelable {
    String project_id;
    String project_name;
    /**
     * Either an image name or a hex colour; dataType says which, so the two must be read together.
     */
    String valueData;
    String dataType;
    /**
     * Stays a string; any favourite check has to compare text, since nothing here converts it.
     */
    String favourite;

    public Projects() {
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getValueData() {
        return valueData;
    }

    public void setValueData(String valueData) {
        this.valueData = valueData;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    /**
     * Reads in writeToParcel's order; with five adjacent strings, a mismatch would not fail but
     * would shift values into the wrong fields.
     */
    protected Projects(Parcel in) {
        project_id = in.readString();
        project_name = in.readString();
        valueData = in.readString();
        dataType = in.readString();
        favourite = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(project_id);
        dest.writeString(project_name);
        dest.writeString(valueData);
        dest.writeString(dataType);
        dest.writeString(favourite);
    }

    public static final Creator<Projects> CREATOR = new Creator<Projects>() {
        @Override
        public Projects createFromParcel(Parcel in) {
            return new Projects(in);
        }

        @Override
        public Projects[] newArray(int size) {
            return new Projects[size];
        }
    };
}
