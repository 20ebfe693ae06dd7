/*
 * Models one team as twenty strings. They cover identity and description, visibility, author and
 * timestamps, logo, the current user's name and type, a unique id, data_type and the latest
 * message with its time and type. Display flags, a base64 image and a search suggestion complete
 * the set. An instance can be built in three ways: empty through the no-argument constructor, from
 * one id, or from seventeen values. A Parcel rebuilds the full instance through CREATOR. The
 * Parcel constructor and writeToParcel move all twenty fields in one shared order, so both must
 * change together.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Teams implements Parcelable{
    /**
     * Every field is a String, including the yes/no style settings such as screenshot_enable, so
     * any interpretation of their values happens in code that reads them.
     */
    private String Id;
    private String Name;
    private String Description;
    private String visibility;
    private String created_by;
    private String creation_time;
    private String modification_time;
    private String team_logo;
    private String user_name;
    private String user_type;
    private String team_unique_id;
    private String data_type;
    private String message;
    private String msg_creation_time;
    private String type;
    private String show_team_member_name;
    private String screenshot_enable;
    private String show_team_notification;
    /**
     * Carries image data as text; it travels through the Parcel like any other string, so its size
     * adds directly to the parcel.
     */
    private String base64_image;
    /**
     * searchSuggestion is set only through its setter or the Parcel; none of the constructors
     * assign it.
     */
    private String searchSuggestion;

    public String getShow_team_member_name() {
        return show_team_member_name;
    }

    public void setShow_team_member_name(String show_team_member_name) {
        this.show_team_member_name = show_team_member_name;
    }

    public String getScreenshot_enable() {
        return screenshot_enable;
    }

    public void setScreenshot_enable(String screenshot_enable) {
        this.screenshot_enable = screenshot_enable;
    }

    public String getShow_team_notification() {
        return show_team_notification;
    }

    public void setShow_team_notification(String show_team_notification) {
        this.show_team_notification = show_team_notification;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    /**
     * Leaves all twenty fields null until setters fill them.
     */
    public Teams(){

    }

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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getModification_time() {
        return modification_time;
    }

    public void setModification_time(String modification_time) {
        this.modification_time = modification_time;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getTeam_unique_id() {
        return team_unique_id;
    }

    public void setTeam_unique_id(String team_unique_id) {
        this.team_unique_id = team_unique_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg_creation_time() {
        return msg_creation_time;
    }

    public void setMsg_creation_time(String msg_creation_time) {
        this.msg_creation_time = msg_creation_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBase64_image() {
        return base64_image;
    }

    public void setBase64_image(String base64_image) {
        this.base64_image = base64_image;
    }

    public String getSearchSuggestion() {
        return searchSuggestion;
    }

    public void setSearchSuggestion(String searchSuggestion) {
        this.searchSuggestion = searchSuggestion;
    }

    /**
     * Takes seventeen values in positional order but skips created_by, modification_time and
     * searchSuggestion, which stay null after this constructor. For example, writing an object
     * built here to a Parcel writes nulls in the fifth, seventh and twentieth slots.
     */
    public Teams(String Id,String Name,String Description,String visibility,String creation_time,String team_logo,String user_name,String user_type,String team_unique_id,String data_type,String message,String msg_creation_time,String type,String show_team_member_name,String screenshot_enable,String show_team_notification,String base64_image){
        this.Id=Id;
        this.Name=Name;
        this.Description=Description;
        this.visibility=visibility;
        this.creation_time=creation_time;
        this.team_logo=team_logo;
        this.user_name=user_name;
        this.user_type=user_type;
        this.team_unique_id=team_unique_id;
        this.data_type=data_type;
        this.message=message;
        this.msg_creation_time=msg_creation_time;
        this.type=type;
        this.show_team_member_name=show_team_member_name;
        this.screenshot_enable=screenshot_enable;
        this.show_team_notification=show_team_notification;
        this.base64_image=base64_image;

    }

    /**
     * Sets only Id; the other nineteen fields remain null.
     */
    public Teams(String id){
        this.Id=id;
    }

    /**
     * Reads twenty strings in writeToParcel's order, created_by fifth and modification_time
     * seventh, ending with searchSuggestion. A null that was written comes back as null. Adding a
     * field means adding a read at the matching position here and in writeToParcel.
     */
    protected Teams(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Description = in.readString();
        visibility = in.readString();
        created_by = in.readString();
        creation_time = in.readString();
        modification_time = in.readString();
        team_logo = in.readString();
        user_name = in.readString();
        user_type = in.readString();
        team_unique_id = in.readString();
        data_type = in.readString();
        message = in.readString();
        msg_creation_time = in.readString();
        type = in.readString();
        show_team_member_name = in.readString();
        screenshot_enable = in.readString();
        show_team_notification = in.readString();
        base64_image = in.readString();
        searchSuggestion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same twenty slots the Parcel constructor reads, one writeString per field.
        // This is the only path that keeps created_by, modification_time and searchSuggestion
        // along with the rest.
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeString(visibility);
        dest.writeString(created_by);
        dest.writeString(creation_time);
        dest.writeString(modification_time);
        dest.writeString(team_logo);
        dest.writeString(user_name);
        dest.writeString(user_type);
        dest.writeString(team_unique_id);
        dest.writeString(data_type);
        dest.writeString(message);
        dest.writeString(msg_creation_time);
        dest.writeString(type);
        dest.writeString(show_team_member_name);
        dest.writeString(screenshot_enable);
        dest.writeString(show_team_notification);
        dest.writeString(base64_image);
        dest.writeString(searchSuggestion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by the name CREATOR when it rebuilds Teams objects from Parcel
     * data.
     */
    public static final Creator<Teams> CREATOR = new Creator<Teams>() {
        @Override
        public Teams createFromParcel(Parcel in) {
            return new Teams(in);
        }

        @Override
        public Teams[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the platform to fill
            // when unpacking arrays of Teams.
            return new Teams[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the eleven fields from Id through team_unique_id. Later fields such as
        // message, the display flags, base64_image and searchSuggestion are left out. Null fields
        // print as the word null.
        return "Teams{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", Description='" + Description + '\'' +
                ", visibility='" + visibility + '\'' +
                ", created_by='" + created_by + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", modification_time='" + modification_time + '\'' +
                ", team_logo='" + team_logo + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_type='" + user_type + '\'' +
                ", team_unique_id='" + team_unique_id + '\'' +
                '}';
    }
}
