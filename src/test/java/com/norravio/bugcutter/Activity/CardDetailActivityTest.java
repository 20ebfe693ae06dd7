/*
 * Drives the card detail screen in Robolectric against the test host's server, checking each
 * change on screen and in what the server or the local cache then holds. setUp signs a user in and
 * makes a board with one card, giving it a description through the server alone. openFromBoard
 * opens the board, taps that card and builds the started card screen; tests needing boardScreen
 * must go through it. speedDial and attachFrom reach the screen's actions, and serverCard, rows
 * and attachments turn results into strings for assertions.
 */
package com.norravio.bugcutter.Activity;

import static android.os.Looper.getMainLooper;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.board;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.card;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.intentFor;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.lists;
import static com.norravio.bugcutter.Activity.ProjectDetailActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.OpenFileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norravio.bugcutter.DbHandler.dbDao.BoardMemberDAO;
import com.norravio.bugcutter.DbHandler.dbDao.BugsDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.model.Bugs;
import com.norravio.bugcutter.model.Projects;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.woxthebox.draglistview.BoardView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import javax.imageio.ImageIO;

/** A card's detail screen, opened from the board: its edits, archive, members, comments and attachments. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {
    /**
     * Runs around each test; every server call, sign-in and the server's base URL come through
     * this host.
     */
    @Rule
    public TestHost host = new TestHost();
    private String user;
    private Projects board;
    private String cardId;
    /**
     * Set only by openFromBoard; stays null in tests that build the card screen directly.
     */
    private ProjectDetailActivity boardScreen;

    @Before
    public void setUp() throws IOException {
        user = host.signIn("Ann", "ann@example.com");
        board = board(host, user);
        // The first list is the one shown() reports as To Do, so the card appears there.
        cardId = card(host, user, board.getProject_id(), lists(host, board.getProject_id())[0], "Fix login");
        // The description exists only on the server, so the detail screen showing Crash on start
        // proves it fetched the card.
        host.post("card_update_call", "card_id", cardId, "update_type", "description", "description", "Crash on start");
    }

    /** Opens the board, then taps its card; waits until the card's details have come from the server. */
    private CardDetailActivity openFromBoard() {
        // setup() runs the screen through resume and visible() attaches it to a window, so its
        // views lay out and take clicks.
        boardScreen = Robolectric.buildActivity(ProjectDetailActivity.class, intentFor(ProjectDetailActivity.class, board)).setup().visible().get();
        // The board loads in the background; clicking before this string matches would find no
        // card row to tap.
        TestHost.waitUntil(() -> shown(boardScreen).equals("To Do 1 [Fix login], In Progress 0 [], Done 0 []"));
        ((BoardView) boardScreen.findViewById(R.id.board_view)).getRecyclerView(0).getChildAt(0).findViewById(R.id.item_layout).performClick();
        // Robolectric only records the Intent the board started; building it here is what actually
        // opens the card screen.
        CardDetailActivity screen = Robolectric.buildActivity(CardDetailActivity.class, shadowOf(boardScreen).getNextStartedActivity()).setup().visible().get();
        // The wait is on the board's member cache filling, taken as the point where the card
        // screen finished loading.
        TestHost.waitUntil(() -> !BoardMemberDAO.getBoardMembersList(board.getProject_id()).isEmpty());
        return screen;
    }

    /**
     * Reads the card straight from the server, so assertions check what was stored and not just
     * what the screen shows.
     */
    private JsonObject serverCard() throws IOException {
        return host.post("card_detail", "card_id", cardId).getAsJsonObject("responseData");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an item of the speed dial's menu by its title. */
    private static void speedDial(CardDetailActivity screen, String title) {
        ((ViewGroup) screen.findViewById(R.id.fab_speed_dial)).getChildAt(0).performClick();
        // The first child of the speed dial opens a PopupMenu; the shadow hands back the latest
        // one shown.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The listener is called directly with the matching item; a title that matches nothing
            // does nothing here, so a typo only shows as a later failure.
            if (menu.getItem(i).getTitle().toString().equals(title)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
        }
        // Runs the work the item posted to the main thread, such as showing its dialog, before the
        // caller looks for it.
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of a list's rows, in their order. */
    private static String rows(RecyclerView list, int id) {
        StringBuilder text = new StringBuilder();
        // Only rows attached as children are read, not the whole adapter; for two rows showing BS
        // and AN the result is BS,AN.
        for (int i = 0; i < list.getChildCount(); i++) text.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        return text.toString();
    }

    @Test
    public void aCardNotCachedLoadsFromTheServer() {
        // The card is passed with only its id and name, as if not in the local cache, so
        // everything else must come from the server.
        Bugs given = new Bugs();
        given.bug_id = cardId;
        given.bug_name = "Fix login";
        Bundle bundle = new Bundle();
        bundle.putParcelable("bug", given);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("bundle", bundle);
        CardDetailActivity screen = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().visible().get();

        TestHost.waitUntil(() -> text(screen, R.id.editDescription).equals("Crash on start"));
        assertEquals("Fix login", text(screen, R.id.bugName));
        // The given card had no board id; finding it in BugsDAO shows the fetched card was saved
        // to the local cache.
        assertEquals(board.getProject_id(), BugsDAO.getBugById(cardId).getProject_id());
    }

    @Test
    public void membersAndDueDateOpenBeforeTheCardHasLoaded() {
        Bugs given = new Bugs();
        given.bug_id = cardId;
        given.bug_name = "Fix login";
        given.bug_due_date = "05/03/2025";
        Bundle bundle = new Bundle();
        bundle.putParcelable("bug", given);
        // Points the client at an address the test expects no answer from, so the card never
        // loads.
        EndPoints.BASE_URL = "http://127.0.0.1:1/";
        CardDetailActivity screen = Robolectric.buildActivity(CardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("bundle", bundle)).setup().visible().get();

        speedDial(screen, "Members");
        // With no members loaded the dialog still opens, with its board member section hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_board_member).getVisibility());
        speedDial(screen, "Due date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Only the day is compared: the picker opens on today and not on the due date the unloaded
        // card was given.
        assertEquals(LocalDate.now().getDayOfMonth(), picker.getDatePicker().getDayOfMonth());
    }

    @Test
    public void editsAndCommentsReachTheServerAndTheBoard() throws IOException {
        CardDetailActivity screen = openFromBoard();
        assertEquals("Crash on start", text(screen, R.id.editDescription));

        screen.findViewById(R.id.bugName).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.input_board)).setText("Fix sign-in");
        popup.findViewById(R.id.btnCreate).performClick();
        // A rename must also reach the still-open board screen, not just this one.
        TestHost.waitUntil(() -> shown(boardScreen).equals("To Do 1 [Fix sign-in], In Progress 0 [], Done 0 []"));
        assertEquals("Fix sign-in", text(screen, R.id.bugName));

        screen.findViewById(R.id.editDescription).performClick();
        popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.input_board)).setText("Crash on launch");
        popup.findViewById(R.id.btnCreate).performClick();
        TestHost.waitUntil(() -> text(screen, R.id.editDescription).equals("Crash on launch"));

        LocalDate due = LocalDate.now().plusDays(3);
        speedDial(screen, "Due date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate's count from 1, so a due date in July
        // passes 6.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cached due date must be the day in LocalDate's yyyy-MM-dd form followed by a
        // midnight time.
        TestHost.waitUntil(() -> (due + " 00:00:00").equals(BugsDAO.getBugById(cardId).getBug_due_date()));

        EditText comment = screen.findViewById(R.id.ed_comment);
        comment.setText("Looks good");
        // Sending is triggered by the keyboard's Done action on the comment field.
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView activity = screen.findViewById(R.id.rv_activity);
        TestHost.waitUntil(() -> rows(activity, R.id.comment_desc).equals("Looks good"));

        JsonObject card = serverCard();
        JsonObject bug = card.getAsJsonArray("boardDetail").get(0).getAsJsonObject();
        // Joining the three server fields with | checks name, description and due date in one
        // assertion.
        assertEquals("Fix sign-in|Crash on launch|" + due + " 00:00:00", bug.get("bug_name").getAsString() + "|"
                + bug.get("bug_description").getAsString() + "|" + bug.get("bug_due_date").getAsString());
        assertEquals("Looks good", card.getAsJsonArray("comments").get(0).getAsJsonObject().get("comment_description").getAsString());
    }

    @Test
    public void archivingTakesTheCardOffTheBoard() throws IOException {
        CardDetailActivity screen = openFromBoard();
        speedDial(screen, "Archive");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The screen finishing marks the archive done before the board and cache are checked.
        TestHost.waitUntil(screen::isFinishing);
        assertEquals("To Do 0 [], In Progress 0 [], Done 0 []", shown(boardScreen));
        // BugsDAO returns an object whose id is null for a card it no longer holds, rather than
        // null itself.
        assertNull(BugsDAO.getBugById(cardId).getBug_id());
        // On the server the first list's bugs array must be empty too.
        assertEquals(0, host.post("board", "board_id", board.getProject_id()).getAsJsonObject("responseData")
                .getAsJsonArray("cardList").get(0).getAsJsonObject().getAsJsonArray("bugs").size());
    }

    @Test
    public void teamMembersAreAddedToTheCardAndRemoved() throws IOException {
        // Bob joins a team Ann makes, so he shows in the card's member picker.
        String bob = host.signUp("Bob Stone", "bob@example.com");
        String team = host.post("team_update", "user_id", user, "team_name", "Core").getAsJsonObject("responseData")
                .getAsJsonObject("team").get("Id").getAsString();
        host.post("team_member_add", "team_id", team, "member_id", bob, "member_type", "2", "user_id", user);
        CardDetailActivity screen = openFromBoard();

        speedDial(screen, "Members");
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView team_members = popup.findViewById(R.id.rv_team_members);
        // The picker lists only Bob; Ann's own name is not a row.
        assertEquals("Bob Stone", rows(team_members, R.id.member_name));
        CheckBox check = team_members.getChildAt(0).findViewById(R.id.check_card_member);
        check.performClick();
        RecyclerView members = screen.findViewById(R.id.rv_membars);
        // Card members show as initials, so Bob Stone appears as BS.
        TestHost.waitUntil(() -> rows(members, R.id.tvName).equals("BS"));
        assertEquals(bob, serverCard().getAsJsonArray("cardMembers").get(0).getAsJsonObject().get("user_id").getAsString());

        // A row bound again keeps the card's current membership.
        team_members.getAdapter().notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        check = team_members.getChildAt(0).findViewById(R.id.check_card_member);
        assertTrue(check.isChecked());

        check.performClick();
        TestHost.waitUntil(() -> members.getChildCount() == 0);
        assertEquals(0, serverCard().getAsJsonArray("cardMembers").size());
    }

    /** A JPEG of the given size at the path. */
    static File photo(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A JPEG saved to the device's gallery under the name; returns its Uri there. */
    static Uri inGallery(Activity screen, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // The resolver picks the file path for the new row; the query below reads it from the DATA
        // column.
        Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor file = screen.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            file.moveToFirst();
            // Writing a real JPEG at that path gives the screen actual bytes to read when it opens
            // the Uri.
            photo(file.getString(0));
        }
        return uri;
    }

    /** Opens the attachment sheet and taps one of its sources. */
    private static void attachFrom(CardDetailActivity screen, int source) {
        speedDial(screen, "Attach File");
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
    }

    private static String attachments(JsonObject card) {
        StringBuilder text = new StringBuilder();
        for (Object a : card.getAsJsonArray("attachement_detail")) {
            JsonObject attachment = (JsonObject) a;
            // Each attachment becomes source:original name, space-separated, such as
            // self:captured_image1.jpg for the camera upload.
            text.append(attachment.get("fileSource").getAsString()).append(':').append(attachment.get("file_name_original").getAsString()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreUploadedAndOpenInTheViewer() throws IOException {
        CardDetailActivity screen = openFromBoard();
        RecyclerView list = screen.findViewById(R.id.rv_attachments);

        attachFrom(screen, R.id.rl_camera);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is faked: the picture is written where the screen expects the capture, then a
        // result with no data is delivered.
        photo(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        TestHost.waitUntil(() -> list.getChildCount() == 1);

        attachFrom(screen, R.id.rl_gallery);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        Uri picked = inGallery(screen, "beach.jpg");
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        TestHost.waitUntil(() -> list.getChildCount() == 2);
        JsonObject card = serverCard();
        // Only the prefix of the gallery name is checked, and uploads are expected in the order
        // they were made.
        assertTrue(attachments(card).startsWith("self:captured_image1.jpg self:beach"));

        // Tapping the second row, the gallery photo, opens the in-app photo viewer with its server
        // address.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoImageTouchActivity.class.getName(), viewer.getComponent().getClassName());
        String stored = card.getAsJsonArray("attachement_detail").get(1).getAsJsonObject().get("file_name_new").getAsString();
        // The image address is the server base, attachments/, then the name the server stored the
        // file under.
        assertEquals(host.server.url() + "attachments/" + stored, viewer.getBundleExtra("bundle").getString("imageUrl"));
    }

    @Test
    public void aDocumentAttachedElsewhereIsHandedToAViewerApp() throws IOException {
        // The PDF is uploaded straight to the server as a multipart form, outside the app, so the
        // screen only meets it when loading the card.
        RequestBody upload = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("card_id", cardId).addFormDataPart("user_id", user)
                .addFormDataPart("file", "notes.pdf", RequestBody.create(MediaType.parse("application/pdf"), "%PDF-1.4")).build();
        new OkHttpClient().newCall(new Request.Builder().url(host.server.url() + "card_attachment").post(upload).build()).execute();
        CardDetailActivity screen = openFromBoard();
        RecyclerView list = screen.findViewById(R.id.rv_attachments);
        TestHost.waitUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        String stored = serverCard().getAsJsonArray("attachement_detail").get(0).getAsJsonObject().get("file_name_new").getAsString();
        // A non-image attachment is opened with ACTION_VIEW on its server address, handed to
        // another app rather than the in-app viewer.
        assertEquals(Intent.ACTION_VIEW + " " + host.server.url() + "attachments/" + stored, open.getAction() + " " + open.getData());
    }

    @Test
    public void cloudPicksAreAttachedByTheirLinksAndOpenThem() throws IOException {
        CardDetailActivity screen = openFromBoard();
        RecyclerView list = screen.findViewById(R.id.rv_attachments);
        Uri document = Uri.parse("content://documents/report.pdf");

        attachFrom(screen, R.id.rl_dropbox);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        TestHost.waitUntil(() -> list.getChildCount() == 1);

        attachFrom(screen, R.id.rl_one_drive);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        TestHost.waitUntil(() -> list.getChildCount() == 2);

        // Google's sign-in answers with the account, then the Drive picker opens.
        attachFrom(screen, R.id.rl_google_drive);
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        shadowOf(getMainLooper()).idle();
        // The Drive picker is started from the application, not the screen, so its Intent is taken
        // from the application's shadow and built as its own activity.
        OpenFileActivity drive = Robolectric.buildActivity(OpenFileActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(drive).receiveResult(shadowOf(drive).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        // The Drive picker answers through an IntentSender, so its result is fed back by hand with
        // the request code that was recorded.
        shadowOf(screen).callOnActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode, shadowOf(drive).getResultCode(), shadowOf(drive).getResultIntent());
        TestHost.waitUntil(() -> list.getChildCount() == 3);

        JsonArray links = serverCard().getAsJsonArray("attachement_detail");
        // Drive picks are named Google Drive rather than by file name, unlike the Dropbox and
        // OneDrive ones.
        assertEquals("dropbox:report.pdf onedrive:report.pdf googledrive:Google Drive", attachments(serverCard()));
        // The stored view link has report.pdf where a Drive file id goes.
        assertEquals("https://drive.google.com/file/d/report.pdf/preview?usp=drivesdk", links.get(2).getAsJsonObject().get("viewLink").getAsString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.file_icon).getVisibility());
        assertEquals("report.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // A cloud attachment opens its own link with ACTION_VIEW, here the document Uri itself.
        assertEquals(Intent.ACTION_VIEW + " " + document, open.getAction() + " " + open.getData());
    }
}
