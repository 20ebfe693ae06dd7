/*
 * Maps rows of the "card_member" table, each linking a member to a bug by bug_id and holding the
 * member's display name, logo and user id. member_id is unique and indexed, so a repeated
 * member_id overwrites the earlier row.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "card_member")


public class CardMembersTable extends Model {


    @Column(name = "member_id",index=true ,unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String member_id;
    /**
     * bug_id is neither unique nor indexed, so one bug_id can appear on many member rows.
     */
    @Column(name = "bug_id")
    private String bug_id;
    @Column(name = "Name")
    private String Name;
    @Column(name = "user_logo")
    private String user_logo;
    @Column(name = "user_id")
    private String user_id;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return Name;
    }

    /**
     * The parameter differs from the field Name only in case, so a plain assignment reaches the
     * field without using this.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBug_id() {
        return bug_id;
    }

    public void setBug_id(String bug_id) {
        this.bug_id = bug_id;
    }
}
