/*
 * Drives the kanban board screen against the test server. setUp signs a user in, creates a board
 * and reads the ids of its three lists, and tests create cards on the server, open the screen and
 * compare what shown() reads from the BoardView with what serverBoard() reads from the server.
 * drag() plays a real touch gesture so moves go through the board's own drag handling, and
 * online() and a failing base URL let tests check the local copy and the behaviour after failed
 * calls. The static helpers board, lists, card and intentFor are also used by the chat and card
 * tests.
 */
package com.norravio.bugcutter.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Bugs;
import com.norravio.bugcutter.model.Projects;
import com.woxthebox.draglistview.BoardView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The kanban board: its columns and cards, moving a card, adding one, and searching. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {
    @Rule
    public TestHost host = new TestHost();
    private String user;
    private Projects board;
    /**
     * Status ids in server order, so index 0 is To Do, 1 In Progress and 2 Done.
     */
    private String[] lists;
    /**
     * The real connection info, saved the first time online() runs so it can be restored later.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws IOException {
        user = host.signIn("Ann", "ann@example.com");
        board = board(host, user);
        lists = lists(host, board.getProject_id());
    }

    /** A new board of the user on the server, chosen as a BOARDS row chooses it. */
    static Projects board(TestHost host, String user) throws IOException {
        // The board is created on the server first and then looked up, since the id is only read
        // from the board list.
        host.post("board_insert", "user_id", user, "board_name", "Release");
        JsonArray projects = host.post("boardDetails", "user_id", user).getAsJsonObject("responseData").getAsJsonArray("projects");
        Projects board = new Projects();
        // The newest board is taken to be the last one in the server's list.
        board.setProject_id(projects.get(projects.size() - 1).getAsJsonObject().get("project_id").getAsString());
        board.setProject_name("Release");
        // The current-board preference is set as a board row sets it, so screens opened later
        // treat this board as current.
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), Constants.currentProjectId, board.getProject_id());
        return board;
    }

    /** The status ids of the board's lists on the server: To Do, In Progress, Done. */
    static String[] lists(TestHost host, String boardId) throws IOException {
        // The ids come from each list's status field in the order the server returns the lists.
        JsonArray cardList = host.post("board", "board_id", boardId).getAsJsonObject("responseData").getAsJsonArray("cardList");
        String[] ids = new String[cardList.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = cardList.get(i).getAsJsonObject().get("status").getAsString();
        return ids;
    }

    /** A card made on the server; returns its id. */
    static String card(TestHost host, String user, String boardId, String status, String name) throws IOException {
        // The card goes into the list given by its status id and comes back with the server's card
        // id.
        return host.post("card_insert", "user_id", user, "project", boardId, "status", status, "name", name)
                .getAsJsonObject("responseData").get("cardId").getAsString();
    }

    static Intent intentFor(Class<?> screen, Projects board) {
        Bundle bundle = new Bundle();
        // The board is parceled under "data" inside a bundle that is put under "bundle", the same
        // nesting ProjectDetailActivity and the chat read.
        bundle.putParcelable("data", board);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
    }

    private ProjectDetailActivity open() {
        // visible() lays the board out, which drag() needs to find screen positions.
        return Robolectric.buildActivity(ProjectDetailActivity.class, intentFor(ProjectDetailActivity.class, board)).setup().visible().get();
    }

    /** Takes the device off the network, or back on. */
    private void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved only once, so calling online(true) after online(false) restores the real network
        // and not null.
        if (network == null) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** Each column as the board shows it: its name, its count and its cards, e.g. "To Do 1 [Fix login]". */
    static String shown(ProjectDetailActivity activity) {
        // Each column gives its header text, its count and the names of its cards, joined with ",
        // ".
        BoardView view = activity.findViewById(R.id.board_view);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < view.getColumnCount(); i++) {
            View header = view.getHeaderView(i);
            ArrayList<String> cards = new ArrayList<>();
            // Each adapter item is a Pair whose second part is the card's name.
            for (Object item : view.getAdapter(i).getItemList()) cards.add(((Pair<?, ?>) item).second.toString());
            text.append(i == 0 ? "" : ", ").append(((TextView) header.findViewById(R.id.text)).getText()).append(' ')
                    .append(((TextView) header.findViewById(R.id.item_count)).getText()).append(' ').append(cards);
        }
        return text.toString();
    }

    private static void waitShown(ProjectDetailActivity activity, String board) {
        TestHost.waitUntil(() -> shown(activity).equals(board));
    }

    /**
     * Each list gives its status name, then a space and each card name, then a semicolon, e.g. "To
     * Do Fix login;In Progress;Done;".
     */
    private String serverBoard() throws IOException {
        StringBuilder text = new StringBuilder();
        for (Object list : host.post("board", "board_id", board.getProject_id()).getAsJsonObject("responseData").getAsJsonArray("cardList")) {
            text.append(((JsonObject) list).get("status_name").getAsString());
            for (Object bug : ((JsonObject) list).getAsJsonArray("bugs")) text.append(" ").append(((JsonObject) bug).get("bug_name").getAsString());
            text.append(";");
        }
        return text.toString();
    }

    @Test
    public void showsTheBoardsColumnsAndCardsAndSearchFiltersThem() throws IOException {
        card(host, user, board.getProject_id(), lists[0], "Fix login");
        card(host, user, board.getProject_id(), lists[2], "Write docs");
        ProjectDetailActivity activity = open();
        // The first load is asynchronous, so the test polls until both server cards show.
        waitShown(activity, "To Do 1 [Fix login], In Progress 0 [], Done 1 [Write docs]");
        assertEquals("Release", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        EditText search = activity.findViewById(R.id.ed_search);
        // Filtering happens as the text changes, so the result is asserted with no wait.
        search.setText("docs");
        assertEquals("To Do 0 [], In Progress 0 [], Done 1 [Write docs]", shown(activity));
        // Clearing the search brings the full board back, counts included.
        search.setText("");
        assertEquals("To Do 1 [Fix login], In Progress 0 [], Done 1 [Write docs]", shown(activity));
    }

    /** Drags the first card of a column onto another column with the finger, as the board's user does. */
    private static void drag(ProjectDetailActivity activity, int fromColumn, int toColumn) {
        BoardView view = activity.findViewById(R.id.board_view);
        // The first attached row of the source column is the card that gets dragged.
        View card = view.getRecyclerView(fromColumn).getChildAt(0);
        int[] origin = new int[2], at = new int[2], target = new int[2];
        view.getLocationOnScreen(origin);
        card.getLocationOnScreen(at);
        ((View) view.getRecyclerView(toColumn).getParent()).getLocationOnScreen(target);
        // Points are taken relative to the board view, which is what its touch events use, and the
        // small offsets land inside the card and the target column; e.g. board at (0,200) and card
        // at (40,300) give a press at (60,110).
        float x = at[0] - origin[0] + 20, y = at[1] - origin[1] + 10, toX = target[0] - origin[0] + 20;
        long down = SystemClock.uptimeMillis();
        // The press comes first so the board knows where the drag starts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A long click on the card's layout is what starts the drag; it must be taken up.
        assertTrue(card.findViewById(R.id.item_layout).performLongClick());
        // The move keeps y and changes x only, so the card goes sideways onto the target column.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, y, 0));
        // A second of main-looper time lets the drop finish and its callbacks run before anything
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aCardDraggedToAnotherColumnKeepsItThereAndTheCountsFollow() throws IOException {
        card(host, user, board.getProject_id(), lists[0], "Fix login");
        card(host, user, board.getProject_id(), lists[0], "Add logout");
        ProjectDetailActivity activity = open();
        waitShown(activity, "To Do 2 [Fix login, Add logout], In Progress 0 [], Done 0 []");

        drag(activity, 0, 1);
        // The moved card leaves To Do and both counts change.
        waitShown(activity, "To Do 1 [Add logout], In Progress 1 [Fix login], Done 0 []");
        // The move was saved on the server, not just on screen.
        assertEquals("To Do Add logout;In Progress Fix login;Done;", serverBoard());

        online(false);
        // With no network, a freshly opened board shows the move from the local copy.
        assertEquals("To Do 1 [Add logout], In Progress 1 [Fix login], Done 0 []", shown(open()));
    }

    @Test
    public void aDragAfterAFailedOneMovesTheCardShownAndOfflineTheSearchedBoardStays() throws IOException {
        card(host, user, board.getProject_id(), lists[0], "Fix login");
        card(host, user, board.getProject_id(), lists[0], "Write docs");
        ProjectDetailActivity activity = open();
        waitShown(activity, "To Do 2 [Fix login, Write docs], In Progress 0 [], Done 0 []");

        String server = EndPoints.BASE_URL;
        // The base URL is pointed at a loopback port so the first drag's call fails.
        EndPoints.BASE_URL = "http://127.0.0.1:1/";
        drag(activity, 0, 1);
        // The toast marks the failed call; only then is the real server put back.
        TestHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        EndPoints.BASE_URL = server;
        // The second drag takes whatever card is first in To Do by then, and the expected result
        // shows that is the second card.
        drag(activity, 0, 1);
        waitShown(activity, "To Do 1 [Fix login], In Progress 1 [Write docs], Done 0 []");
        assertEquals("To Do Fix login;In Progress Write docs;Done;", serverBoard());

        // Offline, a card dragged on the searched board goes back to it.
        ((EditText) activity.findViewById(R.id.ed_search)).setText("login");
        // Idling lets the filtered board settle before going offline.
        shadowOf(getMainLooper()).idle();
        online(false);
        drag(activity, 0, 1);
        // Offline, the dragged card is back in To Do of the searched board, and the check needs no
        // wait since drag() already idled.
        assertEquals("To Do 1 [Fix login], In Progress 0 [], Done 0 []", shown(activity));
    }

    @Test
    public void aCardFailingAfterTheBoardClosedShowsNothing() throws IOException {
        // The controller is kept so the screen can be closed while its call is still running.
        ActivityController<ProjectDetailActivity> screen = Robolectric.buildActivity(ProjectDetailActivity.class, intentFor(ProjectDetailActivity.class, board)).setup();
        // The empty board must be loaded before its header's add button is used.
        waitShown(screen.get(), "To Do 0 [], In Progress 0 [], Done 0 []");
        ((BoardView) screen.get().findViewById(R.id.board_view)).getHeaderView(0).findViewById(R.id.addCard).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.input_name)).setText("Plan Q3");
        // The create call is sent to a loopback port so it fails.
        EndPoints.BASE_URL = "http://127.0.0.1:1/";
        popup.findViewById(R.id.btnCreate).performClick();
        // The screen is destroyed right after the click, before the failed call can answer.
        screen.pause().stop().destroy();
        long until = System.currentTimeMillis() + 2000;
        // Two seconds of wall time let the failure arrive; it must not show a toast for a screen
        // that is gone.
        TestHost.waitUntil(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cardsLeftWhereTheyWereDroppedShowAndOpenThemselves() throws IOException {
        card(host, user, board.getProject_id(), lists[0], "Fix login");
        card(host, user, board.getProject_id(), lists[0], "Add logout");
        ProjectDetailActivity activity = open();
        waitShown(activity, "To Do 2 [Fix login, Add logout], In Progress 0 [], Done 0 []");

        // The server can't be reached, so the board keeps the card where it was dropped.
        EndPoints.BASE_URL = "http://127.0.0.1:1/";
        drag(activity, 0, 1);
        // The network toast shows the failed call has come back.
        TestHost.waitUntil(() -> activity.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("To Do 1 [Add logout], In Progress 1 [Fix login], Done 0 []", shown(activity));
        BoardView view = activity.findViewById(R.id.board_view);
        // After the failed move, column 0 starts with the second card and column 1 with the
        // dropped one.
        String[] names = {"Add logout", "Fix login"};
        for (int column = 0; column < 2; column++) {
            View row = view.getRecyclerView(column).getChildAt(0);
            assertEquals(names[column], ((TextView) row.findViewById(R.id.text)).getText().toString());
            // Clicking a row must open the card that row now shows, not the one that was there
            // before the drop.
            row.findViewById(R.id.item_layout).performClick();
            Bugs opened = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle").getParcelable("bug");
            assertEquals(names[column], opened.getBug_name());
        }
    }

    @Test
    public void aCardAddedToAColumnShowsThereAndLeavesWithTheServerCopy() throws IOException {
        ProjectDetailActivity activity = open();
        waitShown(activity, "To Do 0 [], In Progress 0 [], Done 0 []");

        BoardView view = activity.findViewById(R.id.board_view);
        // Header 1 is In Progress, so the new card's status is that list's.
        view.getHeaderView(1).findViewById(R.id.addCard).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.input_name)).setText("Plan Q3");
        ((EditText) popup.findViewById(R.id.input_desc)).setText("Goals");
        popup.findViewById(R.id.btnCreate).performClick();
        // The new card shows in the column whose button was used.
        waitShown(activity, "To Do 0 [], In Progress 1 [Plan Q3], Done 0 []");
        assertEquals("To Do;In Progress Plan Q3;Done;", serverBoard());
        online(false);
        // Offline, a freshly opened board shows the new card from the local copy.
        assertEquals("To Do 0 [], In Progress 1 [Plan Q3], Done 0 []", shown(open()));

        // Archived elsewhere: the board's next load drops it from the database too.
        String id = host.post("board", "board_id", board.getProject_id()).getAsJsonObject("responseData").getAsJsonArray("cardList")
                .get(1).getAsJsonObject().getAsJsonArray("bugs").get(0).getAsJsonObject().get("bug_id").getAsString();
        host.post("card_archive", "card_id", id);
        online(true);
        // Back online, the next load drops the archived card from screen and local copy.
        waitShown(open(), "To Do 0 [], In Progress 0 [], Done 0 []");
        online(false);
        // Offline again, the local copy no longer has the card.
        assertEquals("To Do 0 [], In Progress 0 [], Done 0 []", shown(open()));
    }
}
