/*
 * Static helpers that move team records between the Teams objects used by the app and rows of the
 * TeamsTable ActiveAndroid model. Writes copy fields from a Teams object into a fresh TeamsTable
 * row and save it. Reads run a Select or raw SQL query and rebuild Teams objects through the
 * 17-argument constructor. That constructor takes base64_image, which neither insert method
 * writes. Every update, and the single-team delete, matches rows by team_unique_id, which ties
 * rows from addTeam or addTeamList to later calls such as updateTeamImageBase64. The class keeps
 * no state of its own; all shared state lives in the database.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.DbHandler.dbModel.MessageTable;
import com.norravio.bugcutter.DbHandler.dbModel.TeamsTable;
import com.norravio.bugcutter.model.Teams;

import java.util.ArrayList;
import java.util.List;

public class TeamDAO {


    /**
     * Inserts one row per list entry inside a single transaction. If any save throws, the finally
     * block ends the transaction without setTransactionSuccessful, so the whole batch is rolled
     * back and the exception reaches the caller. An empty list commits an empty transaction.
     * created_by is stored here but never read back by the query methods below, and base64_image
     * is left unset.
     */
    public static void addTeamList(ArrayList<Teams> teamsList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < teamsList.size(); i++) {
                TeamsTable teamsTable = new TeamsTable();
                teamsTable.setTeam_id(teamsList.get(i).getId());
                teamsTable.setName(teamsList.get(i).getName());
                teamsTable.setDescription(teamsList.get(i).getDescription());
                teamsTable.setCreated_by(teamsList.get(i).getCreated_by());
                teamsTable.setVisibility(teamsList.get(i).getVisibility());
                teamsTable.setCreation_time(teamsList.get(i).getCreation_time());
                teamsTable.setTeam_logo(teamsList.get(i).getTeam_logo());
                teamsTable.setUser_name(teamsList.get(i).getUser_name());
                teamsTable.setUser_type(teamsList.get(i).getUser_type());
                teamsTable.setTeam_unique_id(teamsList.get(i).getTeam_unique_id());
                teamsTable.setData_type(teamsList.get(i).getData_type());
                teamsTable.setMessage(teamsList.get(i).getMessage());
                teamsTable.setMsg_creaton_time(teamsList.get(i).getMsg_creation_time());
                teamsTable.setType(teamsList.get(i).getType());
                teamsTable.setShow_team_member_name(teamsList.get(i).getShow_team_member_name());
                teamsTable.setScreenshot_enable(teamsList.get(i).getScreenshot_enable());
                teamsTable.setShow_team_notification(teamsList.get(i).getShow_team_notification());
                teamsTable.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Must run even when a save throws, otherwise the transaction would stay open on the
            // database.
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Returns every stored team, newest msg_creaton_time first, so list order follows that column
     * rather than insertion order. An empty table yields an empty list. Any exception during the
     * query or the mapping is printed and the method returns null, so callers need to handle both
     * results.
     */
    public static ArrayList<Teams> getTeamList() {
        try {

            ArrayList<Teams> teamsList = new ArrayList<>();
            List<TeamsTable> teamsTableList = new Select()
                    .from(TeamsTable.class)
                    .orderBy("msg_creaton_time DESC")
                    .execute();


            if (teamsTableList != null) {
                for (int i = 0; i < teamsTableList.size(); i++) {
                    TeamsTable teamsTable = teamsTableList.get(i);
                    Teams teams = new Teams(teamsTable.getTeam_id(), teamsTable.getName(), teamsTable.getDescription(), teamsTable.getVisibility(),
                            teamsTable.getCreation_time(), teamsTable.getTeam_logo(),
                            teamsTable.getUser_name(), teamsTable.getUser_type(), teamsTable.getTeam_unique_id(),
                            teamsTable.getData_type(), teamsTable.getMessage(), teamsTable.getMsg_creaton_time(),
                            teamsTable.getType(), teamsTable.getShow_team_member_name(), teamsTable.getScreenshot_enable(),
                            teamsTable.getShow_team_notification(), teamsTable.getBase64_image());
                    teamsList.add(teams);
                }
            }
            return teamsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same mapping as getTeamList but keeps only rows whose user_type is not "3", and has
     * no ORDER BY. Rows with a NULL user_type are dropped too, because a SQL comparison with NULL
     * is never true. Returns null on any exception.
     */
    public static ArrayList<Teams> getTeamListHasAccessSendMessage() {
        try {
            ArrayList<Teams> teamsList = new ArrayList<>();
            List<TeamsTable> teamsTableList = new Select()
                    .from(TeamsTable.class)
                    .where("user_type !=?", "3")
                    .execute();


            if (teamsTableList != null) {
                for (int i = 0; i < teamsTableList.size(); i++) {
                    TeamsTable teamsTable = teamsTableList.get(i);
                    Teams teams = new Teams(teamsTable.getTeam_id(), teamsTable.getName(), teamsTable.getDescription(), teamsTable.getVisibility(),
                            teamsTable.getCreation_time(), teamsTable.getTeam_logo(),
                            teamsTable.getUser_name(), teamsTable.getUser_type(), teamsTable.getTeam_unique_id(),
                            teamsTable.getData_type(), teamsTable.getMessage(), teamsTable.getMsg_creaton_time(),
                            teamsTable.getType(), teamsTable.getShow_team_member_name(), teamsTable.getScreenshot_enable()
                            , teamsTable.getShow_team_notification(), teamsTable.getBase64_image());
                    teamsList.add(teams);
                }
            }
            return teamsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up one team by team_unique_id. With no match it returns the blank Teams from the
     * no-argument constructor rather than null, so a null check cannot detect a missing team. If
     * several rows share the id, executeSingle returns only the first. Exceptions are not caught
     * here.
     */
    public static Teams getTeamByUniqueId(String teamUniqueId) {
        Teams teams = new Teams();
        TeamsTable teamsTable = new Select()
                .from(TeamsTable.class)
                .where("team_unique_id = ?", teamUniqueId)
                .executeSingle();
        if (teamsTable != null) {
            teams = new Teams(teamsTable.getTeam_id(), teamsTable.getName(), teamsTable.getDescription(),
                    teamsTable.getVisibility(),
                    teamsTable.getCreation_time(), teamsTable.getTeam_logo(),
                    teamsTable.getUser_name(), teamsTable.getUser_type(), teamsTable.getTeam_unique_id(),
                    teamsTable.getData_type(), teamsTable.getMessage(), teamsTable.getMsg_creaton_time(),
                    teamsTable.getType(), teamsTable.getShow_team_member_name(), teamsTable.getScreenshot_enable(),
                    teamsTable.getShow_team_notification(), teamsTable.getBase64_image());
        }
        return teams;
    }

    /**
     * Finds a team where both team_id and data_type match. Unlike getTeamByUniqueId, it returns
     * null when no row matches. It also returns null when the query throws, and the exception is
     * discarded without logging.
     */
    public static Teams getTeamById(String teamId, String dataType) {
        try {
            Teams teams = new Teams();
            TeamsTable teamsTable = new Select()
                    .from(TeamsTable.class)
                    .where("team_id = ? AND data_type = ?", teamId, dataType)
                    .executeSingle();
            if (teamsTable != null) {
                teams = new Teams(teamsTable.getTeam_id(), teamsTable.getName(), teamsTable.getDescription(),
                        teamsTable.getVisibility(),
                        teamsTable.getCreation_time(), teamsTable.getTeam_logo(), teamsTable.getUser_name(),
                        teamsTable.getUser_type(), teamsTable.getTeam_unique_id(),
                        teamsTable.getData_type(), teamsTable.getMessage(), teamsTable.getMsg_creaton_time(),
                        teamsTable.getType(), teamsTable.getShow_team_member_name(), teamsTable.getScreenshot_enable(),
                        teamsTable.getShow_team_notification(), teamsTable.getBase64_image());
                return teams;
            } else {
                return null;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Writes the base64 image string to every row with this team_unique_id; the read methods pass
     * it back through getBase64_image. Nothing is inserted if no row matches.
     */
    public static void updateTeamImageBase64(String base64, String team_unique_id) {
        new Update(TeamsTable.class)
                .set("base64_image = ?", base64)
                .where("team_unique_id = ?", team_unique_id)
                .execute();
    }

    /**
     * Overwriting msg_creaton_time moves the team within getTeamList, which sorts on this column
     * descending.
     */
    public static void updateMessageCreationTime(String teamUniqueId, String team_msg_creation_time) {
        System.out.println(teamUniqueId + " ------------ " + team_msg_creation_time);
        new Update(TeamsTable.class)
                .set("msg_creaton_time = ?", team_msg_creation_time)
                .where("team_unique_id = ?", teamUniqueId)
                .execute();
    }

    /**
     * Removes every team row, whatever its id or data_type.
     */
    public static void deleteAllTeams() {
        new Delete().from(TeamsTable.class).execute();
    }

    public static void deleteTeamByTeamUniqueId(String teamUniqueId) {
        new Delete().from(TeamsTable.class).where("team_unique_id = ? ", teamUniqueId).execute();
    }

    /**
     * Inserts a single team without a transaction, so a failure simply propagates. It always saves
     * a fresh TeamsTable and never looks for an existing row with the same team_unique_id. As in
     * addTeamList, created_by is stored and base64_image is left unset.
     */
    public static void addTeam(Teams teams) {
        TeamsTable teamsTable = new TeamsTable();
        teamsTable.setTeam_id(teams.getId());
        teamsTable.setName(teams.getName());
        teamsTable.setDescription(teams.getDescription());
        teamsTable.setCreated_by(teams.getCreated_by());
        teamsTable.setVisibility(teams.getVisibility());
        teamsTable.setCreation_time(teams.getCreation_time());
        teamsTable.setTeam_logo(teams.getTeam_logo());
        teamsTable.setUser_name(teams.getUser_name());
        teamsTable.setUser_type(teams.getUser_type());
        teamsTable.setTeam_unique_id(teams.getTeam_unique_id());
        teamsTable.setData_type(teams.getData_type());
        teamsTable.setMessage(teams.getMessage());
        teamsTable.setMsg_creaton_time(teams.getMsg_creation_time());
        teamsTable.setType(teams.getType());
        teamsTable.setShow_team_member_name(teams.getShow_team_member_name());
        teamsTable.setScreenshot_enable(teams.getScreenshot_enable());
        teamsTable.setShow_team_notification(teams.getShow_team_notification());
        teamsTable.save();
    }

    /**
     * Changes only the two display flags and leaves show_team_notification untouched. The two
     * values bind in order to the SET placeholders, then team_unique_id binds to the WHERE
     * placeholder.
     */
    public static void updateTeamSettings(Teams teams) {
        new Update(TeamsTable.class)
                .set("show_team_member_name = ?,screenshot_enable=?", teams.getShow_team_member_name(), teams.getScreenshot_enable())
                .where("team_unique_id = ?", teams.getTeam_unique_id())
                .execute();
    }

    /**
     * Does the same as updateTeamSettings but also writes show_team_notification. The three values
     * bind to the SET placeholders in the order written.
     */
    public static void updateTeamUserSettings(Teams teams) {
        new Update(TeamsTable.class)
                .set("show_team_member_name = ?,screenshot_enable=?,show_team_notification=?", teams.getShow_team_member_name(), teams.getScreenshot_enable(), teams.getShow_team_notification())
                .where("team_unique_id = ?", teams.getTeam_unique_id())
                .execute();
    }

    // Teams whose name matches, or that have a message whose name matches
    public static ArrayList<Teams> getTeamSearchList(String query) {
        try {
            ArrayList<Teams> list = new ArrayList<>();
            // Wrapping the query in % on both sides makes it a substring match: "bug" matches a
            // team named "Debugging" or a team with a message named "bugfix". The outer GROUP BY
            // collapses rows that share a team_unique_id into one result. Because this is raw SQL,
            // the table names team and message and the column names must match the model
            // definitions, or the query fails only at runtime.
            List<TeamsTable> teamList = SQLiteUtils.rawQuery(TeamsTable.class,
                    "SELECT * from team WHERE Name LIKE ? OR " +
                            "team_unique_id IN (SELECT team_unique_id from message where Name LIKE ? GROUP BY team_unique_id) GROUP BY team_unique_id",
                    new String[]{"%" + query + "%", "%" + query + "%"});
            if (teamList != null) {
                for (int i = 0; i < teamList.size(); i++) {
                    TeamsTable teamsTable = teamList.get(i);

                    Teams teams = new Teams(teamsTable.getTeam_id(), teamsTable.getName(), teamsTable.getDescription(),
                            teamsTable.getVisibility(),
                            teamsTable.getCreation_time(), teamsTable.getTeam_logo(), teamsTable.getUser_name(),
                            teamsTable.getUser_type(), teamsTable.getTeam_unique_id(),
                            teamsTable.getData_type(), teamsTable.getMessage(), teamsTable.getMsg_creaton_time(),
                            teamsTable.getType(), teamsTable.getShow_team_member_name(), teamsTable.getScreenshot_enable(),
                            teamsTable.getShow_team_notification(), teamsTable.getBase64_image());
                    list.add(teams);
                }
            }
            return list;
        } catch (Exception e) {
        }
        // Reached only when an exception was swallowed above, so a failed search looks the same as
        // a search with no hits.
        return new ArrayList<>();
    }


    /**
     * Joins each message chosen by the subquery (the highest message_id per team_unique_id) with
     * its team row, newest creation_time first. Because this is a left join, a message whose team
     * row is absent still appears. The result is only printed; nothing is returned or stored.
     */
    public static void getTeamListTest() {
       List<MessageTable> latestMessages = new Select("m.Name , m.creation_time ,t.*")
                .from(MessageTable.class).as("m")
                .leftJoin(TeamsTable.class).as("t")
                .on("m.team_unique_id = t.team_unique_id")
                .where("m.message_id in (select max(message_id) from message tmt group by tmt.team_unique_id)")
                .orderBy("m.creation_time DESC")
                .execute();

        System.out.println(latestMessages.toString());
    }


}
