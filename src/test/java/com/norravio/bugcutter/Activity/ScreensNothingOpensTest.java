/*
 * Starts screens that no other screen in the app opens, each one directly under Robolectric with
 * the TestHost rule, and checks that they load and respond. The board list fetches the user's
 * boards, filters them from its search box, and does not repeat a permission request once every
 * permission is denied. The about, PDF and policy screens only need to come up, and the about
 * screen's web view must load its page.
 */
package com.norravio.bugcutter.Activity;

import static com.norravio.bugcutter.Activity.ProjectListNewActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Screens the app declares but nothing opens still work when started directly. */
@RunWith(RobolectricTestRunner.class)
public class ScreensNothingOpensTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void boardListFetchesAndFiltersTheUsersBoards() throws Exception {
        String ann = host.signIn("Ann Lee", "ann@example.com");
        host.post("board_insert", "user_id", ann, "board_name", "Roadmap");
        host.post("board_insert", "user_id", ann, "board_name", "Launch");
        ProjectListActivity boards = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        RecyclerView list = boards.findViewById(R.id.rv_projects);
        // Both boards arrive from an asynchronous fetch; the filter below then narrows them at
        // once, matching the lower-case query against the capitalised name.
        TestHost.waitUntil(() -> rows(list, R.id.project_name).size() == 2);
        ((EditText) boards.findViewById(R.id.edSearch)).setText("road");
        assertEquals(List.of("Roadmap"), rows(list, R.id.project_name));
    }

    @Test
    public void boardListDoesNotAskAgainForPermissionsDeniedForGood() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        ProjectListActivity boards = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        // The permissions the screen requested at startup; all three are answered as denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(boards).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        boards.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied, denied});
        // The same request object is still the latest, so the denial did not trigger a new
        // request.
        assertSame(asked, shadowOf(boards).getLastRequestedPermission());
    }

    @Test
    public void aboutPdfAndPolicyScreensOpen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("https://www.company.example", shadowOf((WebView) about.findViewById(R.id.wv)).getLastLoadedUrl());
        // These two screens pass as long as setup completes without an exception.
        Robolectric.buildActivity(PDFActivity.class).setup();
        Robolectric.buildActivity(PolicyActivity.class).setup();
    }
}
