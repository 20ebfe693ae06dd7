/*
 * Carries one checklist item (its id, name, a checklist value and a completion flag) as four
 * strings that travel between Android components through Parcel. Instances are built from a Parcel
 * by CREATOR and changed with setters.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Checklistitem implements Parcelable {
    String Id;
    String Name;
    String checklist;
    /**
     * isCompleted is stored as text, not a boolean, so any test of completion has to compare its
     * string value; the class itself never interprets it.
     */
    String isCompleted;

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

    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }


    /**
     * The read order Id, Name, checklist, isCompleted must match writeToParcel exactly, or values
     * shift between fields.
     */
    protected Checklistitem(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        checklist = in.readString();
        isCompleted = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(checklist);
        dest.writeString(isCompleted);
    }

    public static final Parcelable.Creator<Checklistitem> CREATOR = new Parcelable.Creator<Checklistitem>() {
        @Override
        public Checklistitem createFromParcel(Parcel in) {
            return new Checklistitem(in);
        }

        @Override
        public Checklistitem[] newArray(int size) {
            return new Checklistitem[size];
        }
    };
}
