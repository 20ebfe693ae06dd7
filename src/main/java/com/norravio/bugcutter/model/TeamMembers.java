/*
 * Describes one member entry as nine strings: ids, a display name, a user type, a logo, team
 * identifiers and data_type. It can travel through an Android Parcel. Instances are either built
 * empty with the public no-argument constructor and filled through setters, or rebuilt from a
 * Parcel through CREATOR. The Parcel constructor reads the nine strings in exactly the order
 * writeToParcel writes them.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamMembers implements Parcelable{
    /**
     * The fields carry no access modifier, so other classes in this package can read and change
     * them directly without going through the accessors.
     */
    String Id;
    String user_id;
    String  Name;
    String  user_type;
    String  user_logo;
    String  team_id;
    String  member_id;
    String  team_unique_id;
    String  data_type;

    /**
     * Leaves all nine fields null until setters fill them.
     */
    public TeamMembers(){

    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getId() {
        return Id;
    }

    /**
     * Assigns the capitalised field Id; the parameter id differs only in case, so no this prefix
     * is needed.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getTeam_unique_id() {
        return team_unique_id;
    }

    public void setTeam_unique_id(String team_unique_id) {
        this.team_unique_id = team_unique_id;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    /**
     * Reads the nine strings in the same slot order that writeToParcel writes them, from Id to
     * data_type. A field written as null reads back as null. Reordering one side alone shifts
     * every later value into the wrong field.
     */
    protected TeamMembers(Parcel in) {
        Id = in.readString();
        user_id = in.readString();
        Name = in.readString();
        user_type = in.readString();
        user_logo = in.readString();
        team_id = in.readString();
        member_id = in.readString();
        team_unique_id = in.readString();
        data_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(user_id);
        dest.writeString(Name);
        dest.writeString(user_type);
        dest.writeString(user_logo);
        dest.writeString(team_id);
        dest.writeString(member_id);
        dest.writeString(team_unique_id);
        dest.writeString(data_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by the name CREATOR when it rebuilds TeamMembers objects,
     * including elements of the member lists in ResponseDataArray.
     */
    public static final Creator<TeamMembers> CREATOR = new Creator<TeamMembers>() {
        @Override
        public TeamMembers createFromParcel(Parcel in) {
            return new TeamMembers(in);
        }

        @Override
        public TeamMembers[] newArray(int size) {
            return new TeamMembers[size];
        }
    };
}
