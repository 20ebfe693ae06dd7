/*
 * Maps rows of the "project" table. Each row has a unique, indexed project_id plus name,
 * description, owner, layout, visibility, logo, timestamps and two generic value and type columns,
 * all as Strings. Saving an object whose project_id is already stored replaces the row, so the
 * latest save wins for every column.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "project")


public class ProjectTable extends Model {


    /**
     * REPLACE removes and reinserts the row, so its Model row id changes on each conflicting save,
     * and an old id held elsewhere no longer finds a row.
     */
    @Column(name = "project_id",index=true ,unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String project_id;
    @Column(name = "project_name")
    private String project_name;
    @Column(name = "project_description")
    private String project_description;
    @Column(name = "project_owner")
    private String project_owner;
    /**
     * favourite and isClosed are flags kept as text, so queries must match the exact strings the
     * writers store, and a null value fails every equality test.
     */
    @Column(name = "favourite")
    private String favourite;
    @Column(name = "project_type")
    private String project_type;
    /**
     * default_layout and project_type are free text, and nothing here limits their values.
     */
    @Column(name = "default_layout")
    private String default_layout;
    @Column(name = "visibility")
    private String visibility;
    @Column(name = "logo")
    private String logo;
    @Column(name = "isClosed")
    private String isClosed;
    /**
     * creation_time and modification_time are text, so ordering by them is correct only when every
     * value shares one sortable format.
     */
    @Column(name = "creation_time")
    private String creation_time;
    @Column(name = "modification_time")
    private String modification_time;
    @Column(name = "created_by")
    private String created_by;
    /**
     * valueData and dataType are generic text columns, and this class sets no relation between
     * them.
     */
    @Column(name = "valueData")
    private String valueData;
    @Column(name = "dataType")
    private String dataType;


    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_description() {
        return project_description;
    }

    public void setProject_description(String project_description) {
        this.project_description = project_description;
    }

    public String getProject_owner() {
        return project_owner;
    }

    public void setProject_owner(String project_owner) {
        this.project_owner = project_owner;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getProject_type() {
        return project_type;
    }

    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }

    public String getDefault_layout() {
        return default_layout;
    }

    public void setDefault_layout(String default_layout) {
        this.default_layout = default_layout;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getModification_time() {
        return modification_time;
    }

    public void setModification_time(String modification_time) {
        this.modification_time = modification_time;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getValueData() {
        return valueData;
    }

    public void setValueData(String valueData) {
        this.valueData = valueData;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
