/*
 * Maps rows of the "comments" table, holding each comment's id, owning bug_id, author name, text
 * and creation time, all as Strings with get and set accessors.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "comments")


public class CommentsTable extends Model {


    /**
     * Unlike the REPLACE keys in the other tables, conflicts here use IGNORE: inserting a comment
     * whose comment_id already exists is dropped, so the stored text and time stay as first saved.
     * These fields are package-private, not private.
     */
    @Column(name = "comment_id",index=true ,unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    String comment_id;

    /**
     * bug_id is not unique, so many comments can share one bug_id.
     */
    @Column(name = "bug_id")
    String bug_id;
    @Column(name = "user_name")
    String user_name;
    @Column(name = "comment_description")
    String comment_description;
    @Column(name = "creation_time")
    String creation_time;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getBug_id() {
        return bug_id;
    }

    public void setBug_id(String bug_id) {
        this.bug_id = bug_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getComment_description() {
        return comment_description;
    }

    public void setComment_description(String comment_description) {
        this.comment_description = comment_description;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }
}
