/*
 * Stores card lists, each a status id and name belonging to a board, together with the bugs inside
 * them, and rebuilds that nested structure on read. A list row holds the board id, and its bugs
 * are fetched from BugsDAO by matching status_id, so reads link the two tables through the status
 * value. Deleting a board removes its list rows by board_id and its bugs by project_id, using the
 * same id for both.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.CardListTable;
import com.norravio.bugcutter.model.CardList;

import java.util.ArrayList;
import java.util.List;

public class CardListDAO {


    public static void addCardList(ArrayList<CardList> cardList, String boardId) {

        ActiveAndroid.beginTransaction();
        try {

            for (int i = 0; i < cardList.size(); i++) {

                CardList cardListPOJO = cardList.get(i);

                CardListTable cardListTable = new CardListTable();

                cardListTable.setBoard_id(boardId);
                cardListTable.setStatus(cardListPOJO.getStatus());
                cardListTable.setStatus_name(cardListPOJO.getStatus_name());
                cardListTable.save();

                // The list's bugs are saved through BugsDAO.addBugs, which opens its own
                // transaction inside this one and catches its own exceptions.
                BugsDAO.addBugs(cardListPOJO.getBugs());
            }

            // Reached only if every list row and bug call returned normally; otherwise
            // endTransaction drops the list rows saved in this batch.
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }


    }

    /**
     * Saves only the list row, with no transaction. Any bugs held in cardListPOJO are not stored.
     */
    public static void addCard(CardList cardListPOJO, String boardId) {

        CardListTable cardListTable = new CardListTable();
        cardListTable.setStatus(cardListPOJO.getStatus());
        cardListTable.setStatus_name(cardListPOJO.getStatus_name());
        cardListTable.setBoard_id(boardId);
        cardListTable.save();

    }

    public static ArrayList<CardList> getCardList(String boardId) {

        ArrayList<CardList> cardListArrayList = new ArrayList<CardList>();

        // There is no orderBy, so lists come back in the database's default row order.
        List<CardListTable> cardListTableList = new Select().from(CardListTable.class).where("board_id =?", boardId).execute();

        if (cardListTableList != null) {

            for (int i = 0; i < cardListTableList.size(); i++) {

                CardList cardListPOJO = new CardList();
                CardListTable cardListTable = cardListTableList.get(i);

                cardListPOJO.setStatus(cardListTable.getStatus());
                cardListPOJO.setStatus_name(cardListTable.getStatus_name());

                // Each list runs its own bug query by status id, so n lists cost n + 1 queries.
                cardListPOJO.setBugs(BugsDAO.getBugList(cardListTable.getStatus()));

                cardListArrayList.add(cardListPOJO);
            }

        }

        return cardListArrayList;
    }

    public static ArrayList<CardList> getSearchCardList(String boardId, String searchText) {

        ArrayList<CardList> cardListArrayList = new ArrayList<CardList>();

        List<CardListTable> cardListTableList = new Select().from(CardListTable.class).where("board_id =?", boardId).execute();

        if (cardListTableList != null) {

            for (int i = 0; i < cardListTableList.size(); i++) {

                CardList cardListPOJO = new CardList();
                CardListTable cardListTable = cardListTableList.get(i);

                cardListPOJO.setStatus(cardListTable.getStatus());
                cardListPOJO.setStatus_name(cardListTable.getStatus_name());

                // Each list keeps only the bugs whose name contains searchText. Lists with no
                // match still appear in the result, with an empty bug list.
                cardListPOJO.setBugs(BugsDAO.getSearchedBugList(cardListTable.getStatus(), searchText));

                cardListArrayList.add(cardListPOJO);
            }

        }

        return cardListArrayList;
    }


    /**
     * Empties the card list table for all boards. There is no catch, so errors reach the caller.
     */
    public static void deleteAllCards() {

        new Delete().from(CardListTable.class).execute();


    }


    public static void deleteCardAndBugsByProjectId(String boardId) {

        // This delete is not caught, so if it throws, the bug delete below does not run.
        new Delete().from(CardListTable.class).where("board_id=?", boardId).execute();


        // Bugs are deleted by project_id using the board id, which matches only because bugs are
        // stored with project_id equal to that board id.
        BugsDAO.deleteBugsByProjectId(boardId);

    }


}
