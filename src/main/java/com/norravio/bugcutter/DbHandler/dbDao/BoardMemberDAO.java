package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.BoardMembersTable;
import com.norravio.bugcutter.model.TeamMembers;

import java.util.ArrayList;
import java.util.List;

public class BoardMemberDAO {


    /**
     * Writes all members in one transaction; any exception is printed and the transaction ends
     * without being marked successful, so none of the rows are kept. Existing rows are not removed
     * first, so repeated calls add duplicates.
     */
    public static void addBoardMembers(ArrayList<TeamMembers> teamMembers, String boardId) {

        ActiveAndroid.beginTransaction();
        try {

            for (int i = 0; i < teamMembers.size(); i++) {

                TeamMembers teamMemberPOJO = teamMembers.get(i);
                BoardMembersTable teamMemberTable = new BoardMembersTable();
                teamMemberTable.setName(teamMemberPOJO.getName());
                teamMemberTable.setMember_id(teamMemberPOJO.getMember_id());
                teamMemberTable.setProject_id(boardId);
                teamMemberTable.setUser_id(teamMemberPOJO.getUser_id());
                teamMemberTable.setUser_logo(teamMemberPOJO.getUser_logo());
                teamMemberTable.save();
            }
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * Returns members sorted by name; an unknown board gives an empty list, never null.
     */
    public static ArrayList<TeamMembers> getBoardMembersList(String boardId) {
        ArrayList<TeamMembers> teamMembersArrayList = new ArrayList<>();
        List<BoardMembersTable> boardMembersTableList = new Select().from(BoardMembersTable.class).where("project_id = ?", boardId).orderBy("Name ASC").execute();
        if (boardMembersTableList != null) {
            for (int i = 0; i < boardMembersTableList.size(); i++) {
                TeamMembers teamMembersPOJO = new TeamMembers();
                BoardMembersTable teamMemberTable = boardMembersTableList.get(i);
                teamMembersPOJO.setName(teamMemberTable.getName());
                teamMembersPOJO.setUser_id(teamMemberTable.getUser_id());
                teamMembersPOJO.setUser_logo(teamMemberTable.getUser_logo());
                teamMembersPOJO.setMember_id(teamMemberTable.getMember_id());

                teamMembersArrayList.add(teamMembersPOJO);
            }
        }
        return teamMembersArrayList;
    }

    /**
     * Clears the members of every board, not just one.
     */
    public static void removeBoardMember() {

        try {
            new Delete().from(BoardMembersTable.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deleteBoardMemberByProjectId(String projectId) {

        try {
            new Delete().from(BoardMembersTable.class).where("project_id=?", projectId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
