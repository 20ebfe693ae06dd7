/*
 * Pairs a classification id with its name and parcels both. With private fields and only the
 * protected Parcel constructor, objects come from CREATOR and change only through the two setters.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Classification  implements Parcelable{


    private String classification_id;
    private String classification_name;


    /**
     * Reads the id first and the name second, the same order writeToParcel uses. Both are strings,
     * so a mismatch would swap them without any error.
     */
    protected Classification(Parcel in) {
        classification_id = in.readString();
        classification_name = in.readString();
    }
    public String getClassification_id() {
        return classification_id;
    }

    public void setClassification_id(String classification_id) {
        this.classification_id = classification_id;
    }

    public String getClassification_name() {
        return classification_name;
    }

    public void setClassification_name(String classification_name) {
        this.classification_name = classification_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(classification_id);
        dest.writeString(classification_name);
    }

    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel in) {
            return new Classification(in);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
}
