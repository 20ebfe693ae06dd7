/*
 * Maps rows of the "post" table, keyed by a unique, indexed attachment_id, with file, team,
 * author, like and view-count columns, all Strings with accessors. A new object saved with an
 * attachment_id already stored is not inserted, so the existing row keeps its values.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "post")


public class PostTable extends Model {


    /**
     * This key uses IGNORE, unlike the REPLACE used by the message and project keys. As a result,
     * fresh values such as likes or image_view_count that arrive on a new object for an existing
     * attachment_id never reach the stored row.
     */
    @Column(name = "attachment_id", index = true, unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    private String attachment_id;
    @Column(name = "Name")
    private String Name;
    @Column(name = "file_name_original")
    private String file_name_original;
    @Column(name = "file_name_new")
    private String file_name_new;
    @Column(name = "file_type")
    private String file_type;
    @Column(name = "team_name")
    private String team_name;
    @Column(name = "user_name")
    private String user_name;
    @Column(name = "creation_time")
    private String creation_time;
    @Column(name = "user_logo")
    private String user_logo;
    /**
     * team_id, team_unique_id, team_name and team_logo copy team details into each post row, so a
     * post can be shown without reading any other table.
     */
    @Column(name = "team_id")
    private String team_id;
    @Column(name = "team_unique_id")
    private String team_unique_id;
    /**
     * The view count is stored as text. Incrementing it means parsing, adding and writing the
     * string back, and SQLite sorts "10" before "9" in this column.
     */
    @Column(name = "image_view_count")
    private String image_view_count;
    /**
     * likes, post_liked_by_user and user_likes are separate text columns; nothing in this class
     * derives one from another.
     */
    @Column(name = "likes")
    private String likes;
    @Column(name = "post_liked_by_user")
    private String post_liked_by_user;

    /**
     * This plain column points to a parent message id. It has no foreign key or index, so looking
     * up posts by parent scans the table.
     */
    @Column(name = "parent_message_id")
    private String parent_message_id;

    @Column(name = "user_likes")
    private String user_likes;

    @Column(name = "team_logo")
    private String team_logo;

    @Column(name = "user_type")
    private String user_type;

    public String getName() {
        return Name;
    }

    /**
     * The parameter differs from the field Name only in case, so a plain assignment sets the
     * field.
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

    public String getPost_liked_by_user() {
        return post_liked_by_user;
    }

    public void setPost_liked_by_user(String post_liked_by_user) {
        this.post_liked_by_user = post_liked_by_user;
    }

    public String getParent_message_id() {
        return parent_message_id;
    }

    public void setParent_message_id(String parent_message_id) {
        this.parent_message_id = parent_message_id;
    }

    public String getUser_likes() {
        return user_likes;
    }

    public void setUser_likes(String user_likes) {
        this.user_likes = user_likes;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
