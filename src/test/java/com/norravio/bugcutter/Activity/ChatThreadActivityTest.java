/*
 * Drives the board chat screen under Robolectric against the test host's server. setUp signs a
 * user in, creates a board for them and grants camera and storage permissions, and each test then
 * reaches the chat by clicking the chat button on the kanban board screen. The chat is read back
 * two ways: from the rows on screen, ordered by position, and from the server's
 * board_notification_list answer, so a test can require both to agree. Board creation, intent
 * building, photo staging, permission re-asking and broadcast sender lookup are reused from the
 * board, card and team-chat tests.
 */
package com.norravio.bugcutter.Activity;

import static com.norravio.bugcutter.Activity.CardDetailActivityTest.inGallery;
import static com.norravio.bugcutter.Activity.CardDetailActivityTest.photo;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.board;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.intentFor;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.asksAgain;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.senders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norravio.bugcutter.Adapter.ProjectAdapterNew;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Projects;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/** A board's chat, reached from the board: its messages, sending text and photos, and the board's default view. */
@RunWith(RobolectricTestRunner.class)
public class ChatThreadActivityTest {
    /**
     * A fresh host per test; every server call in this class goes through its signIn, signUp or
     * post.
     */
    @Rule
    public TestHost host = new TestHost();
    private String user;
    private Projects board;

    @Before
    public void setUp() throws IOException {
        // signIn returns the user id that board() needs to create the board as this user.
        user = host.signIn("Ann", "ann@example.com");
        board = board(host, user);
        // Granted up front so the gallery and camera paths in the photo test don't stop at a
        // permission request; the denial test overrides storage for itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the board, then its chat from the board's bar. */
    private ChatThreadActivity openFromBoard() {
        // The board screen is built from the same kind of intent a board row sends, so the chat
        // button sees a real board.
        ProjectDetailActivity boardScreen = Robolectric.buildActivity(ProjectDetailActivity.class, intentFor(ProjectDetailActivity.class, board)).setup().get();
        boardScreen.findViewById(R.id.chat).performClick();
        // The board screen must finish once the chat opens; the chat is then built from the exact
        // intent it started, so it gets the extras the board passed.
        assertTrue(boardScreen.isFinishing());
        // visible() lays the views out, which messages() needs because it orders rows by their top
        // edge.
        return Robolectric.buildActivity(ChatThreadActivity.class, shadowOf(boardScreen).getNextStartedActivity()).setup().visible().get();
    }

    /** The messages as the list shows them, from the bottom (the newest) up. */
    private static String messages(RecyclerView list) {
        // Only attached children are read, so a row scrolled out of the list is not counted.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Sorting by descending top puts the lowest row first, e.g. rows at tops 0 and 120 holding
        // "Hello" and "Hi Bob" give "Hi Bob,Hello".
        rows.sort(Comparator.comparingInt(row -> -row.getTop()));
        StringBuilder text = new StringBuilder();
        for (View row : rows) text.append(text.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.message)).getText());
        return text.toString();
    }

    /**
     * Joins each entry's Name from the server's list in server order, comma-separated like
     * messages(), so the two strings compare directly.
     */
    private String serverChat() throws IOException {
        StringBuilder text = new StringBuilder();
        for (Object m : host.post("board_notification_list", "board_id", board.getProject_id()).getAsJsonObject("responseData").getAsJsonArray("board_notification_result")) {
            text.append(text.length() == 0 ? "" : ",").append(((JsonObject) m).get("Name").getAsString());
        }
        return text.toString();
    }

    @Test
    public void showsTheBoardsMessagesAndSendsTextAndPhotos() throws IOException {
        // A second user posts on the server before the chat opens, so the first load alone must
        // show the message.
        String bob = host.signUp("Bob", "bob@example.com");
        host.post("board_notification_create", "user_id", bob, "board_id", board.getProject_id(), "board_notification", "Hello");
        ChatThreadActivity chat = openFromBoard();
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // Loading is asynchronous, so the list is polled until it shows the server's message.
        TestHost.waitUntil(() -> messages(list).equals("Hello"));

        ((EmojiconEditText) chat.findViewById(R.id.edMessage)).setText("Hi Bob");
        chat.findViewById(R.id.sendBtn).performClick();
        // The sent text lands below the older message, so it comes first in messages().
        TestHost.waitUntil(() -> messages(list).equals("Hi Bob,Hello"));

        chat.findViewById(R.id.sendImage).performClick();
        // The photo button opens a chooser dialog; its gallery option starts a pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // The result hands back the Uri that inGallery gives for the named picture.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(inGallery(chat, "beach.jpg")));
        // Waiting on the row count, not the text, since the shown name of the picked file is
        // matched loosely by the regex further down.
        TestHost.waitUntil(() -> list.getChildCount() == 3);

        chat.findViewById(R.id.sendImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llcamera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The camera answers with no data, so the picture is placed at the fixed capture path
        // before the result arrives.
        photo(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        TestHost.waitUntil(() -> list.getChildCount() == 4);

        // "beach.*\\.jpg" lets any text sit between the picked name and its extension.
        assertTrue(messages(list).matches("captured_image1.jpg,beach.*\\.jpg,Hi Bob,Hello"));
        assertEquals(messages(list), serverChat());
        // The chat's broadcast must have been sent only inside the app.
        assertEquals("[app only]", senders(ChatThreadActivity.BROADCAST_ACTION));
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() {
        // Storage stays denied when the chat opens, which is the state asksAgain probes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatThreadActivity chat = openFromBoard();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // While the system reports no rationale to show, the denial counts as permanent and the
        // chat must not ask again.
        assertFalse(asksAgain(chat, granted, denied, granted));
        // Once a rationale should be shown for storage, the same answers must lead to asking
        // again.
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertTrue(asksAgain(chat, granted, denied, granted));
    }

    /** What a board row of the search or starred lists opens for the board. */
    private Intent openedByBoardRow(Activity from) {
        // The adapter is given a one-board list, so position 0 is this board.
        ProjectAdapterNew rows = new ProjectAdapterNew(from, new ArrayList<>(Collections.singletonList(board)));
        // A throwaway FrameLayout serves as the parent the holder is inflated into.
        ProjectAdapterNew.MyViewHolder row = rows.onCreateViewHolder(new FrameLayout(from), 0);
        rows.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.ll_main).performClick();
        // Whatever the row's click started is returned, so the caller can check which screen the
        // board's default view picks.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theChatStaysTheBoardsViewUntilKanbanIsChosen() {
        ChatThreadActivity chat = openFromBoard();
        // Opening the chat from the board stores "chat" as the board's default view, keyed by its
        // id.
        assertEquals("chat", Utility.getPreferences(chat, board.getProject_id()));
        // While that preference holds, a board row opens the chat directly.
        assertEquals(ChatThreadActivity.class.getName(), openedByBoardRow(chat).getComponent().getClassName());

        chat.findViewById(R.id.default_view).performClick();
        // The default-view button shows a dialog with a radio choice per view.
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((RadioButton) chooser.findViewById(R.id.r_kanban)).setChecked(true);
        chooser.findViewById(R.id.btnOk).performClick();
        // Choosing kanban starts the board screen and finishes the chat.
        assertEquals(ProjectDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
        assertEquals("kanban", Utility.getPreferences(chat, board.getProject_id()));
        // With the preference now "kanban", board rows open the board screen again.
        assertEquals(ProjectDetailActivity.class.getName(), openedByBoardRow(chat).getComponent().getClassName());
    }
}
