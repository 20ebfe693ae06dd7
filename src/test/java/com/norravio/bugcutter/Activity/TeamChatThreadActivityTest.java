/*
 * Tests the team chat screen against the TestHost server. Static helpers create teams and messages
 * through server endpoints, build the chat intent the way a CHATS row does, open the screen, and
 * drive popup menus, long presses and swipes; several are package-visible and used by other tests.
 * Because loads from the server finish asynchronously, most checks first poll the adapter's row
 * count with TestHost.waitUntil. The tests cover loading from cache and then page by page, the
 * bars shown per role, sending, per-message actions, the chat menu, search, message links,
 * broadcasts across lifecycle changes, permission re-asks, and edits or deletes that race an
 * arriving message.
 */
package com.norravio.bugcutter.Activity;

import static com.norravio.bugcutter.Activity.CardDetailActivityTest.inGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The team chat: its thread, the bars by role, sending, the actions on a message and the chat menu. */
@RunWith(RobolectricTestRunner.class)
public class TeamChatThreadActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /** A team made on the server by owner, as the owner sees it. */
    static Teams team(TestHost host, String owner, String name, String visibility) throws Exception {
        // The team object in the response is mapped onto Teams with Gson, so the Teams fields are
        // filled only for JSON keys that match their names.
        JsonObject team = host.post("team_update", "user_id", owner, "team_name", name, "team_visibility", visibility)
                .getAsJsonObject("responseData").getAsJsonObject("team");
        return new Gson().fromJson(team, Teams.class);
    }

    /** A text message another client posts; returns its msg_unique_id. */
    static String say(TestHost host, String user, Teams team, String text) throws Exception {
        // Creating a message takes the team's getId, while listing takes getTeam_unique_id, so a
        // Teams object must carry both.
        return host.post("team_message_create", "user_id", user, "team_id", team.getId(), "message", text, "data_type", "team")
                .getAsJsonObject("responseData").getAsJsonArray("team_messages").get(0).getAsJsonObject().get("msg_unique_id").getAsString();
    }

    /** Twelve messages, more than the screen shows; returns the first one's msg_unique_id. */
    static String oldestOfTwelve(TestHost host, String user, Teams team) throws Exception {
        String oldest = say(host, user, team, "the plan");
        // Eleven more messages follow, which makes the returned one the oldest of twelve, at the
        // far end of a newest-first list.
        for (int i = 0; i < 11; i++) say(host, user, team, "later " + i);
        return oldest;
    }

    /** The messages on the server, newest first, as user sees them. */
    static JsonArray thread(TestHost host, String user, Teams team) throws Exception {
        return host.post("team_message_list", "user_id", user, "team_unique_id", team.getTeam_unique_id())
                .getAsJsonObject("responseData").getAsJsonArray("team_messages");
    }

    static JsonObject newest(TestHost host, String user, Teams team) throws Exception {
        // Index 0 is the newest, given the newest-first order described on thread.
        return thread(host, user, team).get(0).getAsJsonObject();
    }

    /** The chat's intent as a CHATS row builds it. */
    static Intent chatIntent(Teams team) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("team", team);
        bundle.putString("team_unique_id", team.getTeam_unique_id());
        bundle.putString("team_id", team.getId());
        bundle.putString("imagePath", "");
        bundle.putString("data_type", "team");
        // The screen reads everything from the nested bundle stored under the "bundle" extra.
        return new Intent(RuntimeEnvironment.getApplication(), TeamChatThreadActivity.class).putExtra("bundle", bundle);
    }

    static RecyclerView rows(Activity chat) {
        return chat.findViewById(R.id.rv_chat);
    }

    /** Opens the chat and waits for the first page from the server. */
    static TeamChatThreadActivity open(Intent intent, int messages) {
        TeamChatThreadActivity chat = Robolectric.buildActivity(TeamChatThreadActivity.class, intent).setup().get();
        // Waits until the adapter holds exactly this many rows, so callers must pass the count the
        // server will return, 0 for an empty team.
        TestHost.waitUntil(() -> rows(chat).getAdapter().getItemCount() == messages);
        return chat;
    }

    /** Picks the entry with this title in the popup menu on screen. */
    static void pick(String title) {
        // Reads the most recently shown popup window, so the menu must have just been opened by a
        // click or long press.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                // The click is made with a null view, using the entry's index as both its position
                // and its id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No menu entry " + title);
    }

    private static ListView find(View view) {
        // Descends only through each group's first child, so the popup's list must lie on that
        // first-child path.
        return view instanceof ListView ? (ListView) view : find(((ViewGroup) view).getChildAt(0));
    }

    /** Picks an entry of the chat menu, or of a message's menu (long press on the newest). */
    static void menu(TeamChatThreadActivity chat, String title) {
        chat.findViewById(R.id.menu).performClick();
        pick(title);
    }

    static void onNewest(TeamChatThreadActivity chat, String title) {
        // Row 0 is the newest message, because the adapter lists newest first.
        row(chat, 0).performLongClick();
        pick(title);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static View row(TeamChatThreadActivity chat, int position) {
        RecyclerView list = rows(chat);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls there first and the test waits for the row to be bound.
        list.scrollToPosition(position);
        TestHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the row to the right as a finger does, drawing the list between the moves. */
    private static void swipeRight(RecyclerView list, View row) {
        // Uptime is used as the down time so every event has a time consistent with the system
        // clock.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // An offscreen bitmap the size of the list gives draw a canvas; nothing is displayed.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 40 px, each 10 ms apart, carry the finger from the row's centre to 200 px
        // right; the list is drawn after each move so the drag is rendered as it would be on a
        // device.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x + step * 40, y, 0));
            list.draw(canvas);
        }
        // The up event lands at the same 200 px offset at t+60, ending the gesture where the last
        // move left it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 200, y, 0));
    }

    /** Who may send the app's receivers of this action: "app only" when not exported, else the permission a sender needs. */
    static String senders(String action) {
        // An unexported receiver shows as "app only"; an exported one shows its required
        // permission, which prints as "null" when it has none. The results are collected into a
        // list string such as "[app only]".
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(action))
                .map(r -> (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0 ? "app only" : String.valueOf(r.broadcastPermission))
                .collect(Collectors.toList()).toString();
    }

    /** Answers the screen's last permission request as the system does, with these results; true when it asks again. */
    static boolean asksAgain(Activity screen, int... results) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Replays the recorded request code and permissions with the given results, as the system
        // would after the dialog closes.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Compares object identity: a different last request means the screen asked again while
        // handling the results.
        return shadowOf(screen).getLastRequestedPermission() != asked;
    }

    static TeamMessages message(TeamChatThreadActivity chat, int position) {
        // Reads the adapter's own list, so position 0 is the newest message, the same order the
        // rows use.
        return ((com.norravio.bugcutter.Adapter.TeamChatThreadAdapter) rows(chat).getAdapter()).getMessageList().get(position);
    }

    @Test
    public void cachedMessagesShowFirstThenTheServerFillsTheThreadPageByPage() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        for (int i = 0; i < 25; i++) say(host, ann, crew, "m" + i);
        // This message exists only in the local database under msg_unique_id cached-1, not on the
        // server, so the first row can only come from the cache.
        MessageDAO.addMessage(new TeamMessages("900", "kept here", "notification", ann, "2020-01-01 10:00:00", null,
                null, "Ann", "team", null, crew.getId(), null, crew.getTeam_unique_id(), "cached-1", "", "0", ""));

        // The controller only creates the screen here, so the assertion below sees what appears
        // before start and resume.
        ActivityController<TeamChatThreadActivity> controller = Robolectric.buildActivity(TeamChatThreadActivity.class, chatIntent(crew)).create();
        RecyclerView list = rows(controller.get());
        // Right after create the list shows just the cached message.
        assertEquals(1, list.getAdapter().getItemCount());
        controller.start().resume().visible();
        // The first server page brings the list to 21 rows; scrolling to its end loads the rest,
        // and 25 server messages plus the cached one make 26.
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("Crew", text(controller.get().findViewById(R.id.toolbar_title)));
    }

    @Test
    public void theBarsFollowTheRole() throws Exception {
        // The team is made by one user, and then a second user signs in, so the screen runs as
        // someone who does not own the team.
        String ann = host.signUp("Ann", "ann@example.com");
        Teams open = team(host, ann, "Open", "public");
        say(host, ann, open, "welcome");
        host.signIn("Bob", "bob@example.com");
        // user_type is set on the Teams parcel before each open to choose the role the screen
        // shows: "0" brings the join bar and no input bar.
        open.setUser_type("0");

        TeamChatThreadActivity stranger = open(chatIntent(open), 1);
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.ll_join).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_bottom).getVisibility());
        // Joining hides the join bar but does not show the input bar, and it sends the team-list
        // broadcast so lists elsewhere can refresh.
        stranger.findViewById(R.id.ll_join).performClick();
        TestHost.waitUntil(() -> stranger.findViewById(R.id.ll_join).getVisibility() == View.GONE);
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.BROADCAST_ACTION_TEAM_LIST.equals(i.getAction())));

        // With user_type "3" neither bar is shown.
        open.setUser_type("3");
        TeamChatThreadActivity guest = open(chatIntent(open), 1);
        assertEquals(View.GONE, guest.findViewById(R.id.ll_join).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.ll_bottom).getVisibility());

        // A third user's own team has no messages, so the screen is opened expecting 0 rows, and
        // its input bar is shown.
        Teams own = team(host, host.signIn("Cy", "cy@example.com"), "Own", "private");
        TeamChatThreadActivity member = open(chatIntent(own), 0);
        assertEquals(View.VISIBLE, member.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.ll_join).getVisibility());
        // The badge on rl_main uses the color Utility.getUsernameColor gives for the team name.
        assertEquals(Utility.getUsernameColor("Open", stranger), TeamScreensTest.badge(stranger.findViewById(R.id.rl_main)));
    }

    @Test
    public void aTextMessageWithAnEmojiAndAReplyIsShownStoredAndPosted() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        String first = say(host, ann, crew, "Lunch?");
        TeamChatThreadActivity chat = open(chatIntent(crew), 1);

        // Swiping the only row to the right shows the reply preview with that message's text.
        swipeRight(rows(chat), row(chat, 0));
        View footer = chat.findViewById(R.id.ll_footer);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("Lunch?", text(footer.findViewById(R.id.replyMessage)));

        EditText input = chat.findViewById(R.id.edMessage);
        input.setText("Yes ");
        // The cursor is placed after "Yes ", so the emoji at grid position 12 is inserted there
        // rather than at the start.
        input.setSelection(4);
        chat.findViewById(R.id.emoji_btn).performClick();
        android.widget.GridView emoji = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        emoji.performItemClick(null, 12, 12);
        assertEquals("Yes \uD83D\uDC4D", input.getText().toString());
        chat.findViewById(R.id.sendBtn).performClick();
        TestHost.waitUntil(() -> rows(chat).getAdapter().getItemCount() == 2);

        TeamMessages sent = message(chat, 0);
        // The sent message's name is stored in escaped form, so it is unescaped before it is
        // compared with the typed text.
        assertEquals("Yes \uD83D\uDC4D", org.apache.commons.lang3.StringEscapeUtils.unescapeJava(sent.getName()));
        // The reply links to the swiped message through parent_message_id.
        assertEquals(first, sent.getParent_message_id());
        assertEquals(sent.getName(), MessageDAO.getMessageByMessageUniqueId(sent.getMsg_unique_id()).getName());
        // The newest message on the server is the one just sent, matched by msg_unique_id; the
        // reply preview is hidden again after sending.
        assertEquals(sent.getMsg_unique_id(), newest(host, ann, crew).get("msg_unique_id").getAsString());
        assertEquals(View.GONE, footer.findViewById(R.id.ll_reply).getVisibility());
    }

    @Test
    public void aMessageIsCopiedEditedPinnedForwardedLinkedAndDeleted() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        String uid = say(host, ann, crew, "Draft");
        TeamChatThreadActivity chat = open(chatIntent(crew), 1);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);

        onNewest(chat, "Copy");
        assertEquals("Draft", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The edit dialog's input_board field and btnCreate button save the change; the screen
        // updates both the database and the server before the dialog closes.
        onNewest(chat, "Edit");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input_board)).setText("Final");
        edit.findViewById(R.id.btnCreate).performClick();
        TestHost.waitUntil(() -> !edit.isShowing());
        assertEquals("Final", MessageDAO.getMessageByMessageUniqueId(uid).getName());
        assertEquals("Final", newest(host, ann, crew).get("Name").getAsString());

        // Pinning changes the row's menu so it offers Unpin in place of Pin; the pinned flag is
        // "1" in the database and on the server, and "0" after unpinning.
        onNewest(chat, "Pin");
        TestHost.waitUntil(() -> "1".equals(MessageDAO.getMessageByMessageUniqueId(uid).getPinned()));
        assertEquals("1", newest(host, ann, crew).get("pinned").getAsString());
        onNewest(chat, "Unpin");
        TestHost.waitUntil(() -> "0".equals(MessageDAO.getMessageByMessageUniqueId(uid).getPinned()));

        onNewest(chat, "Forward");
        // Forwarding opens the team list carrying the message text and its notification
        // message_type, so the user can pick a target team.
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(TeamListActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("Final", forward.getBundleExtra("bundle").getString("message"));
        assertEquals("notification", forward.getBundleExtra("bundle").getString("message_type"));

        // The expected link is built from the team's team_unique_id and the message's
        // msg_unique_id.
        String link = "https://ws.teamchat.example/join/" + crew.getTeam_unique_id() + "/" + uid;
        onNewest(chat, "Copy link");
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        onNewest(chat, "Share link");
        // Sharing starts an intent wrapping the share intent under EXTRA_INTENT, and the link is
        // carried as its text.
        Intent share = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        onNewest(chat, "Delete");
        // Deleting empties the list, removes the message from the database, and leaves the server
        // thread empty.
        TestHost.waitUntil(() -> rows(chat).getAdapter().getItemCount() == 0);
        assertNull(MessageDAO.getMessageByMessageUniqueId(uid));
        assertEquals(0, thread(host, ann, crew).size());
    }

    @Test
    public void theMenuOpensSettingsAndStarredSyncsChangesTheBackgroundReportsAndAsksTheAdmin() throws Exception {
        String ann = host.signUp("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        // The second user signs in and is added to the team with member_type 2; setting user_type
        // 2 on the local Teams makes the screen show that role.
        String bob = host.signIn("Bob", "bob@example.com");
        host.post("team_member_add", "user_id", ann, "team_id", crew.getId(), "member_id", bob, "member_type", "2");
        crew.setUser_type("2");
        say(host, ann, crew, "one");
        String two = say(host, ann, crew, "two");
        File background = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(background)) {
            // An 8 by 8 PNG is written to the cache directory and its path is stored as chat_bg,
            // so the screen has a background image to load on open.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "chat_bg", background.getPath());
        TeamChatThreadActivity chat = open(chatIntent(crew), 2);
        ImageView image = chat.findViewById(R.id.image_bg);
        assertNotNull(image.getDrawable());

        menu(chat, "Settings");
        assertEquals(TeamSettingActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        menu(chat, "Starred messages");
        assertEquals(StarredMessageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // The message is deleted on the server only, so just the sync menu entry can bring the
        // list down to 1 row.
        host.post("team_message_delete", "user_id", ann, "message_id", two);
        menu(chat, "Sync messages");
        TestHost.waitUntil(() -> rows(chat).getAdapter().getItemCount() == 1);
        assertEquals("List successfully updated !!!", ShadowToast.getTextOfLatestToast());

        menu(chat, "Change background");
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRemove).performClick();
        // Removing the background stores "0" as chat_bg and hides the image view.
        assertEquals("0", Utility.getPreferences(chat, "chat_bg"));
        assertEquals(View.GONE, image.getVisibility());
        menu(chat, "Change background");
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Choosing the gallery starts a pick for result on the external images URI; returning a
        // picture from inGallery makes the background visible again.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(inGallery(chat, "sea.jpg")));
        assertEquals(View.VISIBLE, image.getVisibility());

        menu(chat, "Report");
        // Reporting needs the alert's positive button, and the toast names the team.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitUntil(() -> "Thank you, Crew is reported".equals(ShadowToast.getTextOfLatestToast()));

        menu(chat, "Ask admin");
        Dialog query = ShadowDialog.getLatestDialog();
        ((EditText) query.findViewById(R.id.input_query)).setText("When is lunch?");
        query.findViewById(R.id.btnCreate).performClick();
        TestHost.waitUntil(() -> !query.isShowing());
        // The query shows up in the owner's guest_query list, which proves it was sent to the
        // server.
        assertEquals("When is lunch?", host.post("guest_message_list", "user_id", ann, "team_id", crew.getId())
                .getAsJsonObject("responseData").getAsJsonArray("guest_query").get(0).getAsJsonObject().get("Message").getAsString());
    }

    static int positionOf(TeamChatThreadActivity chat, String msgUniqueId) {
        int position = 0;
        while (!message(chat, position).getMsg_unique_id().equals(msgUniqueId)) position++;
        return position;
    }

    /** True when the row at this position is on screen. */
    static boolean shown(TeamChatThreadActivity chat, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) rows(chat).getLayoutManager();
        // Both ends are inclusive: a row counts as shown when it lies between the first and last
        // visible positions.
        return layout.findFirstVisibleItemPosition() <= position && position <= layout.findLastVisibleItemPosition();
    }

    @Test
    public void searchStepsUpAndDownThroughTheMatchesAndHighlightsThem() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        // Messages 0, 5 and 10 start with "apple". Newest first, message i sits at position 11
        // minus i, so apples becomes [1, 6, 11].
        for (int i = 0; i < 12; i++) say(host, ann, crew, (i % 5 == 0 ? "apple " : "pear ") + i);
        TeamChatThreadActivity chat = open(chatIntent(crew), 12);
        List<Integer> apples = new ArrayList<>();
        // Match positions come from the adapter itself, so the assertions do not depend on its
        // ordering.
        for (int i = 0; i < 12; i++) if (message(chat, i).getName().startsWith("apple")) apples.add(i);

        chat.findViewById(R.id.search).performClick();
        EditText search = chat.findViewById(R.id.ed_search);
        // The query is uppercase while the messages are lowercase, so matching must ignore case.
        search.setText("APPLE");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.waitUntil(() -> shown(chat, apples.get(0)));
        assertEquals(Color.YELLOW, ((ColorDrawable) row(chat, apples.get(0)).findViewById(R.id.message).getBackground()).getColor());
        // Up moves to the next match at a higher position, and down goes back one match: 1, 6, 11,
        // then 6 again.
        chat.findViewById(R.id.up_btn).performClick();
        TestHost.waitUntil(() -> shown(chat, apples.get(1)));
        chat.findViewById(R.id.up_btn).performClick();
        TestHost.waitUntil(() -> shown(chat, apples.get(2)));
        chat.findViewById(R.id.down_btn).performClick();
        TestHost.waitUntil(() -> shown(chat, apples.get(1)));

        // Back closes the search bar and clears the yellow highlight to transparent.
        chat.onBackPressed();
        assertEquals(View.GONE, chat.findViewById(R.id.ll_search).getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(chat, apples.get(1)).findViewById(R.id.message).getBackground()).getColor());
    }

    @Test
    public void aMessageLinkOpensItsChatOnThatMessage() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        String oldest = oldestOfTwelve(host, ann, crew);
        // The view intent carries only the link, with no bundle, so the screen must find the team
        // and the message from the link's two path segments.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ws.teamchat.example/join/" + crew.getTeam_unique_id() + "/" + oldest));
        TeamChatThreadActivity chat = open(link, 12);
        TestHost.waitUntil(() -> shown(chat, positionOf(chat, oldest)));
        assertEquals("Crew", text(chat.findViewById(R.id.toolbar_title)));
    }

    /** The broadcast NotificationDataUtils sends for a new message. */
    private static Intent incoming(Teams team, String uid, String text) {
        // The sender and creator are not members of the team, and msg_unique_id is the uid passed
        // in, so each broadcast adds a message that did not exist before.
        Intent intent = new Intent(Constants.BROADCAST_ACTION_TEAM_CHAT).putExtra("chat", "true").putExtra("id", "99")
                .putExtra("name", text).putExtra("type", "notification").putExtra("created_by", "77")
                .putExtra("creation_time", "2030-01-01 10:00:00").putExtra("team_unique_id", team.getTeam_unique_id())
                .putExtra("Sender", "Zed").putExtra("data_type", "team").putExtra("team_id", team.getId())
                .putExtra("msg_unique_id", uid).putExtra("parent_message_id", "").putExtra("pinned", "0");
        return intent;
    }

    @Test
    public void anIncomingMessageShowsOnceAfterTheChatWasLeftAndResumed() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        say(host, ann, crew, "hi");
        ActivityController<TeamChatThreadActivity> controller = Robolectric.buildActivity(TeamChatThreadActivity.class, chatIntent(crew)).setup();
        TestHost.waitUntil(() -> rows(controller.get()).getAdapter().getItemCount() == 1);
        // Pausing, stopping and resuming repeatedly tests that receivers are not registered more
        // than once; the static team_id still holds this team's unique id afterwards.
        controller.pause().stop().start().resume().pause().resume();
        assertEquals(crew.getTeam_unique_id(), TeamChatThreadActivity.team_id);

        RuntimeEnvironment.getApplication().sendBroadcast(incoming(crew, "push-1", "ping"));
        // The test waits for at least 2 rows, then drains the main looper before checking for
        // exactly 2, so a broadcast handled twice would show up as 3 rows.
        TestHost.waitUntil(() -> rows(controller.get()).getAdapter().getItemCount() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(controller.get()).getAdapter().getItemCount());
        assertEquals("ping", message(controller.get(), 0).getName());
        // The chat receiver accepts only the app's own broadcasts, and the download receiver
        // requires the system's download-complete permission from senders.
        assertEquals("[app only]", senders(Constants.BROADCAST_ACTION_TEAM_CHAT));
        assertEquals("[android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS]", senders(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() throws Exception {
        Teams crew = team(host, host.signIn("Ann", "ann@example.com"), "Crew", "private");
        TeamChatThreadActivity chat = open(chatIntent(crew), 0);
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // The third permission is denied while no rationale is due, which counts as denied for
        // good, so the screen does not ask again.
        assertFalse(asksAgain(chat, granted, granted, denied));
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Once the system says a rationale should be shown for CAMERA, the same results make the
        // screen ask again.
        assertTrue(asksAgain(chat, granted, granted, denied));
    }

    @Test
    public void aNotificationTapOpensTheOtherChatFromItsFirstPage() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        Teams band = team(host, ann, "Band", "private");
        say(host, ann, crew, "hi crew");
        say(host, ann, band, "hi band");
        say(host, ann, band, "again");
        ActivityController<TeamChatThreadActivity> controller = Robolectric.buildActivity(TeamChatThreadActivity.class, chatIntent(crew)).setup();
        TestHost.waitUntil(() -> rows(controller.get()).getAdapter().getItemCount() == 1);

        // newIntent with another team's bundle must reload the screen from that team's first page,
        // replacing the first chat's rows and title.
        controller.pause().newIntent(chatIntent(band)).resume();
        TestHost.waitUntil(() -> rows(controller.get()).getAdapter().getItemCount() == 2);
        assertEquals("Band", text(controller.get().findViewById(R.id.toolbar_title)));
        RuntimeEnvironment.getApplication().sendBroadcast(incoming(band, "push-2", "ping"));
        TestHost.waitUntil(() -> rows(controller.get()).getAdapter().getItemCount() >= 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The band broadcast adds exactly one row, making 3, with no duplicate after the switch.
        assertEquals(3, rows(controller.get()).getAdapter().getItemCount());
    }

    @Test
    public void aCachedMessageWithoutATypeShowsAsTextBelowTheFirstEight() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        for (int i = 0; i < 8; i++) say(host, ann, crew, "m" + i);
        // The cached message has a null type and is not on the server, so it appears alongside the
        // eight server messages.
        MessageDAO.addMessage(new TeamMessages("900", "kept here", null, ann, "2020-01-01 10:00:00", null,
                null, "Ann", "team", null, crew.getId(), null, crew.getTeam_unique_id(), "cached-1", "", "0", ""));
        TeamChatThreadActivity chat = open(chatIntent(crew), 9);
        // With 9 rows, the untyped message sits at position 8, below the eight server messages,
        // and its name shows as plain text.
        assertEquals("kept here", text(row(chat, 8).findViewById(R.id.message)));
    }

    @Test
    public void aReplyLosesItsQuoteWhenTheQuotedMessageIsDeleted() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        String lunch = say(host, ann, crew, "Lunch?");
        // The reply is created on the server with parent_message_id, so the screen receives it
        // already linked to its quote.
        host.post("team_message_create", "user_id", ann, "team_id", crew.getId(), "message", "Yes", "data_type", "team", "parent_message_id", lunch);
        TeamChatThreadActivity chat = open(chatIntent(crew), 2);
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.ll_reply).getVisibility());

        // Position 1 holds the quoted message; once it is deleted, the reply at position 0 hides
        // its quote.
        row(chat, 1).performLongClick();
        pick("Delete");
        TestHost.waitUntil(() -> rows(chat).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.ll_reply).getVisibility());
    }

    @Test
    public void aMessageEditedOrDeletedWhileAnotherArrivesIsTheOneChanged() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        String draft = say(host, ann, crew, "Draft");
        TeamChatThreadActivity chat = open(chatIntent(crew), 1);

        onNewest(chat, "Edit");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input_board)).setText("Final");
        // A message arrives while the edit dialog is open and moves the edited message from
        // position 0 to position 1.
        RuntimeEnvironment.getApplication().sendBroadcast(incoming(crew, "push-1", "ping"));
        edit.findViewById(R.id.btnCreate).performClick();
        TestHost.waitUntil(() -> !edit.isShowing());
        assertEquals("ping", message(chat, 0).getName());
        // The edit lands on the message that was long-pressed, now at position 1, not on whatever
        // now sits at position 0.
        assertEquals("Final", message(chat, 1).getName());

        // The row view is taken before another message arrives, so the long press acts on the
        // Draft row even after it has moved down.
        View finalRow = row(chat, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(incoming(crew, "push-2", "pong"));
        finalRow.performLongClick();
        pick("Delete");
        TestHost.waitUntil(() -> MessageDAO.getMessageByMessageUniqueId(draft) == null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, only pong and ping remain, so the deleted message is the draft and not
        // the one that took its position.
        assertEquals(2, rows(chat).getAdapter().getItemCount());
        assertEquals("pong", message(chat, 0).getName());
        assertEquals("ping", message(chat, 1).getName());
    }
}
