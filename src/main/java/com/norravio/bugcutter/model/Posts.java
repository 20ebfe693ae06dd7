/*
 * Holds one post as 23 string fields, covering file names and type, team and user details, like
 * data and several display settings. It is parcelable so that posts can move between Android
 * components. The protected constructor reads the strings in the exact order writeToParcel writes
 * them, and CREATOR hands each incoming parcel to that constructor. Every field is a String,
 * including likes, image_view_count and attachment_size_bytes, so any numeric parsing is left to
 * the callers.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Posts implements Parcelable {

    /**
     * The fields have package access, so other classes in this package can read them directly as
     * well as through the getters.
     */
    String attachment_id;
    String file_name_original;
    String file_name_new;
    String file_type;
    String team_name;
    String user_name;
    String creation_time;
    String user_logo;
    String team_id;
    String team_unique_id;
    /**
     * A caller doing arithmetic on image_view_count or likes must first parse the text and handle
     * null or non-numeric values.
     */
    String image_view_count;
    String likes;
    /**
     * This field is capitalized, unlike the others. getName and setName map to it, and it takes
     * the thirteenth string slot in the parcel.
     */
    String Name;
    String post_liked_by_user;
    String parent_message_id;
    String user_likes;
    String team_logo;
    String user_type;
    String show_team_member_name;
    String screenshot_enable;
    String show_team_notification;
    /**
     * attachment_size_bytes is also text, so it must be parsed before any size comparison.
     */
    String attachment_size_bytes;
    String msg_unique_id;

    /**
     * Leaves every field null, for callers that fill a post through the setters. writeToParcel
     * accepts these nulls.
     */
    public Posts() {
    }

    /**
     * Each readString must line up with one writeString in writeToParcel, and there are 23 of
     * each. Adding a field to only one of the two lists shifts every later value onto the next
     * field.
     */
    protected Posts(Parcel in) {
        attachment_id = in.readString();
        file_name_original = in.readString();
        file_name_new = in.readString();
        file_type = in.readString();
        team_name = in.readString();
        user_name = in.readString();
        creation_time = in.readString();
        user_logo = in.readString();
        team_id = in.readString();
        team_unique_id = in.readString();
        image_view_count = in.readString();
        likes = in.readString();
        Name = in.readString();
        post_liked_by_user = in.readString();
        parent_message_id = in.readString();
        user_likes = in.readString();
        team_logo = in.readString();
        user_type = in.readString();
        show_team_member_name = in.readString();
        screenshot_enable = in.readString();
        show_team_notification = in.readString();
        attachment_size_bytes = in.readString();
        msg_unique_id = in.readString();
    }

    /**
     * Writes null fields as well as values. A post built with the empty constructor therefore
     * parcels without error and reads back with the same nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachment_id);
        dest.writeString(file_name_original);
        dest.writeString(file_name_new);
        dest.writeString(file_type);
        dest.writeString(team_name);
        dest.writeString(user_name);
        dest.writeString(creation_time);
        dest.writeString(user_logo);
        dest.writeString(team_id);
        dest.writeString(team_unique_id);
        dest.writeString(image_view_count);
        dest.writeString(likes);
        dest.writeString(Name);
        dest.writeString(post_liked_by_user);
        dest.writeString(parent_message_id);
        dest.writeString(user_likes);
        dest.writeString(team_logo);
        dest.writeString(user_type);
        dest.writeString(show_team_member_name);
        dest.writeString(screenshot_enable);
        dest.writeString(show_team_notification);
        dest.writeString(attachment_size_bytes);
        dest.writeString(msg_unique_id);
    }

    /**
     * Returns 0, since a post parcels only strings and no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform calls createFromParcel for each post when it restores a list such as
     * ResponseData.posts. newArray returns an array of nulls of the given size.
     */
    public static final Creator<Posts> CREATOR = new Creator<Posts>() {
        @Override
        public Posts createFromParcel(Parcel in) {
            return new Posts(in);
        }

        @Override
        public Posts[] newArray(int size) {
            return new Posts[size];
        }
    };

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getUser_likes() {
        return user_likes;
    }

    public void setUser_likes(String user_likes) {
        this.user_likes = user_likes;
    }

    public String getParent_message_id() {
        return parent_message_id;
    }

    public void setParent_message_id(String parent_message_id) {
        this.parent_message_id = parent_message_id;
    }

    public String getPost_liked_by_user() {
        return post_liked_by_user;
    }

    public void setPost_liked_by_user(String post_liked_by_user) {
        this.post_liked_by_user = post_liked_by_user;
    }

    public String getName() {
        return Name;
    }

    /**
     * The parameter is the lower-case name, so the assignment reaches the field Name without a
     * this prefix.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getFile_name_original() {
        return file_name_original;
    }

    public void setFile_name_original(String file_name_original) {
        this.file_name_original = file_name_original;
    }

    public String getFile_name_new() {
        return file_name_new;
    }

    public void setFile_name_new(String file_name_new) {
        this.file_name_new = file_name_new;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_unique_id() {
        return team_unique_id;
    }

    public void setTeam_unique_id(String team_unique_id) {
        this.team_unique_id = team_unique_id;
    }

    public String getImage_view_count() {
        return image_view_count;
    }

    public void setImage_view_count(String image_view_count) {
        this.image_view_count = image_view_count;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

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

    public String getAttachment_size_bytes() {
        return attachment_size_bytes;
    }

    public void setAttachment_size_bytes(String attachment_size_bytes) {
        this.attachment_size_bytes = attachment_size_bytes;
    }

    public String getMsg_unique_id() {
        return msg_unique_id;
    }

    public void setMsg_unique_id(String msg_unique_id) {
        this.msg_unique_id = msg_unique_id;
    }
}
