/*
 * Maps rows of the "message" table, one row per message, with attachment, team, sender and state
 * columns, all as Strings. msg_unique_id is the unique, indexed key, and a save with an existing
 * value replaces that row. message_id, msg_simple_unique_id and attachment_id are plain columns
 * with no uniqueness. Besides Model's own behavior, the class offers accessors and a toString for
 * logging.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "message")


public class MessageTable extends Model {


    /**
     * REPLACE deletes the old row and inserts the new one, so every column takes the newly saved
     * value, pinned and viewed included. An object saved with some fields unset writes those
     * columns as null.
     */
    @Column(name = "msg_unique_id", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String msg_unique_id;
    @Column(name = "msg_simple_unique_id")
    private String msg_simple_unique_id;
    /**
     * pinned and viewed are flags stored as text, so a query must compare them with the same
     * string values the writers use.
     */
    @Column(name = "pinned")
    private String pinned;
    /**
     * This column points to another message by its unique id, but no foreign key is declared, so
     * the parent row may be absent.
     */
    @Column(name = "parent_message_unique_id")
    private String parent_message_unique_id;
    @Column(name = "attachment_id")
    private String attachment_id;
    @Column(name = "team_id")
    private String team_id;
    @Column(name = "message_id")
    private String message_id;
    @Column(name = "Name")
    private String Name;
    @Column(name = "type")
    private String type;
    @Column(name = "created_by")
    private String created_by;
    @Column(name = "creation_time")
    private String creation_time;
    @Column(name = "file_name_new")
    private String file_name_new;
    @Column(name = "Sender")
    private String Sender;
    @Column(name = "data_type")
    private String data_type;
    @Column(name = "sender_logo")
    private String sender_logo;
    /**
     * The size in bytes is kept as text, so reading it as a number needs parsing, and SQLite text
     * ordering puts "100" before "99".
     */
    @Column(name = "attachment_size_bytes")
    private String attachment_size_bytes;
    /**
     * team_unique_id sits alongside team_id; both are plain columns, so a query can filter on
     * either, but neither is indexed.
     */
    @Column(name = "team_unique_id")
    private String team_unique_id;

    @Column(name = "viewed")
    private String viewed;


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


    public String getAttachment_size_bytes() {
        return attachment_size_bytes;
    }

    public void setAttachment_size_bytes(String attachment_size_bytes) {
        this.attachment_size_bytes = attachment_size_bytes;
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


    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }


    public String getName() {
        return Name;
    }

    /**
     * The parameter name differs from the field Name only in case, so no this is needed; setSender
     * works the same way.
     */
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


    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getParent_message_unique_id() {
        return parent_message_unique_id;
    }

    public void setParent_message_unique_id(String parent_message_unique_id) {
        this.parent_message_unique_id = parent_message_unique_id;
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

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    /**
     * toString prints fourteen of the eighteen fields, starting with message_id; pinned, viewed,
     * msg_simple_unique_id and parent_message_unique_id are not printed.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset column prints
        // as, for example, Name='null'.
        return "MessageTable{" +
                "message_id='" + message_id + '\'' +
                ", team_id='" + team_id + '\'' +
                ", Name='" + Name + '\'' +
                ", type='" + type + '\'' +
                ", created_by='" + created_by + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", file_name_new='" + file_name_new + '\'' +
                ", Sender='" + Sender + '\'' +
                ", attachment_id='" + attachment_id + '\'' +
                ", data_type='" + data_type + '\'' +
                ", sender_logo='" + sender_logo + '\'' +
                ", attachment_size_bytes='" + attachment_size_bytes + '\'' +
                ", team_unique_id='" + team_unique_id + '\'' +
                ", msg_unique_id='" + msg_unique_id + '\'' +
                '}';
    }
}
