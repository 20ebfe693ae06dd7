/*
 * Checks the app's DAO classes on the database that the app's content provider opens before each
 * test: how repeated card members and comments are saved, how a failed nested save of card columns
 * undoes the whole save, how team lists are ordered and filtered, and how a team's newest message
 * is found. The team, column and bug helpers build the model objects, and each test writes through
 * a DAO and reads back through its queries.
 */
package com.norravio.bugcutter.DbHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norravio.bugcutter.DbHandler.dbDao.CardListDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CardMemberDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CommentsDAO;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.model.Bugs;
import com.norravio.bugcutter.model.CardList;
import com.norravio.bugcutter.model.CardMembers;
import com.norravio.bugcutter.model.Comments;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The DAOs over the ActiveAndroid stand-in, with the database the manifest's provider opens. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void openDatabase() {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.norravio.bugcutter");
    }

    /**
     * The unique id also forms the id and the name, so "a" gives id "a-id" and name "Team a"; only
     * the user type and the last-message time vary between calls.
     */
    private static Teams team(String uniqueId, String userType, String lastMessageTime) {
        return new Teams(uniqueId + "-id", "Team " + uniqueId, "", "private", "2026-01-01 10:00:00", "", "owner",
                userType, uniqueId, "team", "", lastMessageTime, "", "1", "1", "1", "");
    }

    /**
     * A null bugs array leaves the column's bug list null, which is how the rollback test makes
     * the inner save fail.
     */
    private static CardList column(String status, Bugs... bugs) {
        CardList column = new CardList();
        column.setStatus(status);
        column.setStatus_name("Column " + status);
        column.setBugs(bugs == null ? null : new ArrayList<>(Arrays.asList(bugs)));
        return column;
    }

    /**
     * Every bug belongs to project "7", which the rollback test's search relies on; the id is
     * appended to a fixed prefix to give each bug its own creation time.
     */
    private static Bugs bug(String id, String status) {
        Bugs bug = new Bugs();
        bug.setBug_id(id);
        bug.setBug_name("Card " + id);
        bug.setStatus_id(status);
        bug.setProject_id("7");
        bug.setCreation_time("2026-01-0" + id + " 10:00:00");
        return bug;
    }

    @Test
    public void uniqueColumnsReplaceOrIgnoreAsTheirTableDeclares() {
        // The same member id is saved for two bugs; afterwards the first bug has none, so the
        // second save replaced the row rather than adding one.
        CardMembers member = new CardMembers();
        member.setMember_id("m1");
        member.setName("Ann");
        CardMemberDAO.addCardMember(member, "bug-1");
        CardMemberDAO.addCardMember(member, "bug-2");
        assertEquals(0, CardMemberDAO.getCardMembersList("bug-1").size());
        assertEquals(1, CardMemberDAO.getCardMembersList("bug-2").size());

        // Both comments use id "c1"; the first description survives, so a repeated comment id is
        // ignored rather than replaced.
        Comments first = new Comments();
        first.setComment_id("c1");
        first.setComment_description("first");
        Comments second = new Comments();
        second.setComment_id("c1");
        second.setComment_description("second");
        CommentsDAO.addComments(first, "bug-1");
        CommentsDAO.addComments(second, "bug-1");
        ArrayList<Comments> comments = CommentsDAO.getCommentList("bug-1");
        assertEquals(1, comments.size());
        assertEquals("first", comments.get(0).getComment_description());
    }

    @Test
    public void failedInnerTransactionRollsBackTheOuterOne() {
        CardListDAO.addCardList(new ArrayList<>(Arrays.asList(column("1", bug("1", "1")))), "7");
        assertEquals(1, CardListDAO.getCardList("7").size());

        // The second column has no bugs list, so BugsDAO.addBugs fails inside CardListDAO's transaction.
        CardListDAO.addCardList(new ArrayList<>(Arrays.asList(column("2", bug("2", "2")), column("3", (Bugs[]) null))), "8");
        // Column "2" was saved before the failing column in the same call, yet project "8" has no
        // columns: the outer save was undone as a whole.
        assertTrue(CardListDAO.getCardList("8").isEmpty());
        // Bug 2 has project id "7", so if its save had survived, searching project 7 for its name
        // would return it in the first column.
        assertTrue(CardListDAO.getSearchCardList("7", "Card 2").get(0).getBugs().isEmpty());
    }

    @Test
    public void teamQueriesFilterAndOrder() {
        TeamDAO.addTeamList(new ArrayList<>(Arrays.asList(
                team("a", "1", "2026-01-01 09:00:00"),
                team("b", "3", "2026-01-03 09:00:00"),
                team("c", "2", "2026-01-02 09:00:00"))));

        // Ordered by newest last-message time first: b (third day), then c (second), then a
        // (first).
        ArrayList<Teams> all = TeamDAO.getTeamList();
        assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(all.get(0).getTeam_unique_id(),
                all.get(1).getTeam_unique_id(), all.get(2).getTeam_unique_id()));

        // Team b, the only one with user type "3", is left out.
        ArrayList<Teams> canPost = TeamDAO.getTeamListHasAccessSendMessage();
        assertEquals(2, canPost.size());
        for (Teams team : canPost) {
            assertTrue(!"3".equals(team.getUser_type()));
        }

        // One row per team: saving a team again replaces it.
        TeamDAO.addTeam(team("a", "2", "2026-01-04 09:00:00"));
        assertEquals(3, TeamDAO.getTeamList().size());
        assertEquals("2", TeamDAO.getTeamByUniqueId("a").getUser_type());
    }

    @Test
    public void lastMessageOfATeamIsItsNewest() {
        TeamDAO.addTeam(team("a", "1", ""));
        assertNull(MessageDAO.getLastMessageByTeamUniqueIdFromTeam("a"));
        // Times are stored out of order, so the lookups below must compare times; the team's own
        // last-message time, checked at the end, follows the message stored last, which is the
        // oldest.
        for (String time : new String[]{"2026-01-02 10:00:00", "2026-01-03 10:00:00", "2026-01-01 10:00:00"}) {
            MessageDAO.addMessage(new TeamMessages(time, "sent " + time, "text", "u1", time, "", "", "Ann", "team", "",
                    "a-id", "", "a", "msg " + time, "", "0", ""));
        }
        assertEquals("sent 2026-01-03 10:00:00", MessageDAO.getLastMessageByTeamUniqueIdFromTeam("a").getName());
        assertEquals("sent 2026-01-03 10:00:00", MessageDAO.getLastMessageFromTeam("a-id", "team").getName());
        assertEquals(3, MessageDAO.getMessageList("a-id", "team").size());
        // Storing a message moves its team's last-message time.
        assertEquals("2026-01-01 10:00:00", TeamDAO.getTeamByUniqueId("a").getMsg_creation_time());
    }
}
