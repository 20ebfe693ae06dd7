/*
 * Maps one row of the SQLite table "bugs" through ActiveAndroid, with every column held as a
 * String. bug_id is the unique, indexed key, so saving a second row with the same bug_id replaces
 * the first instead of adding a duplicate. Each row carries both ids and display names for
 * severity and classification, plus project, creator and assignee columns. Beyond what Model
 * supplies, the class only adds get and set accessors.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "bugs")


public class BugTable extends Model {


    /**
     * Under unique with REPLACE, SQLite deletes the existing row holding the same bug_id and
     * inserts the new one, so the stored row takes the latest saved values and gets a new row id.
     * A null bug_id never counts as a duplicate, because SQLite allows many NULLs in a unique
     * column.
     */
    @Column(name = "bug_id",index=true ,unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String bug_id;
    @Column(name = "bug_name")
    private String bug_name;
    /**
     * Only the status id is stored; this table has no column for a status name.
     */
    @Column(name = "status_id")
    private String status_id;
    @Column(name = "sprint")
    private String sprint;
    /**
     * The due date is kept as text and SQLite compares it as a string, so ordering by this column
     * matches date order only if every value uses the same sortable format.
     */
    @Column(name = "bug_due_date")
    private String bug_due_date;
    @Column(name = "bug_description")
    private String bug_description;
    @Column(name = "bug_assigned_to")
    private String bug_assigned_to;
    @Column(name = "user_name")
    private String user_name;
    /**
     * severity_id and severity_name are separate columns that the setters fill independently, and
     * nothing here keeps the name consistent with the id; the classification pair below works the
     * same way.
     */
    @Column(name = "severity_id")
    private String severity_id;
    @Column(name = "classification_id")
    private String classification_id;
    @Column(name = "severity_name")
    private String severity_name;
    @Column(name = "classification_name")
    private String classification_name;

    @Column(name = "project_id")
    private String project_id;
    @Column(name = "creation_time")
    private String creation_time;
    @Column(name = "created_by")
    private String created_by;

    public String getBug_id() {
        return bug_id;
    }

    public void setBug_id(String bug_id) {
        this.bug_id = bug_id;
    }

    public String getBug_name() {
        return bug_name;
    }

    public void setBug_name(String bug_name) {
        this.bug_name = bug_name;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getSprint() {
        return sprint;
    }

    public void setSprint(String sprint) {
        this.sprint = sprint;
    }

    public String getBug_due_date() {
        return bug_due_date;
    }

    public void setBug_due_date(String bug_due_date) {
        this.bug_due_date = bug_due_date;
    }

    public String getBug_description() {
        return bug_description;
    }

    public void setBug_description(String bug_description) {
        this.bug_description = bug_description;
    }

    public String getBug_assigned_to() {
        return bug_assigned_to;
    }

    public void setBug_assigned_to(String bug_assigned_to) {
        this.bug_assigned_to = bug_assigned_to;
    }

    public String getSeverity_id() {
        return severity_id;
    }

    public void setSeverity_id(String severity_id) {
        this.severity_id = severity_id;
    }

    public String getClassification_id() {
        return classification_id;
    }

    public void setClassification_id(String classification_id) {
        this.classification_id = classification_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }


    public String getClassification_name() {
        return classification_name;
    }

    public void setClassification_name(String classification_name) {
        this.classification_name = classification_name;
    }

    public String getSeverity_name() {
        return severity_name;
    }

    public void setSeverity_name(String severity_name) {
        this.severity_name = severity_name;
    }


    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
