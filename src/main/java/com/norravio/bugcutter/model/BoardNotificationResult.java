/*
 * Carries one board notification entry as fourteen strings: identity and naming, creator and time,
 * attachment details, sender details, and team and message keys. It can be built with a five-field
 * constructor, with a thirteen-argument constructor, or from a Parcel. writeToParcel and the
 * Parcel constructor form the pair that moves it between Android components. Setters change fields
 * in place with no checks.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardNotificationResult implements Parcelable{

    private String Id;
    private String Name;
    private String type;
    private String created_by;
    private String creation_time;
    private String file_name_new;
    private String attachment_id;
    private String sender;
    private String data_type;
    private String sender_logo;
    /**
     * Team_id is set by neither public constructor. It gets a value only through setTeam_id or
     * when read from a Parcel, so a freshly constructed object has it null.
     */
    private String Team_id;                
    private String team_unique_id;

    /**
     * This accessor pair sits above the msg_unique_id field it uses, which Java allows because
     * field declarations are visible throughout the class.
     */
    public String getMsg_unique_id() {
        return msg_unique_id;
    }

    public void setMsg_unique_id(String msg_unique_id) {
        this.msg_unique_id = msg_unique_id;
    }

    private String msg_unique_id;
    private String attachment_size_bytes;


    public String getTeam_unique_id() {
        return team_unique_id;
    }

    public void setTeam_unique_id(String team_unique_id) {
        this.team_unique_id = team_unique_id;
    }

    /**
     * Fills the five core fields and leaves the other nine null; parcelling such an object writes
     * those nulls, and readString gives them back as null.
     */
    public BoardNotificationResult(String id, String name, String type, String created_by, String creation_time) {
        Id = id;
        Name = name;
        this.type = type;
        this.created_by = created_by;
        this.creation_time = creation_time;
    }

    /**
     * Sets thirteen fields, all but Team_id. The tail of the argument list runs
     * attachment_size_bytes, team_unique_id, msg_unique_id, which differs from the parcel order
     * team_unique_id, msg_unique_id, attachment_size_bytes. Callers must therefore match this
     * signature, not the parcel layout, when passing the last three values.
     */
    public BoardNotificationResult(String id, String name, String type, String created_by, String creation_time, String file_name_new, String attachment_id, String sender, String data_type, String sender_logo, String attachment_size_bytes,String team_unique_id, String msg_unique_id) {
        Id = id;
        Name = name;
        this.type = type;
        this.created_by = created_by;
        this.creation_time = creation_time;
        this.file_name_new = file_name_new;
        this.attachment_id = attachment_id;
        this.sender = sender;
        this.data_type = data_type;
        this.sender_logo = sender_logo;
        this.attachment_size_bytes = attachment_size_bytes;
        this.team_unique_id = team_unique_id;
        this.msg_unique_id = msg_unique_id;
    }

    public String getAttachment_size_bytes() {
        return attachment_size_bytes;
    }

    public void setAttachment_size_bytes(String attachment_size_bytes) {
        this.attachment_size_bytes = attachment_size_bytes;
    }

    public String getTeam_id() {
        return Team_id;
    }

    public void setTeam_id(String team_id) {
        Team_id = team_id;
    }

    public String getSender_logo() {
        return sender_logo;
    }

    public void setSender_logo(String sender_logo) {
        this.sender_logo = sender_logo;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getFile_name_new() {
        return file_name_new;
    }

    public void setFile_name_new(String file_name_new) {
        this.file_name_new = file_name_new;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Fourteen strings are read in the same order writeToParcel writes them; keeping the two lists
     * aligned is what keeps each value in its own field.
     */
    protected BoardNotificationResult(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        type = in.readString();
        created_by = in.readString();
        creation_time = in.readString();
        file_name_new = in.readString();
        attachment_id = in.readString();
        sender = in.readString();
        data_type = in.readString();
        sender_logo = in.readString();
        Team_id = in.readString();
        team_unique_id = in.readString();
        msg_unique_id = in.readString();
        attachment_size_bytes = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written, just strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the fourteen fields in a fixed order that the Parcel constructor mirrors; adding
        // a field means adding it at the same position in both places.
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(type);
        dest.writeString(created_by);
        dest.writeString(creation_time);
        dest.writeString(file_name_new);
        dest.writeString(attachment_id);
        dest.writeString(sender);
        dest.writeString(data_type);
        dest.writeString(sender_logo);
        dest.writeString(Team_id);
        dest.writeString(team_unique_id);
        dest.writeString(msg_unique_id);
        dest.writeString(attachment_size_bytes);
    }

    /**
     * Android uses createFromParcel to rebuild one entry and newArray to size an array of entries
     * when unparcelling lists.
     */
    public static final Parcelable.Creator<BoardNotificationResult> CREATOR = new Parcelable.Creator<BoardNotificationResult>() {
        @Override
        public BoardNotificationResult createFromParcel(Parcel in) {
            return new BoardNotificationResult(in);
        }

        @Override
        public BoardNotificationResult[] newArray(int size) {
            return new BoardNotificationResult[size];
        }
    };
}
