/*
 * Maps the "Saverity" lookup table of names keyed by a unique saverity_id, using public fields and
 * no accessors; saving an existing id replaces its name.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="Saverity")


public class Saverity extends Model {
    @Column(name="name")
    public String name;


    @Column(name = "saverity_id",index=true ,unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String saverity_id;
}
