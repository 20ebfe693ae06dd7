/*
 * Represents one bug record as fourteen public string fields, including ids for severity,
 * classification, status and project alongside display names. It can be built empty and filled
 * through fields or setters, or rebuilt from a Parcel by CREATOR. writeToParcel and the Parcel
 * constructor share one field order. toString renders every field as name='value' pairs.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bugs implements Parcelable {

    /**
     * Fields are public, so code can bypass the getters and setters. Both routes read and write
     * the same values, and none of them validates or converts the text.
     */
    public String bug_id;
    public String bug_name;
    public String bug_description;
    public String bug_assigned_to;
    public String bug_due_date;
    /**
     * severity_id and classification_id sit beside severity_name and classification_name; the
     * class keeps both forms and does not check that an id and its name agree.
     */
    public String severity_id;
    public String classification_id;
    public String status_id;
    public String project_id;
    public String creation_time;
    public String created_by;
    public String classification_name;
    public String severity_name;


    /**
     * user_name is the last field in both the parcel write order and the read order.
     */
    public String user_name;

    /**
     * Leaves every field null until set; parcelling such an object round-trips the nulls.
     */
    public Bugs() {
    }

    /**
     * Reads the fourteen strings in the same order writeToParcel writes them, from bug_id through
     * user_name. Swapping two lines in either method silently exchanges those field values rather
     * than failing.
     */
    protected Bugs(Parcel in) {
        bug_id = in.readString();
        bug_name = in.readString();
        bug_description = in.readString();
        bug_assigned_to = in.readString();
        bug_due_date = in.readString();
        severity_id = in.readString();
        classification_id = in.readString();
        status_id = in.readString();
        project_id = in.readString();
        creation_time = in.readString();
        created_by = in.readString();
        classification_name = in.readString();
        severity_name = in.readString();
        user_name = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order matches the Parcel constructor field for field.
        dest.writeString(bug_id);
        dest.writeString(bug_name);
        dest.writeString(bug_description);
        dest.writeString(bug_assigned_to);
        dest.writeString(bug_due_date);
        dest.writeString(severity_id);
        dest.writeString(classification_id);
        dest.writeString(status_id);
        dest.writeString(project_id);
        dest.writeString(creation_time);
        dest.writeString(created_by);
        dest.writeString(classification_name);
        dest.writeString(severity_name);
        dest.writeString(user_name);
    }

    /**
     * Android calls createFromParcel to rebuild a Bugs from a Parcel and newArray to allocate an
     * array of the requested size with null slots.
     */
    public static final Creator<Bugs> CREATOR = new Creator<Bugs>() {
        @Override
        public Bugs createFromParcel(Parcel in) {
            return new Bugs(in);
        }

        @Override
        public Bugs[] newArray(int size) {
            return new Bugs[size];
        }
    };

    public String getBug_due_date() {
        return bug_due_date;
    }

    public void setBug_due_date(String bug_due_date) {
        this.bug_due_date = bug_due_date;
    }

    public String getBug_id() {
        return bug_id;
    }

    public void setBug_id(String bug_id) {
        this.bug_id = bug_id;
    }

    public String getBug_name() {
        return bug_name;
    }

    public void setBug_name(String bug_name) {
        this.bug_name = bug_name;
    }

    public String getBug_description() {
        return bug_description;
    }

    public void setBug_description(String bug_description) {
        this.bug_description = bug_description;
    }

    public String getBug_assigned_to() {
        return bug_assigned_to;
    }

    public void setBug_assigned_to(String bug_assigned_to) {
        this.bug_assigned_to = bug_assigned_to;
    }

    public String getSeverity_id() {
        return severity_id;
    }

    public void setSeverity_id(String severity_id) {
        this.severity_id = severity_id;
    }

    public String getClassification_id() {
        return classification_id;
    }

    public void setClassification_id(String classification_id) {
        this.classification_id = classification_id;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getClassification_name() {
        return classification_name;
    }

    public void setClassification_name(String classification_name) {
        this.classification_name = classification_name;
    }

    public String getSeverity_name() {
        return severity_name;
    }

    public void setSeverity_name(String severity_name) {
        this.severity_name = severity_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside quotes. For example, a Bugs with only bug_id
        // set to 7 starts Bugs{bug_id='7', bug_name='null', and continues the same way through
        // user_name.
        return "Bugs{" +
                "bug_id='" + bug_id + '\'' +
                ", bug_name='" + bug_name + '\'' +
                ", bug_description='" + bug_description + '\'' +
                ", bug_assigned_to='" + bug_assigned_to + '\'' +
                ", bug_due_date='" + bug_due_date + '\'' +
                ", severity_id='" + severity_id + '\'' +
                ", classification_id='" + classification_id + '\'' +
                ", status_id='" + status_id + '\'' +
                ", project_id='" + project_id + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", created_by='" + created_by + '\'' +
                ", classification_name='" + classification_name + '\'' +
                ", severity_name='" + severity_name + '\'' +
                ", user_name='" + user_name + '\'' +
                '}';
    }

}
