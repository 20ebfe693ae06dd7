/*
 * Static helpers that store and read team members per project in the TeamMembersTable
 * ActiveAndroid model. Inserts tag each row with the project id passed in by the caller, and both
 * reads filter on that same project_id. Reads map each row back to a TeamMembers object holding
 * name, user id, logo and member id. One read also checks the board_member table through raw SQL
 * to leave out users already on that project's board.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.DbHandler.dbModel.TeamMembersTable;
import com.norravio.bugcutter.model.TeamMembers;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberDAO {


    /**
     * Saves all members under projectId in one transaction. The project id comes from the
     * parameter, not from the member objects. Any exception is printed and swallowed;
     * endTransaction then runs without setTransactionSuccessful, so none of the batch is kept and
     * the caller gets no signal of the failure.
     */
    public static void addTeamMembers(ArrayList<TeamMembers> teamMembersList, String projectId) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < teamMembersList.size(); i++) {
                TeamMembers teamMembers = teamMembersList.get(i);
                TeamMembersTable teamMembersTable = new TeamMembersTable();
                teamMembersTable.setName(teamMembers.getName());
                teamMembersTable.setMember_id(teamMembers.getMember_id());
                teamMembersTable.setProject_id(projectId);
                teamMembersTable.setUser_id(teamMembers.getUser_id());
                teamMembersTable.setUser_logo(teamMembers.getUser_logo());
                teamMembersTable.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Returns the project's members sorted by Name ascending. A project with no rows gives an
     * empty list, never null. Exceptions from the query are not caught.
     */
    public static ArrayList<TeamMembers> getTeamMembersList(String projectId) {
        ArrayList<TeamMembers> teamMembersList = new ArrayList<>();
        List<TeamMembersTable> teamMembersTableList = new Select().from(TeamMembersTable.class)
                .where("project_id = ?", projectId)
                .orderBy("Name ASC")
                .execute();
        if (teamMembersTableList != null) {
            for (int i = 0; i < teamMembersTableList.size(); i++) {
                TeamMembers teamMembers = new TeamMembers();
                TeamMembersTable teamMembersTable = teamMembersTableList.get(i);
                teamMembers.setName(teamMembersTable.getName());
                teamMembers.setUser_id(teamMembersTable.getUser_id());
                teamMembers.setUser_logo(teamMembersTable.getUser_logo());
                teamMembers.setMember_id(teamMembersTable.getMember_id());
                teamMembersList.add(teamMembers);
            }
        }
        return teamMembersList;
    }

    // Team members of the project who are not yet board members of it
    public static ArrayList<TeamMembers> getUniqueTeamMembersList(String projectId) {
        ArrayList<TeamMembers> teamMembersList = new ArrayList<>();
        // projectId is bound to both placeholders, so the outer filter and the board_member
        // subquery refer to the same project. A user who sits only on another project's board
        // still appears in the result.
        List<TeamMembersTable> teamMembersTableList = SQLiteUtils.rawQuery(TeamMembersTable.class,
                "SELECT * from team_member WHERE project_id = ? and user_id NOT IN " +
                        "(SELECT user_id from board_member WHERE project_id = ? ) ORDER BY name ASC", new String[]{projectId, projectId});

        if (teamMembersTableList != null) {
            for (int i = 0; i < teamMembersTableList.size(); i++) {
                TeamMembers teamMembers = new TeamMembers();
                TeamMembersTable teamMembersTable = teamMembersTableList.get(i);
                teamMembers.setName(teamMembersTable.getName());
                teamMembers.setUser_id(teamMembersTable.getUser_id());
                teamMembers.setUser_logo(teamMembersTable.getUser_logo());
                teamMembers.setMember_id(teamMembersTable.getMember_id());
                teamMembersList.add(teamMembers);
            }
        }
        return teamMembersList;
    }

    /**
     * Clears members of every project at once. deleteTeamMemberByProjectId below is the
     * per-project version, and it prints and swallows any exception.
     */
    public static void removeTeamMember() {
        new Delete().from(TeamMembersTable.class).execute();
    }

    public static void deleteTeamMemberByProjectId(String projectId) {
        try {
            new Delete().from(TeamMembersTable.class).where("project_id=?", projectId).execute();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
