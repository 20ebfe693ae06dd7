/*
 * Keeps the members assigned to each bug as CardMembersTable rows keyed by bug_id, in the same
 * shape BoardMemberDAO uses for boards. Members can be saved in bulk inside one transaction or one
 * at a time. They can be removed per user and bug, per bug, or all at once, and are read back
 * sorted by name.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.CardMembersTable;
import com.norravio.bugcutter.model.CardMembers;

import java.util.ArrayList;
import java.util.List;

public class CardMemberDAO {


    /**
     * Adds one row per member under bugId without removing the rows already stored for that bug,
     * so repeating the call stores the same members again.
     */
    public static void addCardMembers(ArrayList<CardMembers> cardMembersArrayList, String bugId) {

        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < cardMembersArrayList.size(); i++) {

                CardMembers cardMembersPOJO = cardMembersArrayList.get(i);
                CardMembersTable cardMembersTable = new CardMembersTable();
                cardMembersTable.setName(cardMembersPOJO.getName());
                cardMembersTable.setMember_id(cardMembersPOJO.getMember_id());
                cardMembersTable.setBug_id(bugId);
                cardMembersTable.setUser_id(cardMembersPOJO.getUser_id());
                cardMembersTable.setUser_logo(cardMembersPOJO.getUser_logo());
                cardMembersTable.save();
            }
            // Commits the batch only when every save succeeded. If a save throws, the catch prints
            // the error and the finally block ends the transaction without committing.
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Single insert with no transaction or catch, so a failing save reaches the caller.
     */
    public static void addCardMember(CardMembers cardMembersPOJO, String bugId) {

        CardMembersTable cardMembersTable = new CardMembersTable();
        cardMembersTable.setName(cardMembersPOJO.getName());
        cardMembersTable.setMember_id(cardMembersPOJO.getMember_id());
        cardMembersTable.setBug_id(bugId);
        cardMembersTable.setUser_id(cardMembersPOJO.getUser_id());
        cardMembersTable.setUser_logo(cardMembersPOJO.getUser_logo());
        cardMembersTable.save();

    }

    public static void removeCardMember(String userId, String bugId) {

        // Narrows the delete by bug_id and then by user_id through two chained where calls, each
        // binding its own argument. There is no catch, so errors propagate.
        new Delete().from(CardMembersTable.class).where("bug_id=?", bugId).where("user_id=?", userId).execute();

    }

    /**
     * Returns the bug's members sorted by Name ascending, or an empty list when none are stored.
     * The bug id is not copied into the returned objects.
     */
    public static ArrayList<CardMembers> getCardMembersList(String bugId) {

        ArrayList<CardMembers> cardMembersArrayList = new ArrayList<>();

        List<CardMembersTable> cardMembersTableList = new Select().from(CardMembersTable.class).where("bug_id = ?", bugId).orderBy("Name ASC").execute();

        if (cardMembersTableList != null) {

            for (int i = 0; i < cardMembersTableList.size(); i++) {

                CardMembers cardMembersPOJO = new CardMembers();
                CardMembersTable cardMembersTable = cardMembersTableList.get(i);
                cardMembersPOJO.setName(cardMembersTable.getName());
                cardMembersPOJO.setUser_id(cardMembersTable.getUser_id());
                cardMembersPOJO.setUser_logo(cardMembersTable.getUser_logo());
                cardMembersPOJO.setMember_id(cardMembersTable.getMember_id());

                cardMembersArrayList.add(cardMembersPOJO);
            }

        }

        return cardMembersArrayList;
    }

    /**
     * This overload takes no arguments and empties the whole card member table for every bug,
     * unlike removeCardMember(userId, bugId), which targets one user on one bug.
     */
    public static void removeCardMember() {

        try {
            new Delete().from(CardMembersTable.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes every member row of one bug. Failures are printed and ignored.
     */
    public static void deleteCardMemberByBugId(String bugId) {

        try {
            new Delete().from(CardMembersTable.class).where("bug_id=?", bugId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
