/*
 * An ActiveAndroid Model mapping the "team" table, with one String field per column and a plain
 * getter and setter for each. Rows are written by save() on the Model base, and the getters return
 * only what was last set or loaded; nothing here parses or checks the values. team_unique_id is
 * the only column with a constraint, so it alone decides whether a save adds a row or replaces
 * one.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A team or person chat of the user, with the time of its last message (msg_creaton_time) for ordering; one row per team_unique_id.
 */
@Table(name = "team")
public class TeamsTable extends Model {

    /**
     * Every column is a String, so ids, times and flags are kept as text exactly as they were set.
     */
    @Column(name = "team_id")
    private String team_id;
    @Column(name = "Name")
    private String Name;
    @Column(name = "description")
    private String description;
    @Column(name = "created_by")
    private String created_by;
    @Column(name = "visibility")
    private String visibility;
    @Column(name = "creation_time")
    private String creation_time;
    @Column(name = "team_logo")
    private String team_logo;
    @Column(name = "user_name")
    private String user_name;
    @Column(name = "user_type")
    private String user_type;
    /**
     * With unique and REPLACE, saving a row whose team_unique_id is already stored makes SQLite
     * delete the old row and insert the new one. Duplicates therefore never coexist, and the old
     * row's other columns are lost rather than merged. index = true adds an index for lookups by
     * this id. A null value escapes the unique check, since SQLite treats NULLs as distinct, so
     * several rows without an id can pile up.
     */
    @Column(name = "team_unique_id", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String team_unique_id;
    @Column(name = "data_type")
    private String data_type;
    @Column(name = "message")
    private String message;
    /**
     * The column name is spelled exactly like the field, so queries and ordering clauses must use
     * msg_creaton_time as written.
     */
    @Column(name = "msg_creaton_time")
    private String msg_creaton_time;
    @Column(name = "type")
    private String type;
    @Column(name = "show_team_member_name")
    private String show_team_member_name;
    @Column(name = "screenshot_enable")
    private String screenshot_enable;
    @Column(name = "show_team_notification")
    private String show_team_notification;
    /**
     * The whole value sits in the row as one text column, so every load of a TeamsTable row reads
     * it along with the other fields.
     */
    @Column(name = "base64_image")
    private String base64_image;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getName() {
        return Name;
    }

    /**
     * The parameter shadows the field, so this.Name is what gets written.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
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

    /**
     * Changing this on a loaded row and saving it can collide with another row's id, and REPLACE
     * then removes that other row.
     */
    public void setTeam_unique_id(String team_unique_id) {
        this.team_unique_id = team_unique_id;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg_creaton_time() {
        return msg_creaton_time;
    }

    public void setMsg_creaton_time(String msg_creaton_time) {
        this.msg_creaton_time = msg_creaton_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getBase64_image() {
        return base64_image;
    }

    public void setBase64_image(String base64_image) {
        this.base64_image = base64_image;
    }
}
