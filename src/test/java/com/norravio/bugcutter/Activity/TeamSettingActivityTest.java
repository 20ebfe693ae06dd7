/*
 * Robolectric tests for a team's settings screen and the list of questions it opens. Each test
 * signs Ann in first, then builds TeamSettingActivity from an intent whose bundle holds the team.
 * The switch test checks each toggle in the local DAO and on the server's team_list, then checks
 * that a chat opened earlier blocks screenshots after it is paused and resumed. The question test
 * changes who is signed in by rewriting the "user_id" preference between Olga, who created the
 * team, and Ann. In between, Ann asks a question that Olga then reads.
 */
package com.norravio.bugcutter.Activity;

import static com.norravio.bugcutter.Activity.TeamDetailActivityTest.bundle;
import static com.norravio.bugcutter.Activity.TeamDetailActivityTest.local;
import static com.norravio.bugcutter.Activity.TeamDetailActivityTest.newTeam;
import static com.norravio.bugcutter.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Teams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A team's settings, the guests' questions to its admins, and the admins' list of them. */
@RunWith(RobolectricTestRunner.class)
public class TeamSettingActivityTest {
    @Rule
    public TestHost host = new TestHost();
    /**
     * Set by signIn before each test and used as the default team creator.
     */
    private String ann;

    @Before
    public void signIn() throws Exception {
        ann = host.signIn("Ann", "ann@example.com");
    }

    /**
     * Builds and fully sets up the settings screen for this team.
     */
    private static TeamSettingActivity settings(Teams team) {
        return Robolectric.buildActivity(TeamSettingActivity.class, bundle("team", team)).setup().get();
    }

    /**
     * True when FLAG_SECURE is set on the window's attributes, which is how a chat blocks
     * screenshots.
     */
    private static boolean secure(Activity chat) {
        return (chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void ownerSwitchesAreSavedAndTheChatThenBlocksScreenshots() throws Exception {
        Teams team = local(host, ann, newTeam(host, ann, "Crew"));
        // Granted before the chat starts so its camera and storage checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = bundle("team", team);
        open.getBundleExtra("bundle").putString("team_unique_id", team.getTeam_unique_id());
        open.getBundleExtra("bundle").putString("team_id", team.getId());
        open.getBundleExtra("bundle").putString("data_type", "team");
        ActivityController<TeamChatThreadActivity> chat = Robolectric.buildActivity(TeamChatThreadActivity.class, open).setup();
        // With screenshots still allowed, the chat starts without FLAG_SECURE.
        assertFalse(secure(chat.get()));

        TeamSettingActivity activity = settings(team);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_screenshot).getVisibility());
        // As owner, Ann sees the screenshot switch and no button to ask the admins.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_query).getVisibility());
        SwitchCompat screenshots = activity.findViewById(R.id.switch_screenshot);
        assertTrue(screenshots.isChecked());
        screenshots.performClick();
        // Each switch saves asynchronously, so the test waits for the local team to hold "0".
        waitUntil(() -> "0".equals(TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getScreenshot_enable()));
        activity.findViewById(R.id.switch_notification).performClick();
        waitUntil(() -> "0".equals(TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getShow_team_notification()));
        JsonObject onServer = host.post("team_list", "user_id", ann).getAsJsonObject("responseData").getAsJsonArray("teams").get(0).getAsJsonObject();
        // Both switches must also be "0" on the server's first team_list entry.
        assertEquals("0 0", onServer.get("screenshot_enable").getAsString() + " " + onServer.get("show_team_notification").getAsString());
        assertFalse(screenshots.isChecked());

        chat.pause().resume();
        // The already open chat gets FLAG_SECURE only after pause and resume.
        assertTrue(secure(chat.get()));
    }

    /**
     * Opens the settings, taps the question list, builds that screen from the started intent and
     * waits for its adapter to be attached.
     */
    private RecyclerView queries(Teams team) {
        TeamSettingActivity activity = settings(team);
        activity.findViewById(R.id.ll_query_list).performClick();
        Activity list = Robolectric.buildActivity(RequestQueryListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView queries = list.findViewById(R.id.rv_queries);
        waitUntil(() -> queries.getAdapter() != null);
        return queries;
    }

    @Test
    public void memberAsksTheAdminsAndTheyReadTheQuestions() throws Exception {
        String olga = host.signUp("Olga", "olga@example.com");
        String id = newTeam(host, olga, "Crew", ann);
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "user_id", olga);
        // Olga's list is empty at first and shows the blank view.
        RecyclerView none = queries(local(host, olga, id));
        assertEquals(0, none.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.getRootView().findViewById(R.id.ll_blank).getVisibility());

        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "user_id", ann);
        TeamSettingActivity member = settings(local(host, ann, id));
        // As a member, Ann sees neither the screenshot switch nor the question list, only the ask
        // button.
        assertEquals(View.GONE, member.findViewById(R.id.ll_screenshot).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.ll_query_list).getVisibility());
        member.findViewById(R.id.ll_query).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCreate).performClick();
        // An empty question only shows a toast and keeps the dialog open.
        assertEquals("Query can not be empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.input_query)).setText("May I post?");
        dialog.findViewById(R.id.btnCreate).performClick();
        // The dialog closes once the question has been sent, followed by an alert naming the team.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("Your query is sent to the admins of Crew", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "user_id", olga);
        RecyclerView asked = queries(local(host, olga, id));
        assertEquals(1, asked.getAdapter().getItemCount());
        // Idling the main looper binds the row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = asked.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the question text followed by the asker's name.
        assertEquals("May I post? Ann", ((TextView) row.findViewById(R.id.message)).getText() + " " + ((TextView) row.findViewById(R.id.user_name)).getText());
    }
}
