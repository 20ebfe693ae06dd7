/*
 * An ActiveAndroid Model for the "card_list" table, with three text columns and plain accessors
 * that neither check nor convert their values.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A column of a board: its status id and name.
 */
@Table(name = "card_list")
public class CardListTable extends Model {

    /**
     * The column is neither unique nor indexed, so rows with the same board_id and status can
     * coexist; each save of a new object adds one.
     */
    @Column(name = "board_id")
    private String board_id;
    @Column(name = "status")
    private String status;
    @Column(name = "status_name")
    private String status_name;

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}
