/*
 * Opens the search screen under Robolectric with a page name (board, team or team_member) and an
 * optional team in its launch bundle, then types queries into the search view and presses the
 * keyboard's search key. Board rows come from the local board table first and from the server once
 * it answers, so checks on server results poll with TestHost.waitUntil, and every check reads rows
 * through the shared rows helper. The tests cover the favourite toggle on board rows, the server's
 * spelling correction for teams, adding a found member to a team, and which queries the history
 * keeps.
 */
package com.norravio.bugcutter.Activity;

import static android.os.Looper.getMainLooper;
import static com.norravio.bugcutter.Activity.ProjectListNewActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.DbHandler.dbDao.ProjectDAO;
import com.norravio.bugcutter.DbHandler.dbDao.SearchHistoryDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.Teams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The search screen: boards, teams and members to add, each query kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /**
     * Packs the page and team into a bundle under the bundle extra; the team is null for board and
     * team searches.
     */
    private static SearchActivity open(String page, Teams team) {
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putParcelable("data", team);
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    /** The search view's bar: home button, text box, clear button. */
    private static EditText box(SearchActivity search) {
        // Relies on the search view's layout, where the first child is the bar and the bar's
        // second child is the text box; reordering that layout breaks every test here.
        return (EditText) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.searchview)).getChildAt(0)).getChildAt(1);
    }

    /** Types the query and presses the keyboard's search key. */
    private static void search(SearchActivity search, String query) {
        box(search).setText(query);
        // onEditorAction with the search action runs the box's editor listener as pressing the key
        // would; setText alone does not start a search.
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String board(String userId, String name) throws Exception {
        host.post("board_insert", "user_id", userId, "board_name", name);
        // Creates the board on the server, then looks it up by name and returns the project_id of
        // the first match.
        return host.post("boardDetails", "user_id", userId, "board_name_contains", name).getAsJsonObject("responseData")
                .getAsJsonArray("projects").get(0).getAsJsonObject().get("project_id").getAsString();
    }

    @Test
    public void boardsShowTheLocalMatchFirstThenThePublicBoards() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        // Another user's board on the server is the public match, and the local table gets a board
        // marked favourite for the signed-in user.
        board(host.signUp("Bob", "bob@example.com"), "Roadmap 2026");
        Projects mine = new Projects();
        mine.setProject_id("90");
        mine.setProject_name("Roadmap draft");
        mine.setFavourite("1");
        ProjectDAO.addProjectList(new ArrayList<>(List.of(mine)));
        SearchActivity search = open("board", null);
        RecyclerView list = search.findViewById(R.id.rv_projects);
        search(search, "road");
        // The local match is shown at once, before the server answers, so no wait is needed.
        assertEquals(List.of("Roadmap draft"), rows(list, R.id.project_name));
        ImageView favourite = list.getChildAt(0).findViewById(R.id.favourite);
        assertEquals(R.drawable.favorite_red, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // When the server answers, its results replace the local ones in the same row views.
        TestHost.waitUntil(() -> rows(list, R.id.project_name).equals(List.of("Roadmap 2026")));
        // Each row shows its own board's favourite, also in a row that showed another board.
        assertEquals(R.drawable.favorite, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        // The favourite icon follows the server, which toggles it, and so does the row bound again.
        favourite.performClick();
        // The icon changes only after the server answers the toggle, hence the wait.
        TestHost.waitUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.favorite_red);
        // Rebinding through the adapter and laying out again must keep the red icon, which shows
        // the row's bound data was updated and not just the view.
        list.getAdapter().notifyDataSetChanged();
        rows(list, R.id.project_name);
        assertEquals(R.drawable.favorite_red, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.favourite)).getDrawable()).getCreatedFromResId());
        // A second tap toggles it back to the plain icon.
        favourite.performClick();
        TestHost.waitUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.favorite);
    }

    @Test
    public void teamsOfferTheServersCorrectionWhichCanBeTapped() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        String bob = host.signUp("Bob", "bob@example.com");
        // The team belongs to another user and is public, so the signed-in user's search can find
        // it.
        String team = host.post("team_update", "user_id", bob, "team_name", "Designers", "team_visibility", "public")
                .getAsJsonObject("responseData").getAsJsonObject("team").get("Id").getAsString();
        SearchActivity search = open("team", null);
        RecyclerView list = search.findViewById(R.id.rv_projects);
        TextView didYouMean = search.findViewById(R.id.query_text);
        // The misspelled query returns no rows, but the server's suggested name appears in the
        // correction line.
        search(search, "Desginers");
        TestHost.waitUntil(() -> didYouMean.getText().toString().equals("Did you mean : Designers"));
        assertEquals(List.of(), rows(list, R.id.project_name));

        // Tapping the correction puts the suggested name in the box without searching, so the
        // search key is pressed again.
        didYouMean.performClick();
        assertEquals("Designers", box(search).getText().toString());
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.waitUntil(() -> rows(list, R.id.project_name).equals(List.of("Designers")));
        // Opening a found team starts its chat thread with the team id and the type search in the
        // bundle.
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(TeamChatThreadActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(team, chat.getBundleExtra("bundle").getString("team_id"));
        assertEquals("search", chat.getBundleExtra("bundle").getString("type"));
    }

    @Test
    public void memberFoundIsAddedToTheTeam() throws Exception {
        String ann = host.signIn("Ann Lee", "ann@example.com");
        String bob = host.signUp("Bob Stone", "bob@example.com");
        String team = host.post("team_update", "user_id", ann, "team_name", "Design").getAsJsonObject("responseData")
                .getAsJsonObject("team").get("Id").getAsString();
        // In team_member mode the screen searches people to add to the given team, which carries
        // only its id here.
        SearchActivity search = open("team_member", new Teams(team));
        RecyclerView list = search.findViewById(R.id.rv_projects);
        search(search, "stone");
        // The lower-case query matches the surname, and each result's name sits in the team_name
        // view.
        TestHost.waitUntil(() -> rows(list, R.id.team_name).equals(List.of("Bob Stone")));

        // Adding the member finishes the screen and broadcasts a team-detail update flagged
        // team_member; the server then lists the team among the added user's teams.
        list.getChildAt(0).findViewById(R.id.add_member).performClick();
        TestHost.waitUntil(search::isFinishing);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Constants.BROADCAST_ACTION_TEAM_DETAIL, sent.getAction());
        assertEquals("true", sent.getStringExtra("team_member"));
        assertEquals("Design", host.post("team_list", "user_id", bob).getAsJsonObject("responseData")
                .getAsJsonArray("teams").get(0).getAsJsonObject().get("Name").getAsString());
    }

    @Test
    public void historyKeepsQueriesOfMoreThanTwoCharactersAndOffersThemBack() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        SearchActivity search = open("board", null);
        // Queries are trimmed before the length check, so two characters are not stored and three
        // are.
        search(search, " ab ");
        assertEquals(0, SearchHistoryDAO.getSearchHistory().size());
        search(search, " abc ");
        assertEquals("abc", SearchHistoryDAO.getSearchHistory().get(0).getTitle());

        // With the box empty, a tap shows the stored queries as suggestions in the search view's
        // second child, one TextView per query.
        box(search).setText("");
        box(search).performClick();
        ViewGroup suggestions = (ViewGroup) ((ViewGroup) search.findViewById(R.id.searchview)).getChildAt(1);
        assertEquals(1, suggestions.getChildCount());
        assertEquals("abc", ((TextView) suggestions.getChildAt(0)).getText().toString());
    }
}
