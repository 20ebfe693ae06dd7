/*
 * Copies team members into rows keyed by a board id and reads them back, converting between the
 * TeamMembers model and BoardMembersTable rows. The board id is stored in the project_id column,
 * so inserts, queries by board and deletes by project id all use the same key. Bulk inserts run in
 * one transaction, and failures are printed rather than thrown.
 */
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
     * Each member becomes a new row. Nothing here removes the rows already stored for the board,
     * so callers that refresh a board clear it first, for example with
     * deleteBoardMemberByProjectId.
     */
    public static void addBoardMembers(ArrayList<TeamMembers> teamMembers, String boardId) {

        ActiveAndroid.beginTransaction();
        try {

            for (int i = 0; i < teamMembers.size(); i++) {

                TeamMembers teamMemberPOJO = teamMembers.get(i);
                BoardMembersTable boardMemberTable = new BoardMembersTable();
                boardMemberTable.setName(teamMemberPOJO.getName());
                boardMemberTable.setMember_id(teamMemberPOJO.getMember_id());
                boardMemberTable.setProject_id(boardId);
                boardMemberTable.setUser_id(teamMemberPOJO.getUser_id());
                boardMemberTable.setUser_logo(teamMemberPOJO.getUser_logo());
                boardMemberTable.save();
            }
            // Marking the transaction successful before endTransaction commits every saved row. If
            // any save throws, this line is skipped, and the finally block ends the transaction
            // without committing, so none of the batch is kept. The caller is not told, because
            // the exception is only printed.
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    public static ArrayList<TeamMembers> getBoardMembersList(String boardId) {
        ArrayList<TeamMembers> teamMembersArrayList = new ArrayList<>();
        // Rows are sorted by Name ascending. Name, user id, logo and member id are copied back,
        // but the board id is not set on the returned objects.
        List<BoardMembersTable> boardMembersTableList = new Select().from(BoardMembersTable.class).where("project_id = ?", boardId).orderBy("Name ASC").execute();
        // A null result leaves the list empty, so callers always get a list.
        if (boardMembersTableList != null) {
            for (int i = 0; i < boardMembersTableList.size(); i++) {
                TeamMembers teamMembersPOJO = new TeamMembers();
                BoardMembersTable boardMemberTable = boardMembersTableList.get(i);
                teamMembersPOJO.setName(boardMemberTable.getName());
                teamMembersPOJO.setUser_id(boardMemberTable.getUser_id());
                teamMembersPOJO.setUser_logo(boardMemberTable.getUser_logo());
                teamMembersPOJO.setMember_id(boardMemberTable.getMember_id());

                teamMembersArrayList.add(teamMembersPOJO);
            }
        }
        return teamMembersArrayList;
    }

    /**
     * Empties the whole board member table for every board, not for one board only.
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
