/*
 * Records, per message, the point where video playback stopped, as VideoLastDurationTable rows
 * that lookups find by message_unique_id. addVideoLastDuration copies the caller's fields into a
 * new row and stamps it with the current time. getRecentPlayedVideoList then uses that stamp to
 * order rows newest first.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.VideoLastDurationTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoLastDurationDAO {

    /**
     * The argument only carries the field values; its own created_at is ignored. created_at is
     * replaced by the current time in milliseconds since the epoch, converted to a string with
     * String.valueOf. A new row object is saved on each call.
     */
    public static void addVideoLastDuration(VideoLastDurationTable videoLastDurationTable) {
        VideoLastDurationTable videoLastDurationTable_ = new VideoLastDurationTable();
        videoLastDurationTable_.setTeam_id(videoLastDurationTable.getTeam_id());
        videoLastDurationTable_.setMessage_id(videoLastDurationTable.getMessage_id());
        videoLastDurationTable_.setVideo_last_time(videoLastDurationTable.getVideo_last_time());
        videoLastDurationTable_.setMessage_unique_id(videoLastDurationTable.getMessage_unique_id());
        videoLastDurationTable_.setCreated_at(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        videoLastDurationTable_.save();
    }

    /**
     * Never returns null: with no match it returns a blank VideoLastDurationTable whose fields are
     * unset, so callers read defaults instead of checking for null. If several rows match,
     * executeSingle returns only one of them.
     */
    public static VideoLastDurationTable getVideoLastDuration(String message_unique_id) {
        VideoLastDurationTable videoLastDurationTable = new Select()
                .from(VideoLastDurationTable.class)
                .where(" message_unique_id = ?", message_unique_id)
                .executeSingle();
        if (videoLastDurationTable == null)
            return new VideoLastDurationTable();
        return videoLastDurationTable;

    }

    /**
     * Returns every saved entry ordered by created_at descending, the value stamped at insert. An
     * empty table yields an empty list.
     */
    public static List<VideoLastDurationTable> getRecentPlayedVideoList() {
        List<VideoLastDurationTable> videoLastDurationTables = new Select()
                .from(VideoLastDurationTable.class)
                .orderBy("created_at DESC")
                .execute();
        if (videoLastDurationTables == null)
            return new ArrayList<>();
        return videoLastDurationTables;
    }

    /**
     * Removes every entry for that message; deleteAllVideoLastDuration below clears the whole
     * table.
     */
    public static void deleteVideoById(String messageUniqueId){
        new Delete().from(VideoLastDurationTable.class).where("message_unique_id = ? ", messageUniqueId).execute();
    }

    public static void deleteAllVideoLastDuration(){
        new Delete().from(VideoLastDurationTable.class).execute();
    }

}
