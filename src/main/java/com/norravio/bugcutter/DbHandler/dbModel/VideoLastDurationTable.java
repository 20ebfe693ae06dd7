/*
 * Keeps one row per message_id in the "videoDuration" table, holding the last video position as
 * text along with team and creation details. Because message_id is unique with REPLACE, saving a
 * new position for the same message overwrites the old row instead of adding history.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "videoDuration")


public class VideoLastDurationTable extends Model {


    @Column(name = "message_id",index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String message_id;

    @Column(name = "team_id")
    private String team_id;

    /**
     * The last position is stored as text, so any numeric use needs parsing, and this class fixes
     * no unit for it.
     */
    @Column(name = "video_last_time")
    private String video_last_time;

    @Column(name = "created_at")
    private String created_at;

    @Column(name = "message_unique_id")
    private String message_unique_id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getVideo_last_time() {
        return video_last_time;
    }

    public void setVideo_last_time(String video_last_time) {
        this.video_last_time = video_last_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMessage_unique_id() {
        return message_unique_id;
    }

    public void setMessage_unique_id(String message_unique_id) {
        this.message_unique_id = message_unique_id;
    }

    /**
     * toString prints only message_id, team_id and video_last_time; created_at and
     * message_unique_id are left out.
     */
    @Override
    public String toString() {
        return "VideoLastDurationTable{" +
                "message_id='" + message_id + '\'' +
                ", team_id='" + team_id + '\'' +
                ", video_last_time='" + video_last_time + '\'' +
                '}';
    }
}
