/*
 * Models one team chat entry as seventeen strings: ids, name, type, author, time, attachment
 * details, sender and logo, team ids, parent message, pinned flag and message ids. It also defines
 * integer view-type constants that split messages, images, videos and files into right and left
 * variants, plus log and action kinds. Objects come from the full seventeen-argument constructor
 * or from a Parcel via CREATOR, and no setter-only construction path exists. writeToParcel and the
 * Parcel constructor share one field order. That order differs from the constructor's parameter
 * order, so each path must be kept consistent on its own.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamMessages implements Parcelable {

   /**
    * The constants run 0 to 9 with no gaps. Right variants take 0 to 3 and left variants 4 to 7 in
    * the same message, image, video, file order, so each left value equals its right value plus
    * four; for example, TYPE_IMAGE_RIGHT 1 plus 4 gives TYPE_IMAGE_LEFT 5. They are ints, separate
    * from the String type field below.
    */
   public static final int TYPE_MESSAGE_RIGHT = 0;
   public static final int TYPE_IMAGE_RIGHT = 1;
   public static final int TYPE_VIDEO_RIGHT = 2;
   public static final int TYPE_FILE_RIGHT = 3;
   public static final int TYPE_MESSAGE_LEFT = 4;
   public static final int TYPE_IMAGE_LEFT = 5;
   public static final int TYPE_VIDEO_LEFT = 6;
   public static final int TYPE_FILE_LEFT = 7;
   /**
    * TYPE_LOG and TYPE_ACTION follow the eight side-specific values and have no right or left
    * form.
    */
   public static final int TYPE_LOG = 8;
   public static final int TYPE_ACTION = 9;


   /**
    * Every field is a String, including attachment_size_bytes and pinned, so any numeric or yes/no
    * meaning has to be parsed by the code that reads them.
    */
   private String Id;
    private String Name;
    private String type;
    private String created_by;
    private String creation_time;
    private String file_name_new;
    private String Sender;
    private String attachment_id;
    private String Team_id;
    private String data_type;
    private String sender_logo;
    private String attachment_size_bytes;
    private String team_unique_id;
    private String msg_unique_id;
    private String parent_message_id;
    private String pinned;
    /**
     * The last field declared and the last one written to and read from the Parcel.
     */
    private String msg_simple_unique_id;

    public String getMsg_unique_id() {
        return msg_unique_id;
    }

    public void setMsg_unique_id(String msg_unique_id) {
        this.msg_unique_id = msg_unique_id;
    }

    public String getTeam_unique_id() {
        return team_unique_id;
    }

    public void setTeam_unique_id(String team_unique_id) {
        this.team_unique_id = team_unique_id;
    }

    public String getTeam_id() {
        return Team_id;
    }

    public void setTeam_id(String team_id) {
        Team_id = team_id;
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

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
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

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getSender_logo() {
        return sender_logo;
    }

    public void setSender_logo(String sender_logo) {
        this.sender_logo = sender_logo;
    }

    public String getAttachment_size_bytes() {
        return attachment_size_bytes;
    }

    public void setAttachment_size_bytes(String attachment_size_bytes) {
        this.attachment_size_bytes = attachment_size_bytes;
    }

    public String getParent_message_id() {
        return parent_message_id;
    }

    public void setParent_message_id(String parent_message_id) {
        this.parent_message_id = parent_message_id;
    }

    public String getPinned() {
        return pinned;
    }

    public void setPinned(String pinned) {
        this.pinned = pinned;
    }

    public String getMsg_simple_unique_id() {
        return msg_simple_unique_id;
    }

    public void setMsg_simple_unique_id(String msg_simple_unique_id) {
        this.msg_simple_unique_id = msg_simple_unique_id;
    }

    /**
     * Parameters are positional, and attachment_id comes seventh with Sender eighth. That is the
     * reverse of the field declarations and the Parcel order, where Sender comes before
     * attachment_id. A caller that passes them in field order stores each value in the other's
     * field.
     */
    public TeamMessages (String Id,String Name,String type,String created_by,String creation_time,String file_name_new,String attachment_id,String Sender,String data_type,String sender_logo,String Team_id,
                         String attachment_size_bytes,String team_unique_id,String msg_unique_id,String parent_message_id,String pinned,String msg_simple_unique_id){
        this.Id=Id;
        this.Name=Name;

        // Every one of the seventeen fields is set here, so an object built this way has no field
        // left at its default unless the caller passed null.
        this.type=type;
        this.created_by=created_by;
        this.creation_time=creation_time;
        this.file_name_new=file_name_new;
        this.attachment_id=attachment_id;
        this.Sender=Sender;
        this.data_type=data_type;
        this.sender_logo=sender_logo;
        this.Team_id=Team_id;
        this.attachment_size_bytes=attachment_size_bytes;
        this.team_unique_id=team_unique_id;
        this.msg_unique_id=msg_unique_id;
        this.parent_message_id=parent_message_id;
        this.pinned=pinned;
        this.msg_simple_unique_id=msg_simple_unique_id;
    }

    /**
     * Reads seventeen strings in writeToParcel's order, with Sender before attachment_id. This
     * order is independent of the public constructor's parameter order. A null written for a field
     * comes back as null.
     */
    protected TeamMessages(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        type = in.readString();
        created_by = in.readString();
        creation_time = in.readString();
        file_name_new = in.readString();
        Sender = in.readString();
        attachment_id = in.readString();
        Team_id = in.readString();
        data_type = in.readString();
        sender_logo = in.readString();
        attachment_size_bytes = in.readString();

        // team_unique_id onward continues the same slot sequence; inserting a new read anywhere in
        // the middle would require the same insertion in writeToParcel.
        team_unique_id = in.readString();
        msg_unique_id = in.readString();
        parent_message_id = in.readString();
        pinned = in.readString();
        msg_simple_unique_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor one to one; each writeString takes one
        // slot, seventeen in all.
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(type);
        dest.writeString(created_by);
        dest.writeString(creation_time);
        dest.writeString(file_name_new);
        dest.writeString(Sender);
        dest.writeString(attachment_id);
        dest.writeString(Team_id);
        dest.writeString(data_type);
        dest.writeString(sender_logo);
        dest.writeString(attachment_size_bytes);

        dest.writeString(team_unique_id);
        dest.writeString(msg_unique_id);
        dest.writeString(parent_message_id);

        dest.writeString(pinned);
        dest.writeString(msg_simple_unique_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform locates this field by the exact name CREATOR to turn Parcel data back into
     * TeamMessages objects.
     */
    public static final Creator<TeamMessages> CREATOR = new Creator<TeamMessages>() {
        @Override
        public TeamMessages createFromParcel(Parcel in) {
            return new TeamMessages(in);
        }

        @Override
        public TeamMessages[] newArray(int size) {
            return new TeamMessages[size];
        }
    };

    @Override
    public String toString() {
        // Lists fifteen fields from Id through parent_message_id and leaves out pinned and
        // msg_simple_unique_id. Null fields print as the word null inside the quotes.
        return "TeamMessages{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", type='" + type + '\'' +
                ", created_by='" + created_by + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", file_name_new='" + file_name_new + '\'' +
                ", Sender='" + Sender + '\'' +
                ", attachment_id='" + attachment_id + '\'' +
                ", Team_id='" + Team_id + '\'' +
                ", data_type='" + data_type + '\'' +
                ", sender_logo='" + sender_logo + '\'' +
                ", attachment_size_bytes='" + attachment_size_bytes + '\'' +
                ", team_unique_id='" + team_unique_id + '\'' +
                ", msg_unique_id='" + msg_unique_id + '\'' +
                ", parent_message_id='" + parent_message_id + '\'' +
                '}';
    }
}
