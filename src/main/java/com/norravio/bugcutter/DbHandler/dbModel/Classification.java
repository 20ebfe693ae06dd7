/*
 * Maps the "Classification" lookup table of id and name pairs, using public fields and no
 * accessors; saving an existing classification_id replaces its row.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="Classification")


public class Classification extends Model{

    @Column(name = "classification_name")
    public String classification_name;
    @Column(name = "classification_id",index=true ,unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String classification_id;
}
