/*
 * Robolectric tests for the screens around a team chat, run on real activities that pass intents
 * and results to each other by hand. Each test signs in through the TestHost rule and builds one
 * activity. It takes the intent that activity starts with getNextStartedActivity, builds the next
 * screen from that intent, and returns results with receiveResult. Helpers imported from
 * TeamChatThreadActivityTest create teams, open chats and read the newest posted message, and
 * host.post reads back what the server keeps. Started intents come off a queue in the order they
 * were started, so each test must take them in that order.
 */
package com.norravio.bugcutter.Activity;

import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.asksAgain;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.chatIntent;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.menu;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.message;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.onNewest;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.newest;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.oldestOfTwelve;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.open;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.pick;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.positionOf;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.row;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.rows;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.say;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.shown;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.team;
import static com.norravio.bugcutter.Activity.TeamChatThreadActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norravio.bugcutter.CustomUi.TouchImageView;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Teams;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens around the chat: new team, the send preview, the photo viewer, starred messages, share and forward. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {
    /**
     * Rule used for signing users in and for the host.post queries the assertions read from.
     */
    @Rule
    public TestHost host = new TestHost();
    /**
     * Robolectric's application: its shadow grants or denies permissions, and it supplies the
     * cache directory and the DownloadManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantMedia() {
        // Granted before each test so the camera and storage checks pass;
        // thePhotoViewerAsksNoMoreForACameraDeniedForGood denies CAMERA again afterwards for its
        // own run.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes a blank 64 by 48 RGB JPEG at the path and returns the file; the logo test relies on
     * its width of 64.
     */
    private static File jpeg(String path) throws Exception {
        File file = new File(path);
        // ImageIO.write needs the folder to exist, so the parent directories are made first.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Sends what the preview (started by the chat with this intent) shows, with a caption, and hands its answer to the chat. */
    private static void send(Activity chat, Intent preview, ImageSendActivity send, String caption) {
        ((EditText) send.findViewById(R.id.edMessage)).setText(caption);
        // Clicking send is expected to finish the preview with RESULT_FIRST_USER, which the next
        // line waits for.
        send.findViewById(R.id.sendBtn).performClick();
        TestHost.waitUntil(send::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(send).getResultCode());
        // The chat and the preview are separate controllers, so the preview's result is handed
        // over by hand, together with the same intent the chat started, so the chat can match it
        // to its request.
        shadowOf(chat).receiveResult(preview, Activity.RESULT_FIRST_USER, shadowOf(send).getResultIntent());
    }

    @Test
    public void aTeamNeedsANameThenIsCreatedOnTheServerAndKeptForChats() throws Exception {
        // Ann's id, used in the team_list query below.
        String ann = host.signIn("Ann", "ann@example.com");
        CreateTeamActivity form = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        // With the name field empty, OK only shows a toast and the form stays open.
        form.findViewById(R.id.ok).performClick();
        assertEquals("Team name is mandatory", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.ed_team_name)).setText("Crew");
        form.findViewById(R.id.ok).performClick();
        TestHost.waitUntil(form::isFinishing);
        // Index 0 is read because Crew is the only team stored locally in this test.
        assertEquals("Crew", TeamDAO.getTeamList().get(0).getName());
        // The server's team_list for Ann must also return the team under the key "Name".
        assertEquals("Crew", host.post("team_list", "user_id", ann).getAsJsonObject("responseData")
                .getAsJsonArray("teams").get(0).getAsJsonObject().get("Name").getAsString());
    }

    /** Picks this entry of the chat's attach dialog; gives back the screen it starts. */
    private static Intent attach(TeamChatThreadActivity chat, int entry) {
        // Opens the attach dialog, taps the given entry in the latest dialog and returns the
        // intent it started, or null if it started none.
        chat.findViewById(R.id.sendImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void aCameraPhotoIsPreviewedCroppedCaptionedAndSent() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        TeamChatThreadActivity chat = open(chatIntent(crew), 0);
        // The gallery entry's intent is taken off the queue and never answered, so the camera
        // entry's intent is the next one taken.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, attach(chat, R.id.llGallery).getData());
        Intent capture = attach(chat, R.id.llcamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Places a photo where the camera app would have saved it before the capture result
        // arrives, because the result carries no data (null).
        jpeg(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);

        // Once the capture result arrives, the chat starts the send preview for that photo.
        Intent preview = shadowOf(chat).getNextStartedActivity();
        ImageSendActivity send = Robolectric.buildActivity(ImageSendActivity.class, preview).setup().get();
        assertEquals("Send Image...", text(send.findViewById(R.id.toolbar_title)));
        send.findViewById(R.id.crop).performClick();
        Intent crop = shadowOf(send).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's confirm action is reached by position: the second child of the second
        // child of the content view's root, so a change to the cropper's layout moves it.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The cropper's result code and the cropped file's intent are passed back to the preview
        // by hand.
        shadowOf(send).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);

        send(chat, preview, send, "Team photo");
        assertEquals(1, rows(chat).getAdapter().getItemCount());
        JsonObject posted = newest(host, ann, crew);
        assertEquals("image/jpeg", posted.get("type").getAsString());
        assertEquals("Team photo", posted.get("Name").getAsString());
        // The posted size equals the cropped file's length, which shows the cropped image was
        // uploaded rather than the raw capture.
        assertEquals(new File(cropped.getData().getPath()).length(), posted.get("attachment_size_bytes").getAsLong());
    }

    @Test
    public void aDocumentFromTheFileChooserIsSentAsAFile() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        TeamChatThreadActivity chat = open(chatIntent(crew), 0);
        Intent chooser = attach(chat, R.id.llFiles);
        // "%PDF-1.4 notes" is 14 bytes, the size checked after sending.
        File pdf = new File(ImageOperationUtil.Application_Directory, "notes.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 notes".getBytes());
        // The chooser's result carries the file URI as its data, as a document picker's answer
        // does.
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

        Intent preview = shadowOf(chat).getNextStartedActivity();
        ImageSendActivity send = Robolectric.buildActivity(ImageSendActivity.class, preview).setup().get();
        // For a non-image the preview uses the "Send File..." title instead of "Send Image...".
        assertEquals("Send File...", text(send.findViewById(R.id.toolbar_title)));
        send(chat, preview, send, "");
        JsonObject posted = newest(host, ann, crew);
        assertEquals("application/pdf", posted.get("type").getAsString());
        assertEquals(14, posted.get("attachment_size_bytes").getAsInt());
        // The chat's own first message carries the same PDF type as the server copy.
        assertEquals("application/pdf", message(chat, 0).getType());
    }

    /**
     * Reads image_view_count of the first post in the user's trending_post response.
     */
    private int views(String user) throws Exception {
        return host.post("trending_post", "user_id", user).getAsJsonObject("responseData").getAsJsonArray("posts")
                .get(0).getAsJsonObject().get("image_view_count").getAsInt();
    }

    @Test
    public void thePhotoViewerCountsOneViewZoomsSharesAndDownloads() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "public");
        Bundle bundle = new Bundle();
        // The preview is fed a bundle directly (file path, team id and data_type "team") instead
        // of being started from a chat.
        bundle.putString("filePath", jpeg(app.getCacheDir() + "/pic.jpg").getPath());
        bundle.putString("team_id", crew.getId());
        bundle.putString("data_type", "team");
        ImageSendActivity send = Robolectric.buildActivity(ImageSendActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        send.findViewById(R.id.sendBtn).performClick();
        TestHost.waitUntil(send::isFinishing);
        // The chat is opened after the send, holding that one photo message.
        TeamChatThreadActivity chat = open(chatIntent(crew), 1);
        row(chat, 0).findViewById(R.id.imageMsg).performClick();

        PhotoImageTouchActivity photo = Robolectric.buildActivity(PhotoImageTouchActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The viewer stores its copy in the application directory under the message's new file
        // name; the test waits for it.
        File saved = new File(ImageOperationUtil.Application_Directory, message(chat, 0).getFile_name_new());
        TestHost.waitUntil(saved::exists);
        TouchImageView image = photo.findViewById(R.id.touchImageView);
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // Two taps at (50,50): downs at t and t+100, each up 10 ms later, close enough to count as
        // a double tap.
        for (int tap = 0; tap < 2; tap++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + tap * 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + tap * 100 + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        image.getImageMatrix().getValues(after);
        // The double tap must scale the image to 2.5 times its starting X scale, within 0.01.
        assertEquals(2.5f * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01f);

        photo.findViewById(R.id.more).performClick();
        pick("Share");
        // Share starts a chooser whose wrapped EXTRA_INTENT carries the stream; the stream must
        // use a content URI rather than a file URI.
        Intent share = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // With the local copy removed, Download is expected to queue a DownloadManager request
        // (one is counted below).
        saved.delete();
        photo.findViewById(R.id.more).performClick();
        pick("Download");
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // After opening, sharing and downloading, the post's view count is exactly one.
        assertEquals(1, views(ann));
    }

    @Test
    public void thePhotoViewerAsksNoMoreForACameraDeniedForGood() throws Exception {
        // Overrides the grant made in grantMedia for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        jpeg(ImageOperationUtil.Application_Directory + "/kept.jpg");
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", "http://127.0.0.1/files/kept.jpg");
        PhotoImageTouchActivity photo = Robolectric.buildActivity(PhotoImageTouchActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // With no rationale to show, a denied third result leads to no second request; once the
        // CAMERA rationale flag is set, the same results lead to asking again.
        assertFalse(asksAgain(photo, granted, granted, denied));
        shadowOf(photo.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(asksAgain(photo, granted, granted, denied));
    }

    @Test
    public void aStarredMessageOpensItsChatOnThatMessage() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        // Ann posts twelve messages; the returned id of the oldest one is then bookmarked on the
        // server.
        String plan = oldestOfTwelve(host, ann, crew);
        host.post("bookmark_msg", "user_id", ann, "msg_unique_id", plan);
        TeamChatThreadActivity chat = open(chatIntent(crew), 12);
        menu(chat, "Starred messages");

        StarredMessageActivity starred = Robolectric.buildActivity(StarredMessageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = starred.findViewById(R.id.rv_starred);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row has to be bound before it can be tapped.
        TestHost.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TeamChatThreadActivity highlighted = open(shadowOf(starred).getNextStartedActivity(), 12);
        // The reopened chat has to bring the starred message's row into view, found by its id.
        TestHost.waitUntil(() -> shown(highlighted, positionOf(highlighted, plan)));
    }

    static int badge(View view) {
        // getColor on a GradientDrawable gives a ColorStateList, so its default colour is
        // compared.
        return ((GradientDrawable) view.findViewById(R.id.rl_logo).getBackground()).getColor().getDefaultColor();
    }

    /** Taps the row of the team with this name in the team picker. */
    private static void pickTeam(TeamListActivity picker, String name) {
        RecyclerView teams = picker.findViewById(R.id.rv_team_list);
        // Waits until every adapter item has a child view, so the loop below checks every row.
        TestHost.waitUntil(() -> teams.getChildCount() == teams.getAdapter().getItemCount());
        for (int i = 0; i < teams.getChildCount(); i++) {
            View row = teams.getChildAt(i);
            String team = text(row.findViewById(R.id.project_name));
            // Each badge keeps the colour of its own team's name.
            assertEquals(Utility.getUsernameColor(team, picker), badge(row));
            // The loop keeps going after the click, so every row's badge colour is still checked;
            // if no name matches, nothing is clicked.
            if (team.equals(name)) row.findViewById(R.id.ll_main).performClick();
        }
    }

    @Test
    public void aSharedPhotoAndAForwardedMessageGoToThePickedTeam() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        Teams band = team(host, ann, "Band", "private");
        Teams news = team(host, host.signUp("Bob", "bob@example.com"), "News", "public");
        // Bob adds Ann to News as member_type "3"; the local copy gets the same user type before
        // all three teams are stored locally.
        host.post("team_member_add", "team_id", news.getId(), "member_id", ann, "member_type", "3");
        news.setUser_type("3");
        for (Teams t : new Teams[]{crew, band, news}) TeamDAO.addTeam(t);

        // The upper-case .JPG extension is kept as it is in the shared file name.
        File photo = jpeg(Environment.getExternalStorageDirectory() + "/Pictures/beach.JPG");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        TeamListActivity picker = Robolectric.buildActivity(TeamListActivity.class, share).setup().get();
        // Only two of the three stored teams are offered; since Crew and Band are picked later,
        // News, where Ann has user type 3, is the one left out.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rv_team_list)).getAdapter().getItemCount());
        pickTeam(picker, "Crew");
        // The picker finishes as soon as a team is tapped.
        assertTrue(picker.isFinishing());
        // The chat it opens then starts the preview for the shared photo on its own.
        TeamChatThreadActivity chat = open(shadowOf(picker).getNextStartedActivity(), 0);
        Intent preview = shadowOf(chat).getNextStartedActivity();
        ImageSendActivity send = Robolectric.buildActivity(ImageSendActivity.class, preview).setup().get();
        assertEquals("Send Image...", text(send.findViewById(R.id.toolbar_title)));
        send(chat, preview, send, "");
        assertEquals("image/jpeg", newest(host, ann, crew).get("type").getAsString());

        // A second message, so the reopened chat holds two and the newest is "Read this".
        say(host, ann, crew, "Read this");
        TeamChatThreadActivity again = open(chatIntent(crew), 2);
        onNewest(again, "Forward");
        TeamListActivity forward = Robolectric.buildActivity(TeamListActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        pickTeam(forward, "Band");
        // Band's chat is opened holding the one forwarded message.
        open(shadowOf(forward).getNextStartedActivity(), 1);
        assertEquals("Read this", newest(host, ann, band).get("Name").getAsString());
    }

    @Test
    public void sharedPhotosArePreviewedAndSentOneAfterAnother() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        Teams crew = team(host, ann, "Crew", "private");
        // Stored locally so the picker lists the team.
        TeamDAO.addTeam(crew);
        ArrayList<Uri> photos = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            photos.add(Uri.fromFile(jpeg(Environment.getExternalStorageDirectory() + "/Pictures/" + name)));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photos);
        TeamListActivity picker = Robolectric.buildActivity(TeamListActivity.class, share).setup().get();
        pickTeam(picker, "Crew");
        TeamChatThreadActivity chat = open(shadowOf(picker).getNextStartedActivity(), 0);
        // Each preview is taken only after the previous one's result has been handed back, and
        // must be for the next photo in share order, captioned with its file name.
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            Intent preview = shadowOf(chat).getNextStartedActivity();
            assertTrue(preview.getBundleExtra("bundle").getString("filePath").endsWith(name));
            send(chat, preview, Robolectric.buildActivity(ImageSendActivity.class, preview).setup().get(), name);
        }
        // After both photos, the chat starts nothing more.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        assertEquals("two.jpg", newest(host, ann, crew).get("Name").getAsString());
        assertEquals(2, TeamChatThreadActivityTest.thread(host, ann, crew).size());
    }

    @Test
    public void aTeamRowReusedForATeamWithAStoredLogoKeepsThatLogo() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        File logo = jpeg(app.getCacheDir() + "/logos/first.jpg");
        // The logo address prefix points at the logos folder with a trailing slash, so appending
        // "first.jpg" resolves to the file written above.
        Utility.SetPreferences(app, "team_image_url", Uri.fromFile(logo.getParentFile()) + "/");
        // The same JPEG as Base64, stored for every team except Team 0.
        String stored = Base64.encodeToString(Files.readAllBytes(logo.toPath()), Base64.DEFAULT);
        for (int i = 0; i < 20; i++) {
            Teams team = team(host, ann, "Team " + i, "private");
            team.setTeam_logo("first.jpg");
            TeamDAO.addTeam(team);
            // Team 0 keeps no stored image, so its logo has to be loaded from the address.
            if (i > 0) TeamDAO.updateTeamImageBase64(stored, team.getTeam_unique_id());
        }
        // An empty bundle opens the team list the way a forward does.
        Intent forward = new Intent(app, TeamListActivity.class).putExtra("bundle", new Bundle());
        RecyclerView teams = Robolectric.buildActivity(TeamListActivity.class, forward).setup().get().findViewById(R.id.rv_team_list);
        View first = teams.getChildAt(0);
        // Ten scrolls of 100 pixels move the first row off screen so its view is reused for
        // another team.
        for (int i = 0; i < 10; i++) teams.scrollBy(0, 100);
        // The first team's logo, loaded from its address and scaled to 150 wide, arrives after its row was reused.
        for (int i = 0; i < 10; i++) {
            // A real sleep plus looper time in each round lets the background load finish and post
            // its result.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // The kept view now shows another team, so it has been reused.
        assertNotEquals("Team 0", text(first.findViewById(R.id.project_name)));
        // The 64-pixel width is that of the stored image, so the late load for Team 0 did not
        // replace the reused row's logo.
        assertEquals(64, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.logo_bg)).getDrawable()).getBitmap().getWidth());
    }
}
