/*
 * Robolectric tests that drive the team details screen, the member search screen and the team
 * editor against the server reached through TestHost. Each test signs Ann in and creates teams on
 * the server with newTeam. It copies the server's view of a team into the local database with
 * local, then opens the activity with that team parcelled into the launch intent. Loading is
 * asynchronous, so assertions follow waitUntil or a main-looper idle. The tests then check views,
 * started intents, broadcasts and, through detail and typeOnServer, what the server now holds.
 */
package com.norravio.bugcutter.Activity;

import static android.os.Looper.getMainLooper;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.senders;
import static com.norravio.bugcutter.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The team details screen, its member list and menu, and the team editor, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeamDetailActivityTest {
    /**
     * JUnit applies this rule around every test; its helpers sign users in and up, post API calls
     * and wait for conditions.
     */
    @Rule
    public TestHost host = new TestHost();
    /**
     * Ann's user id from signIn, set before each test; she is the owner or viewer in most tests
     * and the user_id every detail call sends.
     */
    private String ann;

    @Before
    public void signIn() throws Exception {
        ann = host.signIn("Ann", "ann@example.com");
    }

    /** A team that owner makes on the server, with the given users as members; returns its id. */
    static String newTeam(TestHost host, String owner, String name, String... members) throws Exception {
        // The new team's id is read from responseData.team.Id. Members are then added one by one
        // with member_type "2", the plain-member type; the menu test shows "1" is admin and "3" is
        // guest.
        String id = host.post("team_update", "user_id", owner, "team_name", name, "team_description", "About " + name)
                .getAsJsonObject("responseData").getAsJsonObject("team").get("Id").getAsString();
        for (String member : members) {
            host.post("team_member_add", "team_id", id, "member_id", member, "member_type", "2", "user_id", owner);
        }
        return id;
    }

    /** The team as the server shows it to user, stored in the local database as the app stores it. */
    static Teams local(TestHost host, String user, String teamId) throws Exception {
        // Scans the team_list answer for the requested id, maps that JSON object to Teams with
        // Gson and stores it through TeamDAO so the activity finds the same record locally; a team
        // the user is not in ends in an AssertionError.
        for (JsonElement team : host.post("team_list", "user_id", user).getAsJsonObject("responseData").getAsJsonArray("teams")) {
            if (team.getAsJsonObject().get("Id").getAsString().equals(teamId)) {
                Teams teams = new Gson().fromJson(team, Teams.class);
                TeamDAO.addTeam(teams);
                return teams;
            }
        }
        throw new AssertionError("No team " + teamId + " for user " + user);
    }

    /**
     * The team is wrapped in a Bundle stored under the "bundle" extra, so the activity reads it
     * from a nested bundle under the given key (open uses "data").
     */
    static Intent bundle(String key, Teams team) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, team);
        return new Intent().putExtra("bundle", bundle);
    }

    /**
     * setup() runs the activity through create, start and resume, so its first load has already
     * been started when this returns.
     */
    private ActivityController<TeamDetailActivity> open(Teams team) {
        return Robolectric.buildActivity(TeamDetailActivity.class, bundle("data", team)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static RecyclerView.Adapter<?> members(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_team_list)).getAdapter();
    }

    private static View row(Activity activity, int list, int position) {
        // Idling first lets pending layout passes bind the rows; without it
        // findViewHolderForAdapterPosition can return null and the itemView read throws.
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Always asks for page 1 as Ann; the IOException is rethrown unchecked so the call can sit
     * inside waitUntil lambdas, which cannot throw checked exceptions.
     */
    private JsonObject detail(String teamId) {
        try {
            return host.post("team_detail", "team_id", teamId, "user_id", ann, "page", "1").getAsJsonObject("responseData");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String[] users(String... names) throws Exception {
        String[] ids = new String[names.length];
        // Each name gets its own address by turning spaces into dots, so "User 0" and "User 1"
        // sign up as distinct users.
        for (int i = 0; i < names.length; i++) ids[i] = host.signUp(names[i], names[i].replace(' ', '.') + "@example.com");
        return ids;
    }

    @Test
    public void ownerSeesTheTeamAndPagesItsMembersTwentyAtATime() throws Exception {
        // 39 users plus Ann as owner make 40 participants, exactly two pages of 20.
        String[] names = new String[39];
        for (int i = 0; i < names.length; i++) names[i] = "User " + i;
        Teams team = local(host, ann, newTeam(host, ann, "Crew", users(names)));
        Gson gson = new Gson();
        for (String type : new String[]{"image/png", "notification"}) {
            // Two local messages for the team, one typed as an image and one as a notification;
            // the expected "1 >" below shows only the image is counted as media.
            MessageDAO.addMessage(gson.fromJson("{Id:'" + type.length() + "',Team_id:'" + team.getId() + "',data_type:'team',type:'"
                    + type + "',file_name_new:'a.png',creation_time:'2026-01-01 10:00:00',msg_unique_id:'" + type + "'}", TeamMessages.class));
        }

        TeamDetailActivity activity = open(team).get();
        waitUntil(() -> text(activity, R.id.team_members_count).equals("40 Participants"));
        assertEquals("Crew", text(activity, R.id.team_name));
        assertEquals("About Crew", text(activity, R.id.team_desc));
        assertEquals("https://ws.teamchat.example/join/" + team.getTeam_unique_id(), text(activity, R.id.share_link));
        assertEquals("Created By Ann, " + Utility.parseDateToddMMyyyy(team.getCreation_time()), text(activity, R.id.team_detail));
        assertEquals("1 >", text(activity, R.id.media_count));
        for (int id : new int[]{R.id.edit_team_name, R.id.add_member, R.id.ll_delete_team, R.id.ll_exit_team}) {
            assertEquals(View.VISIBLE, shown(activity, id));
        }
        // Only the first page of 20 is shown, and the button names the rest: 40 − 20 = "20 More".
        assertEquals(20, members(activity).getItemCount());
        assertEquals("20 More", text(activity, R.id.load_more_btn));

        // Loading the second page appends it (20 + 20 = 40); with nothing left the load-more row
        // is hidden.
        activity.findViewById(R.id.ll_load_more).performClick();
        waitUntil(() -> members(activity).getItemCount() == 40);
        assertEquals(View.GONE, shown(activity, R.id.ll_load_more));

        // Zed is added on the server only. The refresh listener is read by reflection because
        // SwipeRefreshLayout offers no getter for it, and calling it mimics a pull.
        host.post("team_member_add", "team_id", team.getId(), "member_id", users("Zed")[0], "member_type", "2", "user_id", ann);
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.findViewById(R.id.swiperefresh))).onRefresh();
        waitUntil(() -> text(activity, R.id.team_members_count).equals("41 Participants"));
        // A refresh starts again from page 1, so 20 rows show and the button reads 41 − 20 = "21
        // More".
        assertEquals(20, members(activity).getItemCount());
        assertEquals("21 More", text(activity, R.id.load_more_btn));
    }

    /** Pulls the screen down to refresh, as a finger does; true when the spinner has stopped again. */
    private static boolean pullStops(TeamDetailActivity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swiperefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the check below can see whether the refresh turned it
        // off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Read right after onRefresh returns, so this is true only when the listener stops the
        // spinner synchronously, as it must when offline or for a person record.
        return !layout.isRefreshing();
    }

    @Test
    public void offlineLoadMoreSkipsNoPageAndAPullStopsItsSpinner() throws Exception {
        String[] names = new String[39];
        for (int i = 0; i < names.length; i++) names[i] = "User " + i;
        TeamDetailActivity activity = open(local(host, ann, newTeam(host, ann, "Crew", users(names)))).get();
        // The adapter is only attached once the first page arrives, hence the null check.
        waitUntil(() -> members(activity) != null && members(activity).getItemCount() == 20);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first click must fetch nothing. If it still advanced the page
        // counter, the click after the network returns would ask for page 3 and the list would
        // never reach 40.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ll_load_more).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.ll_load_more).performClick();
        waitUntil(() -> members(activity).getItemCount() == 40);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, a pull cannot reload, so the spinner has to stop at once.
        assertTrue(pullStops(activity));
    }

    @Test
    public void membersAndGuestsSeeNoOwnerControls() throws Exception {
        String olga = host.signUp("Olga", "olga@example.com");
        String id = newTeam(host, olga, "Crew", ann);
        TeamDetailActivity member = open(local(host, ann, id)).get();
        waitUntil(() -> text(member, R.id.team_members_count).equals("2 Participants"));
        // Olga owns the team and Ann is a plain member: the owner-only edit and add buttons are
        // invisible, delete is gone, and member rows have no menu.
        assertEquals(View.INVISIBLE, shown(member, R.id.edit_team_name));
        assertEquals(View.INVISIBLE, shown(member, R.id.add_member));
        assertEquals(View.GONE, shown(member, R.id.ll_delete_team));
        assertEquals(View.GONE, row(member, R.id.rv_team_list, 0).findViewById(R.id.more).getVisibility());

        // Posting Ann again with member_type "3" turns her into a guest; these assertions run
        // straight after setup without waiting.
        host.post("team_member_add", "team_id", id, "member_id", ann, "member_type", "3", "user_id", olga);
        TeamDetailActivity guest = open(local(host, ann, id)).get();
        // A guest sees neither the member list nor the creator line.
        assertEquals(View.GONE, shown(guest, R.id.rv_team_list));
        assertEquals(View.INVISIBLE, shown(guest, R.id.team_detail));
        assertEquals(View.INVISIBLE, shown(guest, R.id.edit_team_name));
    }

    @Test
    public void searchReplacesTheMembersAndTheCrossRestoresThem() throws Exception {
        TeamDetailActivity activity = open(local(host, ann, newTeam(host, ann, "Crew", users("Bob", "Bea", "Carl")))).get();
        // Three users plus Ann make 4 rows.
        waitUntil(() -> members(activity) != null && members(activity).getItemCount() == 4);

        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, shown(activity, R.id.ll_search));
        EditText search = activity.findViewById(R.id.ed_search);
        // "B" matches Bob and Bea but not Carl or Ann, so the search answer has 2 rows.
        search.setText("B");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> members(activity).getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = row(activity, R.id.rv_team_list, i);
            String name = ((TextView) row.findViewById(R.id.team_name)).getText().toString();
            // Each result's round logo is tinted with the colour Utility.getUsernameColor gives
            // for the name shown in that row.
            assertEquals(Utility.getUsernameColor(name, activity),
                    ((GradientDrawable) row.findViewById(R.id.rl_logo).getBackground()).getColor().getDefaultColor());
        }

        // The cross clears the search, restores all 4 members and hides the search bar.
        activity.findViewById(R.id.cross).performClick();
        waitUntil(() -> members(activity).getItemCount() == 4);
        assertEquals(View.GONE, shown(activity, R.id.ll_search));
    }

    @Test
    public void ownerAddsAMemberFoundBySearchAndTheDetailsReloadOnce() throws Exception {
        // Dan exists but is not on the team, so the team starts with Ann alone ("1 Participants").
        users("Dan");
        ActivityController<TeamDetailActivity> details = open(local(host, ann, newTeam(host, ann, "Crew")));
        TeamDetailActivity activity = details.get();
        waitUntil(() -> text(activity, R.id.team_members_count).equals("1 Participants"));

        activity.findViewById(R.id.add_member).performClick();
        // The add button starts the search screen; its intent is captured and used to build that
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Pausing and stopping the details mimics it going behind the search screen, so the later
        // restart exercises the reload path.
        details.pause().stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // The search field is reached by position: the second child of the first child of the
        // search view, so a change in that widget's layout breaks this line.
        EditText box = (EditText) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.searchview)).getChildAt(0)).getChildAt(1);
        box.setText("dan");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_projects);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        // Adding the single result makes the search screen finish on its own.
        row(search, R.id.rv_projects, 0).findViewById(R.id.add_member).performClick();
        waitUntil(search::isFinishing);

        // Back in front, the details reload and show Dan as the second participant.
        details.restart().start().resume();
        waitUntil(() -> text(activity, R.id.team_members_count).equals("2 Participants"));
        assertEquals(2, members(activity).getItemCount());
        // After the stop and restart only one receiver for the team-detail action is registered,
        // so one broadcast triggers a single reload.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Constants.BROADCAST_ACTION_TEAM_DETAIL)).size());
    }

    /** Opens a row's member menu and taps the item with this title; the shown titles come back. */
    private static String choose(View row, String title) {
        // The tap opens a popup menu in its own window; idling lets it attach.
        row.findViewById(R.id.more).performClick();
        shadowOf(getMainLooper()).idle();
        // The newest window is the popup; its list is found by searching that window's view tree.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(row.getContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView list = find(windows.get(windows.size() - 1));
        StringBuilder titles = new StringBuilder();
        int chosen = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String item = list.getAdapter().getItem(i).toString();
            titles.append(i == 0 ? "" : ", ").append(item);
            if (item.equals(title)) chosen = i;
        }
        // When no title matches, chosen stays −1 and nothing is clicked, so the call only reads
        // the titles.
        if (chosen >= 0) list.performItemClick(null, chosen, 0);
        return titles.toString();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Depth-first search returning the first ListView; the instanceof check in the loop
        // condition makes a plain view return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private String typeOnServer(String teamId, String user) {
        for (JsonElement m : detail(teamId).getAsJsonArray("team_members")) {
            // Returns the user's user_type from the first page of members, or null when the user
            // is not listed there.
            if (m.getAsJsonObject().get("user_id").getAsString().equals(user)) return m.getAsJsonObject().get("user_type").getAsString();
        }
        return null;
    }

    @Test
    public void ownerMakesAdminsAndGuestsAndRemovesMembers() throws Exception {
        String[] names = new String[21];
        for (int i = 0; i < names.length; i++) names[i] = "User " + i;
        String[] ids = users(names);
        String id = newTeam(host, ann, "Crew", ids);
        TeamDetailActivity activity = open(local(host, ann, id)).get();
        waitUntil(() -> text(activity, R.id.team_members_count).equals("22 Participants"));

        // Row 1 holds User 0, a plain member, whose menu offers admin, guest and removal; choosing
        // admin sets type "1" on the server.
        assertEquals("Make team admin, Make guest, Remove User 0", choose(row(activity, R.id.rv_team_list, 1), "Make team admin"));
        waitUntil(() -> "1".equals(typeOnServer(id, ids[0])));
        // The admin badge appears on the row once the change is stored.
        assertEquals(View.VISIBLE, row(activity, R.id.rv_team_list, 1).findViewById(R.id.rl_user_type).getVisibility());
        assertEquals("Dismiss as admin, Make guest, Remove User 0", choose(row(activity, R.id.rv_team_list, 1), "Dismiss as admin"));
        waitUntil(() -> "2".equals(typeOnServer(id, ids[0])));
        choose(row(activity, R.id.rv_team_list, 1), "Make guest");
        waitUntil(() -> "3".equals(typeOnServer(id, ids[0])));
        // For a guest the menu drops "Make guest", leaving two items.
        assertEquals("Make team admin, Remove User 0", choose(row(activity, R.id.rv_team_list, 1), "Remove User 0"));
        // 22 members minus one is 21 on the server, while the loaded first page of 20 loses the
        // removed row without a reload and shows 19.
        waitUntil(() -> members(activity).getItemCount() == 19);
        assertEquals("21 Participants", text(activity, R.id.team_members_count));
        assertEquals("21", detail(id).get("team_size").getAsString());
    }

    private static void confirm(Activity activity, int button) {
        // Taps the given button, then the positive button of the confirmation dialog it raised.
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertBackHomeWithout(TeamDetailActivity activity, Teams team) {
        // Leaving or deleting ends by starting the project list as a new, cleared task.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectListNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The local record is gone: the lookup returns an object whose unique id is null rather
        // than null itself.
        assertNull(TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getTeam_unique_id());
    }

    @Test
    public void memberExitsAndOwnerDeletesTheTeam() throws Exception {
        String olga = host.signUp("Olga", "olga@example.com");
        Teams joined = local(host, ann, newTeam(host, olga, "Theirs", ann));
        TeamDetailActivity member = open(joined).get();
        confirm(member, R.id.ll_exit_team);
        assertBackHomeWithout(member, joined);
        // On the server Ann is no longer in any team.
        assertEquals(0, host.post("team_list", "user_id", ann).getAsJsonObject("responseData").getAsJsonArray("teams").size());

        Teams own = local(host, ann, newTeam(host, ann, "Mine"));
        TeamDetailActivity owner = open(own).get();
        confirm(owner, R.id.ll_delete_team);
        assertBackHomeWithout(owner, own);
        // A deleted team answers team_detail with status code 404.
        assertEquals(404, host.post("team_detail", "team_id", own.getId(), "user_id", ann).get("statusCode").getAsInt());
    }

    @Test
    public void theLinkIsSharedAndAPersonChatIsReported() throws Exception {
        Teams team = local(host, ann, newTeam(host, ann, "Crew"));
        TeamDetailActivity activity = open(team).get();
        activity.findViewById(R.id.share_btn).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does, with
        // the join link as its text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://ws.teamchat.example/join/" + team.getTeam_unique_id(), send.getStringExtra(Intent.EXTRA_TEXT));

        // The stand-in server keeps no one-to-one chats: this person record borrows the team's unique id.
        team.setData_type("person");
        // Stored again as a person record, the same team hides the member list and shows the block
        // row instead.
        TeamDAO.addTeam(team);
        TeamDetailActivity person = open(team).get();
        assertEquals(View.GONE, shown(person, R.id.ll_team_list));
        assertEquals(View.VISIBLE, shown(person, R.id.ll_block));
        assertTrue(pullStops(person));
        // Confirming the report shows a toast naming the team.
        confirm(person, R.id.ll_report);
        waitUntil(() -> "Thank you, Crew is reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The intent as another activity receives it on a device: a copy made through a Parcel. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent with flags 0 and rewinding to position 0 before reading makes the
        // team go through its Parcelable code, as on a device.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** A picked gallery image, as the media store answers for its content Uri. */
    private static Intent picked(File file) {
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // Any query on this Uri gets a cursor whose first row exists and whose every column, at
        // index 0, reads the temp file's path; close does nothing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return file.getPath();
            }

            @Override
            public void close() {
            }
        });
        return new Intent().setData(uri);
    }

    @Test
    public void ownerEditsTheTeamAndItsLogo() throws Exception {
        Teams team = local(host, ann, newTeam(host, ann, "Crew"));
        TeamDetailActivity details = open(team).get();
        // With no logo yet, the team image is hidden.
        assertEquals(View.GONE, shown(details, R.id.team_image));
        details.findViewById(R.id.edit_team_name).performClick();
        // The editor is built from the parcelled copy of the intent the edit button started.
        EditTeamActivity edit = Robolectric.buildActivity(EditTeamActivity.class, delivered(shadowOf(details).getNextStartedActivity())).setup().get();
        assertEquals("About Crew", text(edit, R.id.ed_team_desc));
        ((EditText) edit.findViewById(R.id.ed_team_name)).setText("Crew Two");
        ((EditText) edit.findViewById(R.id.ed_team_desc)).setText("Ships things");
        ((CheckBox) edit.findViewById(R.id.cb_public)).setChecked(true);
        edit.findViewById(R.id.ok).performClick();
        waitUntil(edit::isFinishing);

        Teams saved = TeamDAO.getTeamByUniqueId(team.getTeam_unique_id());
        // The new name, description and the "public" visibility from the checkbox reach both the
        // local database and the server.
        assertEquals("Crew Two Ships things public", saved.getName() + " " + saved.getDescription() + " " + saved.getVisibility());
        JsonObject onServer = detail(team.getId()).getAsJsonObject("team");
        assertEquals("Crew Two Ships things public", onServer.get("Name").getAsString() + " "
                + onServer.get("Description").getAsString() + " " + onServer.get("visibility").getAsString());
        // Idling lets the details handle the editor's update and show the new name.
        shadowOf(getMainLooper()).idle();
        assertEquals("Crew Two", text(details, R.id.team_name));
        boolean toChat = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // At least one team-chat broadcast must carry the new team name.
            toChat |= sent.getAction().equals(Constants.BROADCAST_ACTION_TEAM_CHAT) && "Crew Two".equals(sent.getStringExtra("team_name"));
        }
        assertTrue(toChat);
        // The shared senders helper must report "[app only]" for the team-detail action.
        assertEquals("[app only]", senders(Constants.BROADCAST_ACTION_TEAM_DETAIL));

        // Opened again from the details, the editor shows the saved description, not the one the details read first.
        details.findViewById(R.id.edit_team_name).performClick();
        EditTeamActivity again = Robolectric.buildActivity(EditTeamActivity.class, delivered(shadowOf(details).getNextStartedActivity())).setup().get();
        assertEquals("Ships things", text(again, R.id.ed_team_desc));
        again.findViewById(R.id.team_logo).performClick();
        File logo = File.createTempFile("logo", ".png");
        // A small temp file serves as the picked image; its path is what the cursor above returns.
        Files.write(logo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Tapping the logo asks for a result from the external images collection; the result hands
        // back the fake gallery Uri.
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, picked(logo));
        // The upload finishes when the local logo is set, and it must match the team_logo the
        // server now holds.
        waitUntil(() -> TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getTeam_logo() != null);
        assertEquals(detail(team.getId()).getAsJsonObject("team").get("team_logo").getAsString(),
                TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getTeam_logo());
        // After idling, the details show the team image now that a logo exists.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(details, R.id.team_image));
    }
}
