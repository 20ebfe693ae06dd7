/*
 * An ActiveAndroid Model mapping the "team_member" table, with the same five text columns as
 * BoardMembersTable. Each getter returns only what was last set or loaded.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A member of the team of a board (project_id), cached from /card_detail.
 */
@Table(name = "team_member")
public class TeamMembersTable extends Model {

    /**
     * project_id is neither unique nor indexed, so all members of one board share the value.
     * Saving a new object for a member already stored adds a duplicate row.
     */
    @Column(name = "project_id")
    private String project_id;
    @Column(name = "user_id")
    private String user_id;
    @Column(name = "Name")
    private String Name;
    @Column(name = "member_id")
    private String member_id;
    @Column(name = "user_logo")
    private String user_logo;

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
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

    /**
     * The parameter shadows the field, so this.Name is what gets written.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }
}
