/*
 * Feeds push-message data straight to a newly created MyFirebaseMessagingService and checks what
 * each tag leads to: rows in the local database, posted notifications and what tapping them opens,
 * broadcasts, stored settings and sign-out. Setup goes through the server that the TestHost rule
 * starts: bobsTeam makes a team there owned by a second user, and seedTeam also copies the
 * app-start data into the database as a login would. The texts, taps and lastBroadcast helpers
 * read the results back.
 */
package com.norravio.bugcutter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norravio.bugcutter.Activity.ProjectListNewActivity;
import com.norravio.bugcutter.Activity.SplashActivity;
import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages as the host delivers them: the service is created and handed each message's data. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public TestHost host = new TestHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private String bob;

    /**
     * Arguments are key, value pairs, and an odd count throws on the missing value; each push gets
     * its own service instance.
     */
    private void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** A chat push for a new message of the team, with every field that the handler reads. */
    private void pushChat(Teams team, String id, String text) {
        // The seconds of the creation time are the id's last two characters, so ids "901" and
        // "902" give later times in that order; created_by is the bob field, which stays null
        // unless bobsTeam ran first.
        push("tag", "chat", "Id", id, "Name", text, "type", "notification", "team_id", team.getId(),
                "team_name", team.getName(), "team_unique_id", team.getTeam_unique_id(), "data_type", "team",
                "visibility", "private", "created_by", bob, "Sender", "Bob", "sender_logo", "",
                "creation_time", "2099-01-01 10:00:" + id.substring(id.length() - 2), "file_name_new", "",
                "attachment_id", "", "attachment_size_bytes", "", "msg_unique_id", "m" + id,
                "parent_message_id", "", "msg_simple_unique_id", "s" + id);
    }

    /** Ann signs in; Bob makes the team "Ops", adds her as a member and sends it a message. */
    private Teams bobsTeam(String message) throws IOException {
        // The signed-in user is the one to be notified; the second user owns the team.
        String ann = host.signIn("Ann", "ann@example.com");
        bob = host.signUp("Bob", "bob@example.com");
        // The team is read from the server's answer, so its id and unique id match what the server
        // holds.
        Teams team = new Gson().fromJson(host.post("team_update", "user_id", bob, "team_name", "Ops")
                .getAsJsonObject("responseData").get("team"), Teams.class);
        host.post("team_member_add", "team_id", team.getId(), "member_id", ann, "member_type", "2", "user_id", bob);
        // The message exists only on the server at this point, not in the local database.
        host.post("team_message_create", "user_id", bob, "team_id", team.getId(), "message", message, "data_type", "team");
        return team;
    }

    /** Bob's team with the message "Hello", held by the app as a login stores it. */
    private Teams seedTeam() throws IOException {
        Teams team = bobsTeam("Hello");
        // The app-start data is requested for the signed-in user; the first message list is taken
        // as this team's, the user's only team.
        ResponseData start = new Gson().fromJson(host.post("app_start_data", "user_id", Utility.getPreferences(app, "user_id"))
                .get("responseData"), ResponseData.class);
        TeamDAO.addTeamList(start.getTeams());
        MessageDAO.addMessageList(start.getTeams_message_list().get(0));
        return team;
    }

    private List<String> texts(Teams team) {
        List<String> texts = new ArrayList<>();
        // Names come in the DAO's order, which the assertions show is newest first.
        for (TeamMessages message : MessageDAO.getMessageList(team.getId(), "team")) {
            texts.add(message.getName());
        }
        return texts;
    }

    /** What tapping each posted notification opens (the chat summary opens nothing). */
    private List<Intent> taps() {
        List<Intent> taps = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Only notifications with a content intent are counted, so the counts in the tests are
            // of tappable notifications.
            if (notification.contentIntent != null) {
                taps.add(shadowOf(notification.contentIntent).getSavedIntent());
            }
        }
        return taps;
    }

    private Intent lastBroadcast(String action) {
        // Returns the last broadcast with that action, or null if none was sent.
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void chatIsStoredNotifiedAndOpensItsThreadWhichThenTakesThePushesSilently() throws Exception {
        Teams team = seedTeam();
        pushChat(team, "901", "Lunch?");

        // The pushed message comes before the seeded one because its creation time is later.
        assertEquals(List.of("Lunch?", "Hello"), texts(team));
        assertEquals("Lunch?", lastBroadcast(Constants.BROADCAST_ACTION_TEAM_CHAT).getStringExtra("name"));
        assertEquals("true", lastBroadcast(Constants.BROADCAST_ACTION_TEAM_LIST).getStringExtra("refreahLocalDb"));
        assertEquals(1, taps().size());
        Intent tap = taps().get(0);
        assertEquals(TeamChatThreadActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(team.getTeam_unique_id(), tap.getBundleExtra("bundle").getString("team_unique_id"));

        // Opening the thread with the tapped intent makes the next push for this team store its
        // message without posting another notification.
        Robolectric.buildActivity(TeamChatThreadActivity.class, tap).setup();
        pushChat(team, "902", "At noon");
        assertEquals(List.of("At noon", "Lunch?", "Hello"), texts(team));
        assertEquals(1, taps().size());
    }

    @Test
    public void eachUserRequestOpensItsOwnVideo() throws Exception {
        host.signIn("Ann", "ann@example.com");
        for (String clip : new String[]{"a", "b"}) {
            push("tag", "user_request", "videoUrl", host.server.url() + "attachments/" + clip + ".mp4", "videoId", clip,
                    "team_unique_id", "u1", "attachment_size", "10", "msg_unique_id", "m" + clip, "title", "Clip", "body", clip);
        }
        List<String> videos = new ArrayList<>();
        // Sorted so the check does not depend on the order in which the notification manager lists
        // them.
        for (Intent tap : taps()) videos.add(tap.getBundleExtra("bundle").getString("videoId"));
        Collections.sort(videos);
        assertEquals(List.of("a", "b"), videos);
    }

    @Test
    public void chatOfAnUnknownTeamStoresTheTeamAndAsksForTheList() throws Exception {
        host.signIn("Ann", "ann@example.com");
        Teams team = new Teams();
        team.setId("77");
        team.setName("Sales");
        team.setTeam_unique_id("u77");
        // This team was never stored or seeded; the push itself adds its row.
        pushChat(team, "903", "Hi");

        assertEquals("Sales", TeamDAO.getTeamByUniqueId("u77").getName());
        // The message itself is not stored, and the team-list broadcast carries "false" instead of
        // "true".
        assertEquals(List.of(), texts(team));
        assertEquals("false", lastBroadcast(Constants.BROADCAST_ACTION_TEAM_LIST).getStringExtra("refreahLocalDb"));
        assertEquals(1, taps().size());
    }

    @Test
    public void addedToATeamStoresItWithItsMessagesAndNotifies() throws Exception {
        Teams team = bobsTeam("Welcome");
        String uid = team.getTeam_unique_id();
        push("tag", "team_member_added", "team_id", team.getId(), "team_unique_id", uid, "team_name", "Ops",
                "team_logo", "", "data_type", "team", "title", "Ops", "body", "Bob added you to Ops");

        assertEquals("Ops", TeamDAO.getTeamByUniqueId(uid).getName());
        // The team's messages come from the server after the push returns, so the test waits for
        // them.
        TestHost.waitUntil(() -> texts(team).equals(List.of("Welcome")));
        assertEquals(ProjectListNewActivity.class.getName(), taps().get(0).getComponent().getClassName());
        // Calling getStringExtra here also requires a team-list broadcast to exist; it just
        // carries no refreahLocalDb extra.
        assertNull(lastBroadcast(Constants.BROADCAST_ACTION_TEAM_LIST).getStringExtra("refreahLocalDb"));
    }

    @Test
    public void deletedTeamIsRemovedAndNotified() throws Exception {
        Teams team = seedTeam();
        push("tag", "team_deleted", "team_unique_id", team.getTeam_unique_id(), "title", "Ops", "body", "Ops was deleted");

        // The lookup still returns an object after the delete; a null unique id on it shows the
        // row is gone.
        assertNull(TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getTeam_unique_id());
        assertEquals(ProjectListNewActivity.class.getName(), taps().get(0).getComponent().getClassName());
        assertTrue(lastBroadcast(Constants.BROADCAST_ACTION_TEAM_LIST) != null);
    }

    @Test
    public void editedMessageChangesItsTextOnlyForASignedInUser() throws Exception {
        Teams team = seedTeam();
        TeamMessages hello = MessageDAO.getMessageList(team.getId(), "team").get(0);
        // The edit keeps the message's id and creation time and changes only its text.
        String[] edit = {"tag", "update_message", "Id", hello.getId(), "Name", "Hello all", "type", "notification",
                "created_by", bob, "creation_time", hello.getCreation_time(), "file_name_new", "", "attachment_id", "",
                "Sender", "Bob", "data_type", "team", "sender_logo", "", "team_unique_id", team.getTeam_unique_id()};

        // While signed out, the push leaves the stored text unchanged.
        Utility.SetPreferences(app, Constants.isLoggedin, "0");
        push(edit);
        assertEquals(List.of("Hello"), texts(team));

        Utility.SetPreferences(app, Constants.isLoggedin, "1");
        push(edit);
        assertEquals(List.of("Hello all"), texts(team));
    }

    @Test
    public void appSettingStoresTheFileAndImageAddresses() throws Exception {
        host.signIn("Ann", "ann@example.com");
        push("tag", "app_setting", "aws_storage_based_cdn_url", "http://127.0.0.1/cdn/", "user_image_url", "http://127.0.0.1/users/",
                "bg_url", "http://127.0.0.1/bg/", "team_image_url", "http://127.0.0.1/teams/",
                "temp_storage_based_cdn_url", "http://127.0.0.1/temp/", "temp_storage_sync_date", "2024-05-01 00:00:00");

        assertEquals("http://127.0.0.1/teams/", Utility.getTeamImageUrl(app));
        assertEquals("http://127.0.0.1/bg/", Utility.getBGImageUrl(app));
        // The same kind of file name resolves against the storage CDN address for a creation time
        // before temp_storage_sync_date and against the temporary address for a time after it.
        assertEquals("http://127.0.0.1/cdn/a.mp4", Utility.getVideoUrl(app, "2024-01-01 00:00:00", "a.mp4"));
        assertEquals("http://127.0.0.1/temp/b.mp4", Utility.getVideoUrl(app, "2024-06-01 00:00:00", "b.mp4"));
    }

    /**
     * force_logout ends the process with System.exit(0). A security manager stops that call here (it
     * throws, and the handler's catch takes it), so the test sees everything up to the exit.
     */
    @Test
    public void forceLogoutInTheBackgroundSignsOutAndRestartsAtTheLauncherBeforeExiting() throws Exception {
        host.signIn("Ann", "ann@example.com");
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes listed, the app counts as being in the background.
        shadowOf(activityManager).setProcesses(Collections.emptyList());
        // A one-element array lets the anonymous security manager record the exit status.
        Integer[] exitStatus = {null};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the finally block remove this security manager again.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        // The finally clears the security manager even if push throws, so later tests do not run
        // under it.
        try {
            push("tag", "force_logout");
        } finally {
            System.setSecurityManager(null);
        }

        assertEquals("0", Utility.getPreferences(app, Constants.isLoggedin));
        // The launcher is started before the exit that the security manager blocked.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(0), exitStatus[0]);
    }

    @Test
    public void teamSettingChangeUpdatesTheStoredTeam() throws Exception {
        Teams team = seedTeam();
        push("tag", "user_team_setting_changed", "team_unique_id", team.getTeam_unique_id(),
                "screenshot_enable", "0", "show_team_member_name", "0");

        Teams stored = TeamDAO.getTeamByUniqueId(team.getTeam_unique_id());
        assertEquals("0", stored.getScreenshot_enable());
        assertEquals("0", stored.getShow_team_member_name());
    }

    @Test
    public void modificationRunsTheQueryItCarries() throws Exception {
        Teams team = seedTeam();
        // The query runs as given against the local database; here it renames the seeded team.
        push("tag", "modification", "query", "UPDATE team SET Name = 'Ops (old)' WHERE team_unique_id = '" + team.getTeam_unique_id() + "'");

        assertEquals("Ops (old)", TeamDAO.getTeamByUniqueId(team.getTeam_unique_id()).getName());
    }
}
