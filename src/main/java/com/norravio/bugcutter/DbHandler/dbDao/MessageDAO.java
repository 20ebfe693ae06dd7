/*
 * Keeps team messages in a local ActiveAndroid table. On write it turns TeamMessages models into
 * MessageTable rows, and on read it turns rows back through getTeamMessageObject. Batch inserts
 * run in one transaction. Single inserts also pass the message's creation time to TeamDAO, so the
 * team record follows its newest message. Readers filter by team, data type, unique id, or the
 * viewed or pinned flag, and most of them sort newest creation_time first.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.DbHandler.dbModel.MessageTable;
import com.norravio.bugcutter.model.TeamMessages;

import java.util.ArrayList;
import java.util.List;

public class MessageDAO {

    /**
     * Inserts each message as a new row marked unviewed, all inside one transaction. If anything
     * throws, including size() on a null list, the exception is only printed and
     * setTransactionSuccessful is skipped. endTransaction then rolls back the whole batch and the
     * caller is not told. The same field mapping is repeated in addViewedMessageList and
     * addMessage(TeamMessages), so a new column must be added to each of them.
     */
    public static void addMessageList(ArrayList<TeamMessages> messages) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < messages.size(); i++) {
                MessageTable messageTable = new MessageTable();
                messageTable.setMessage_id(messages.get(i).getId());
                messageTable.setName(messages.get(i).getName());
                messageTable.setType(messages.get(i).getType());
                messageTable.setCreated_by(messages.get(i).getCreated_by());
                messageTable.setCreation_time(messages.get(i).getCreation_time());
                messageTable.setFile_name_new(messages.get(i).getFile_name_new());
                messageTable.setSender(messages.get(i).getSender());
                messageTable.setAttachment_id(messages.get(i).getAttachment_id());
                messageTable.setTeam_id(messages.get(i).getTeam_id());
                messageTable.setData_type(messages.get(i).getData_type());
                messageTable.setSender_logo(messages.get(i).getSender_logo());
                messageTable.setAttachment_size_bytes(messages.get(i).getAttachment_size_bytes());
                messageTable.setTeam_unique_id(messages.get(i).getTeam_unique_id());
                messageTable.setMsg_unique_id(messages.get(i).getMsg_unique_id());
                messageTable.setParent_message_unique_id(messages.get(i).getParent_message_id());
                messageTable.setPinned(messages.get(i).getPinned());
                messageTable.setMsg_simple_unique_id(messages.get(i).getMsg_simple_unique_id());
                // The value "0" keeps these rows out of
                // getLastViewedMessageByTeamUniqueIdFromTeam, which matches only "1".
                messageTable.setViewed("0");
                messageTable.save();

            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    /**
     * Works exactly like addMessageList, including the rollback on failure, except that rows are
     * stored with viewed "1" and so count as already seen.
     */
    public static void addViewedMessageList(ArrayList<TeamMessages> messages) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < messages.size(); i++) {
                MessageTable messageTable = new MessageTable();
                messageTable.setMessage_id(messages.get(i).getId());
                messageTable.setName(messages.get(i).getName());
                messageTable.setType(messages.get(i).getType());
                messageTable.setCreated_by(messages.get(i).getCreated_by());
                messageTable.setCreation_time(messages.get(i).getCreation_time());
                messageTable.setFile_name_new(messages.get(i).getFile_name_new());
                messageTable.setSender(messages.get(i).getSender());
                messageTable.setAttachment_id(messages.get(i).getAttachment_id());
                messageTable.setTeam_id(messages.get(i).getTeam_id());
                messageTable.setData_type(messages.get(i).getData_type());
                messageTable.setSender_logo(messages.get(i).getSender_logo());
                messageTable.setAttachment_size_bytes(messages.get(i).getAttachment_size_bytes());
                messageTable.setTeam_unique_id(messages.get(i).getTeam_unique_id());
                messageTable.setMsg_unique_id(messages.get(i).getMsg_unique_id());
                messageTable.setParent_message_unique_id(messages.get(i).getParent_message_id());
                messageTable.setPinned(messages.get(i).getPinned());
                messageTable.setMsg_simple_unique_id(messages.get(i).getMsg_simple_unique_id());
                messageTable.setViewed("1");

                messageTable.save();

            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    /**
     * Marks as viewed every row, in every team, whose viewed is NULL; rows holding "0" are not
     * matched. addMessage(TeamMessages) never calls setViewed.
     */
    public static void updateViewedStatus() {
        new Update(MessageTable.class).set("viewed = ?", "1").where("viewed IS NULL").execute();
    }

    /**
     * Saves the caller-built row as given, then updates the team's message time. The two writes
     * share no transaction, and a failed save skips the team update.
     */
    public static void addMessage(MessageTable messageTable) {
        messageTable.save();
        TeamDAO.updateMessageCreationTime(messageTable.getTeam_unique_id(), messageTable.getCreation_time());
    }

    /**
     * Copies the same 17 fields as the batch inserts but leaves viewed unset. It saves the row,
     * then hands the team unique id and creation time to TeamDAO.
     */
    public static void addMessage(TeamMessages message) {
        MessageTable messageTable = new MessageTable();
        messageTable.setMessage_id(message.getId());
        messageTable.setName(message.getName());
        messageTable.setTeam_id(message.getTeam_id());
        messageTable.setType(message.getType());
        messageTable.setCreated_by(message.getCreated_by());
        messageTable.setCreation_time(message.getCreation_time());
        messageTable.setFile_name_new(message.getFile_name_new());
        messageTable.setAttachment_id(message.getAttachment_id());
        messageTable.setSender(message.getSender());
        messageTable.setData_type(message.getData_type());
        messageTable.setSender_logo(message.getSender_logo());
        messageTable.setAttachment_size_bytes(message.getAttachment_size_bytes());
        messageTable.setTeam_unique_id(message.getTeam_unique_id());
        messageTable.setMsg_unique_id(message.getMsg_unique_id());
        messageTable.setParent_message_unique_id(message.getParent_message_id());
        messageTable.setPinned(message.getPinned());
        messageTable.setMsg_simple_unique_id(message.getMsg_simple_unique_id());
        messageTable.save();

        TeamDAO.updateMessageCreationTime(message.getTeam_unique_id(), message.getCreation_time());

    }

    /**
     * Returns all messages for one team_id and data type, newest first. It returns an empty list,
     * never null, when nothing matches.
     */
    public static ArrayList<TeamMessages> getMessageList(String team_id, String data_type) {
        ArrayList<TeamMessages> messageList = new ArrayList<>();
        List<MessageTable> messageTables = new Select().from(MessageTable.class).where("team_id = ? AND data_type = ?", team_id, data_type).orderBy("creation_time DESC").execute();
        if (messageTables != null) {
            for (int i = 0; i < messageTables.size(); i++) {
                messageList.add(getTeamMessageObject(messageTables.get(i)));
            }
        }
        return messageList;
    }

    /**
     * executeSingle keeps only the first sorted row, which is the newest, or returns null. For
     * example, creation times 100, 300 and 200 return the 300 row.
     */
    public static TeamMessages getLastMessageFromTeam(String team_id, String data_type) {
        MessageTable messageTable = new Select()
                .from(MessageTable.class)
                .where("team_id = ? AND data_type = ?", team_id, data_type)
                .orderBy("creation_time DESC")
                .executeSingle();
        if (messageTable != null) {
            return getTeamMessageObject(messageTable);
        }
        return null;
    }

    /**
     * Same as the method above, but keyed by team_unique_id and covering every data type.
     */
    public static TeamMessages getLastMessageByTeamUniqueIdFromTeam(String team_unique_id) {
        MessageTable messageTable = new Select()
                .from(MessageTable.class)
                .where("team_unique_id = ?", team_unique_id)
                .orderBy("creation_time DESC")
                .executeSingle();
        if (messageTable != null) {
            return getTeamMessageObject(messageTable);
        }
        return null;
    }

    /**
     * Returns the newest row whose viewed is exactly "1"; rows holding "0" or NULL are skipped.
     * Returns null when none match.
     */
    public static TeamMessages getLastViewedMessageByTeamUniqueIdFromTeam(String team_unique_id) {
        MessageTable messageTable = new Select()
                .from(MessageTable.class)
                .where("team_unique_id = ? AND viewed = ?", team_unique_id, "1")
                .orderBy("creation_time DESC")
                .executeSingle();
        if (messageTable != null) {
            return getTeamMessageObject(messageTable);
        }
        return null;
    }

    /**
     * The query has no ordering, so if several rows share a msg_unique_id, the first row the
     * database returns wins. Returns null when the id is absent.
     */
    public static TeamMessages getMessageByMessageUniqueId(String messageUniqueId) {
        MessageTable messageTable = new Select()
                .from(MessageTable.class)
                .where("msg_unique_id = ?", messageUniqueId)
                .executeSingle();
        if (messageTable != null) {
            return getTeamMessageObject(messageTable);
        }
        return null;
    }

    //All recently Played Video
    public static ArrayList<TeamMessages> getRecentPlayedVideoList() {
        ArrayList<TeamMessages> messageList = new ArrayList<>();
        // Joins videoDuration to message by unique id and keeps only entries whose message exists
        // locally. Results come newest vdu.created_at first, at most 50. For example, 60 played
        // entries with 4 pointing at ids absent from message yield the 50 newest of the other 56.
        List<MessageTable> playedVideoMessageTables = SQLiteUtils.rawQuery(MessageTable.class, "select vdu.*, msg.* from videoDuration vdu left join message msg on vdu.message_unique_id = msg.msg_unique_id where vdu.message_unique_id NOT NULL and msg.msg_unique_id not null order by vdu.created_at desc limit 50\n", new String[]{});
        if (playedVideoMessageTables != null) {
            for (int i = 0; i < playedVideoMessageTables.size(); i++) {
                messageList.add(getTeamMessageObject(playedVideoMessageTables.get(i)));
            }
        }
        return messageList;
    }

    /**
     * Clears the messages of every team, with no TeamDAO update.
     */
    public static void deleteAllMessages() {
        new Delete().from(MessageTable.class).execute();
    }

    /**
     * The delete runs only when the select returns a list. Any exception is printed and swallowed,
     * so the caller cannot tell whether rows were removed.
     */
    public static void deleteMessageForTeam(String team_unique_id) {
        try {
            List<MessageTable> messageTables = new Select().from(MessageTable.class).where("team_unique_id = ?", team_unique_id).orderBy("creation_time DESC").execute();
            if (messageTables != null) {
                new Delete().from(MessageTable.class).where("team_unique_id = ? ", team_unique_id).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames every row that has the bean's message_id, whatever its data type. All other bean
     * fields are ignored.
     */
    public static void updateMessage(MessageTable bean) {
        new Update(MessageTable.class).set("Name=?", bean.getName()).where("message_id=?", bean.getMessage_id()).execute();
    }

    /**
     * Rows that share the message_id but have another data type are left in place.
     */
    public static void deleteMessageByMessageIdAndDataType(String message_id, String data_type) {
        new Delete().from(MessageTable.class).where("message_id = ? AND data_type = ?", message_id, data_type).execute();
    }

    /**
     * The mapping is by position, so the arguments must follow the TeamMessages constructor order
     * (attachment_id before sender, team_id after sender_logo). Swapping two arguments of the same
     * type would still compile. The viewed flag is not carried over.
     */
    public static TeamMessages getTeamMessageObject(MessageTable table) {
        return new TeamMessages(table.getMessage_id(),
                table.getName(),
                table.getType(),
                table.getCreated_by(),
                table.getCreation_time(),
                table.getFile_name_new(),
                table.getAttachment_id(),
                table.getSender(),
                table.getData_type(),
                table.getSender_logo(),
                table.getTeam_id(),
                table.getAttachment_size_bytes(),
                table.getTeam_unique_id(),
                table.getMsg_unique_id(),
                table.getParent_message_unique_id(),
                table.getPinned(),
                table.getMsg_simple_unique_id());
    }

    /**
     * Returns the team's pinned ("1") messages, newest first, or an empty list when there are
     * none.
     */
    public static ArrayList<TeamMessages> getStarredMessageListByTeamUniqueId(String team_unique_id) {
        ArrayList<TeamMessages> messageList = new ArrayList<>();
        List<MessageTable> messageTables = new Select().from(MessageTable.class).where("team_unique_id = ? AND pinned = ?", team_unique_id, "1").orderBy("creation_time DESC").execute();
        if (messageTables != null) {
            for (int i = 0; i < messageTables.size(); i++) {
                messageList.add(getTeamMessageObject(messageTables.get(i)));
            }
        }
        return messageList;
    }


}
